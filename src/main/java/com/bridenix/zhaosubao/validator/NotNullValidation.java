/*
 * Passes text only when it is neither null nor the empty string; whitespace-only text still
 * passes, and no message is shown on failure.
 */
package com.bridenix.zhaosubao.validator;

import android.content.Context;

import com.cndemoz.avalidations.ValidationExecutor;

/**
 * 自定义验证器
 */
public class NotNullValidation extends ValidationExecutor {

	@Override
	public boolean doValidate(Context context, String text) {
		return text != null && !"".equals(text);
	}

}
