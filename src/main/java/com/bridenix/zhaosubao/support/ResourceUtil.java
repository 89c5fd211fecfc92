/*
 * Looks up resource ids by name and type within the calling context's package. If the lookup
 * throws, the caller gets -1.
 */
package com.bridenix.zhaosubao.support;

import android.content.Context;
import android.content.res.Resources;

public class ResourceUtil {
	/**
	 * This cache is filled from the first context passed in, and every later call reuses it.
	 */
	private static Resources resources;

	public static int getStringId(Context context, String value) {
		int tempId = -1;
		try {
			// getIdentifier returns 0 for an unknown name, so -1 here means an exception occurred.
			tempId = getResourceId(context, value, "string");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempId;
	}

	public static int getResourceId(Context context, String value, String type) {
		int tempId = -1;
		try {
			tempId = getResources(context).getIdentifier(value, type,
					context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempId;
	}

	// 获得Resources实例
	public synchronized static Resources getResources(Context context) {
		if (resources == null) {
			resources = context.getResources();
		}
		return resources;
	}
}
