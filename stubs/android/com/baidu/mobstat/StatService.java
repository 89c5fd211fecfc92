/*
 * Stand-in for the analytics SDK's StatService, which no registry serves. Plain stand-in: every call
 * the app makes is accepted and does nothing.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void setLogSenderDelayed(int seconds) {
	}

	public static void setSessionTimeOut(int seconds) {
	}

	public static void setDebugOn(boolean debug) {
	}

	public static void onPageStart(Context context, String page) {
	}

	public static void onPageEnd(Context context, String page) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}
}
