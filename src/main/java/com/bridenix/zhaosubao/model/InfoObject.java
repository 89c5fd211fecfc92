/*
 * Reply model for the user's profile: mobile, company name, contact, main products, address and
 * type, all held as strings and read through getters.
 */
package com.bridenix.zhaosubao.model;

public class InfoObject extends BaseObject {

	private Info data;

	public Info getData() {
		return data;
	}

	/**
	 * 我的资料
	 */
	public static class Info {

		private String mobile;

		private String companyName;

		private String linkman;

		private String mainProducts;

		private String address;

		/**
		 * A plain string; this class does not check its values.
		 */
		private String type;

		public String getMobile() {
			return mobile;
		}

		public String getCompanyName() {
			return companyName;
		}

		public String getLinkman() {
			return linkman;
		}

		public String getMainProducts() {
			return mainProducts;
		}

		public String getAddress() {
			return address;
		}

		public String getType() {
			return type;
		}
	}
}
