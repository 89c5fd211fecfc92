/*
 * Accepts 11-digit numbers that start with 1 and whose second digit is 3 to 9; anything else,
 * including null, shows a toast and fails.
 */
package com.bridenix.zhaosubao.validator;

import android.content.Context;
import android.widget.Toast;

import com.cndemoz.avalidations.ValidationExecutor;

/**
 * 检测输入的手机号是否正确
 */
public class MobileValidation extends ValidationExecutor {

	@Override
	public boolean doValidate(Context context, String text) {
		if (text != null && text.matches("^1[3-9]\\d{9}$")) {
			return true;
		}
		Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
		return false;
	}

}
