/*
 * Converts dp to pixels and reads the screen height from the display metrics.
 */
package com.bridenix.zhaosubao.support;

import android.content.Context;

public class ScreenUtil {

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds the result: 5 dp at density 1.5 is 7.5, which
		// becomes 8.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 屏幕高度（像素）
	 */
	public static int getScreenHeightPix(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
