/*
 * Static helpers that read the installed package's version code and name, and that report whether
 * a named process is running but not in the foreground.
 */
package com.bridenix.zhaosubao.support;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class AppUtil {

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Looking up this app's own package should not fail, so the checked exception is
			// rethrown as an unchecked one and callers need no try block.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 版本号 versionCode
	 */
	public static int getVersion(Context context) {
		return getPackageInfo(context).versionCode;
	}

	/**
	 * 版本名 versionName
	 */
	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	/**
	 * 名为processName的进程在运行且已不在前台
	 */
	public static boolean isBackgroundRunning(Context context, String processName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Can be null; on newer Android versions it lists only this app's own processes.
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.processName.equals(processName)) {
					return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		// False both when no process has that name and when the process list is unavailable.
		return false;
	}
}
