/*
 * Response wrapper built on BaseObject whose data payload, the static nested Notice, holds two
 * Integer settings, isPushDelivery and isPushPayment, through plain accessors.
 */
package com.bridenix.zhaosubao.model;

public class NoticeObject extends BaseObject {

	private Notice data;

	public Notice getData() {
		return data;
	}

	public void setData(Notice data) {
		this.data = data;
	}

	public static class Notice {
		private Integer isPushDelivery;
		private Integer isPushPayment;

		public Integer getIsPushDelivery() {
			return isPushDelivery;
		}

		public void setIsPushDelivery(Integer isPushDelivery) {
			this.isPushDelivery = isPushDelivery;
		}

		public Integer getIsPushPayment() {
			return isPushPayment;
		}

		public void setIsPushPayment(Integer isPushPayment) {
			this.isPushPayment = isPushPayment;
		}

	}
}
