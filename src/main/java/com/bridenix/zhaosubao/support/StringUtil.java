/*
 * True only when the string is neither null nor empty; blank strings pass.
 */
package com.bridenix.zhaosubao.support;

import android.annotation.SuppressLint;

public class StringUtil {

	@SuppressLint("NewApi")
	public static boolean isNotNull(String string) {
		if (string == null || "".equals(string)) {
			return false;
		}
		return true;

	}
}
