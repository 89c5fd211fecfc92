/*
 * Reply model for login whose data is the logged-in user. Unlike the other fields, the
 * hand-password string and the three Integer flags have setters, so they can be changed locally
 * after login without a new reply.
 */
package com.bridenix.zhaosubao.model;

public class LoginObject extends BaseObject {

	private Login data;

	public Login getData() {
		return data;
	}

	/**
	 * 登录用户
	 */
	public static class Login {

		private String token;	//登录凭证

		private String mobile;

		private String companyName;

		private String handPassword;	//手势密码

		/**
		 * An Integer rather than a boolean, so it is null when the reply omits it; check for null
		 * before unboxing or comparing it with a number.
		 */
		private Integer isHandPassword;	//是否开启手势密码

		private Integer isDefaultPassword;	//是否默认密码

		private Integer isCompanyLicence;	//是否已完善企业信息

		public String getToken() {
			return token;
		}

		public String getMobile() {
			return mobile;
		}

		public String getCompanyName() {
			return companyName;
		}

		public String getHandPassword() {
			return handPassword;
		}

		public void setHandPassword(String handPassword) {
			this.handPassword = handPassword;
		}

		public Integer getIsHandPassword() {
			return isHandPassword;
		}

		public void setIsHandPassword(Integer isHandPassword) {
			this.isHandPassword = isHandPassword;
		}

		public Integer getIsDefaultPassword() {
			return isDefaultPassword;
		}

		public void setIsDefaultPassword(Integer isDefaultPassword) {
			this.isDefaultPassword = isDefaultPassword;
		}

		public Integer getIsCompanyLicence() {
			return isCompanyLicence;
		}

		public void setIsCompanyLicence(Integer isCompanyLicence) {
			this.isCompanyLicence = isCompanyLicence;
		}
	}
}
