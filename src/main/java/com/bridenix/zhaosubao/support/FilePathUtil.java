/*
 * Builds directory paths that end in the file separator and creates each directory before
 * returning its path. Each method checks whether external storage is mounted and, if not, falls
 * back to internal storage. The two methods that take a context use the app-specific files or
 * cache folders. The other two use shared locations: the public Pictures folder, or a named folder
 * under the storage root. deleteDir removes a directory tree depth-first.
 */
package com.bridenix.zhaosubao.support;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FilePathUtil {
	/**
	 * When storage is mounted, the result is the public Pictures directory followed by a
	 * separator; otherwise it is the device data directory followed by a separator.
	 */
	public static String getcommonPath() {
		String path = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES).getAbsolutePath()
					+ File.separator;
		} else {
			path = Environment.getDataDirectory().getAbsolutePath()
					+ File.separator;
		}
		File file = new File(path);
		// The directory is created on first use, so later calls find it and skip mkdirs.
		if (!file.exists())
			file.mkdirs();
		return path;
	}

	/**
	 * For example, getFullPath("DemoDownload") with storage mounted yields "<external
	 * root>/DemoDownload/".
	 */
	public static String getFullPath(String dataName) {
		String path;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + dataName + File.separator;
		} else {
			path = Environment.getDataDirectory().getAbsolutePath()
					+ File.separator + dataName + File.separator;
		}
		File file = new File(path);
		if (!file.exists())
			file.mkdirs();
		return path;
	}

	/**
	 * 自动清理的存储数据目录
	 */
	public static String getAutoCleanPath(Context context, String dataName) {
		String path;
		// A null or empty name returns the base folder itself instead of a subfolder.
		if (dataName == null || "".equals(dataName)) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// getExternalFilesDir("") is the app-specific external folder, which Android
				// removes when the app is uninstalled.
				path = context.getExternalFilesDir("").getAbsolutePath()
						+ File.separator;
			} else {
				path = context.getFilesDir().getAbsolutePath() + File.separator;
			}
		} else {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				path = context.getExternalFilesDir("").getAbsolutePath()
						+ File.separator + dataName + File.separator;
			} else {
				path = context.getFilesDir().getAbsolutePath() + File.separator
						+ dataName + File.separator;
			}
		}
		File file = new File(path);
		if (!file.exists())
			file.mkdirs();
		return path;
	}

	/**
	 * 自动清理的存储缓存数据目录
	 */
	public static String getAutoCleanCachePath(Context context, String dataName) {
		String path;
		// The name handling is the same as in getAutoCleanPath, but the paths are built on the
		// external or internal cache folders.
		if (dataName == null || "".equals(dataName)) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				path = context.getExternalCacheDir().getAbsolutePath()
						+ File.separator;
			} else {
				path = context.getCacheDir().getAbsolutePath() + File.separator;
			}
		} else {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				path = context.getExternalCacheDir().getAbsolutePath()
						+ File.separator + dataName + File.separator;
			} else {
				path = context.getCacheDir().getAbsolutePath() + File.separator
						+ dataName + File.separator;
			}
		}
		File file = new File(path);
		if (!file.exists())
			file.mkdirs();
		return path;
	}

	/**
	 * 清空文件夹数据
	 */
	public static boolean deleteDir(File dir) {
		// A plain file skips the loop and is deleted directly, so this also works on
		// non-directories.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				// The method stops at the first child that cannot be deleted and returns false,
				// leaving the remaining entries and the directory in place.
				if (!success) {
					return false;
				}
			}
		}
		// The delete can only succeed once every child has been removed, because Android will not
		// delete a non-empty directory.
		return dir.delete();
	}
}
