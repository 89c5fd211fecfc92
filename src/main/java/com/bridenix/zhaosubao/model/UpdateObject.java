/*
 * Reply model for the update check; the latest Android release sits at data.android and carries a
 * version code, name, download address, change log and force flag.
 */
package com.bridenix.zhaosubao.model;

public class UpdateObject extends BaseObject {

	private Update data;

	public Update getData() {
		return data;
	}

	public static class Update {

		private Android android;

		public Android getAndroid() {
			return android;
		}
	}

	/**
	 * 最新安卓版本：force大于0为强制升级
	 */
	public static class Android {

		private Integer versionCode;

		private String versionName;

		private String downloadUrl;

		/**
		 * May be null when the reply leaves the change log out.
		 */
		private String[] changeLog;

		private Integer force;

		public Integer getVersionCode() {
			return versionCode;
		}

		public String getVersionName() {
			return versionName;
		}

		public String getDownloadUrl() {
			return downloadUrl;
		}

		public String[] getChangeLog() {
			return changeLog;
		}

		public Integer getForce() {
			return force;
		}
	}
}
