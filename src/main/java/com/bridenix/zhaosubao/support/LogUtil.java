/*
 * Wraps android.util.Log under one fixed tag. Every method writes only while the shared static
 * isDebug flag is true.
 */
package com.bridenix.zhaosubao.support;

import android.util.Log;

/**
 * 输出日志使用方法LogUtil.i()/d()/v()/w()/e()
 */
public class LogUtil {
	private static final String LOG_TAG = "演示应用";

	/**
	 * 调试状态下输出/info信息
	 */
	public static void i(String msg) {
		if (isDebug) {
			Log.i(LOG_TAG, msg);
		}

	}

	/**
	 * The flag starts false and is public, so nothing is logged until some other code turns it on.
	 */
	public static boolean isDebug = false;

	/**
	 * 调试状态下输出/debug信息
	 */
	public static void d(String msg) {
		if (isDebug) {
			Log.d(LOG_TAG, msg);
		}

	}

	/**
	 * 调试状态下输出/verbose信息
	 */
	public static void v(String msg) {
		if (isDebug) {
			Log.v(LOG_TAG, msg);
		}

	}

	/**
	 * 调试状态下输出/warn信息
	 */
	public static void w(String msg) {
		if (isDebug) {
			Log.w(LOG_TAG, msg);
		}

	}

	/**
	 * 调试状态下输出/error信息
	 */
	public static void e(String msg) {
		if (isDebug) {
			Log.e(LOG_TAG, msg);
		}
	}

}
