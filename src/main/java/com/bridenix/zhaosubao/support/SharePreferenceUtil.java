/*
 * Reads and writes strings, booleans and longs in one private preferences file; each call looks
 * the file up by name through the given context.
 */
package com.bridenix.zhaosubao.support;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置存取
 */
public class SharePreferenceUtil {
	private static final String NAME = "zhaosubao";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void setValue(Context context, String key, String value) {
		// apply updates memory at once and writes to disk in the background, so a read right
		// afterwards sees the new value, but a process kill before the write finishes can lose it.
		getPreferences(context).edit().putString(key, value).apply();
	}

	public static void setValue(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).apply();
	}

	public static void setValue(Context context, String key, long value) {
		getPreferences(context).edit().putLong(key, value).apply();
	}

	/**
	 * 没有时为空字符串
	 */
	public static String getString(Context context, String key) {
		return getString(context, key, "");
	}

	public static String getString(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	public static boolean getBoolean(Context context, String key) {
		// A missing key reads as false here and as 0 in getLong, so an absent value cannot be told
		// apart from a stored false or 0.
		return getPreferences(context).getBoolean(key, false);
	}

	public static long getLong(Context context, String key) {
		return getPreferences(context).getLong(key, 0);
	}

	public static void remove(Context context, String key) {
		getPreferences(context).edit().remove(key).apply();
	}
}
