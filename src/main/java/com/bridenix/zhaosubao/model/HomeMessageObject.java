/*
 * Response wrapper built on BaseObject whose data payload, HomeMessage, holds three Integer counts
 * (ship, payment, sum) through plain accessors.
 */
package com.bridenix.zhaosubao.model;

public class HomeMessageObject extends BaseObject {

	private HomeMessage data;

	public HomeMessage getData() {
		return data;
	}

	public void setData(HomeMessage data) {
		this.data = data;
	}
	/**
	 * Being static nested, it can be created without an enclosing HomeMessageObject.
	 */
	public static class HomeMessage {

		private Integer ship;

		private Integer payment;

		private Integer sum;

		public Integer getShip() {
			return ship;
		}

		public void setShip(Integer ship) {
			this.ship = ship;
		}

		public Integer getPayment() {
			return payment;
		}

		public void setPayment(Integer payment) {
			this.payment = payment;
		}

		public Integer getSum() {
			return sum;
		}

		public void setSum(Integer sum) {
			this.sum = sum;
		}

	}

}
