/*
 * Response wrapper built on BaseObject whose data payload, Home, carries a company name and boxed
 * figures: order and loan amounts, tonnage, overdue and soon-due amounts, withdrawn amount,
 * payments, balance and a loanFunction flag. Every field is a boxed type, so a value that is not
 * set stays null, and the class only stores these values.
 */
package com.bridenix.zhaosubao.model;

public class HomeObject extends BaseObject {

	/**
	 * Public as well as reachable through getData and setData, so callers can read or replace it
	 * either way.
	 */
	public Home data;

	public Home getData() {
		return data;
	}

	public void setData(Home data) {
		this.data = data;
	}

	/**
	 * An inner, non-static class, so each Home belongs to an enclosing HomeObject and cannot be
	 * created without one.
	 */
	public class Home {

		private String companyName;	//公司名称

		private Double amount;	//订单金额

		private Double loan;	//贷款总额

		private Double ton;	//商品吨数

		private Double expired;	//逾期金额

		private Double day3Expired;	//即将到期(3天)

		private Double day10Expired;	//即将到期(10天)




		private Double loanQuota ;  //已提款金额

		private Double payment;  //全部付款

		private Double surpluAmount; //账户余额

		/**
		 * Stored as a boxed Integer with no meaning assigned here, so callers must handle null
		 * before unboxing.
		 */
		private Integer loanFunction  ; //是否启用贷款功能

		public String getCompanyName() {
			return companyName;
		}

		public void setCompanyName(String companyName) {
			this.companyName = companyName;
		}

		public Double getAmount() {
			return amount;
		}

		public void setAmount(Double amount) {
			this.amount = amount;
		}

		public Double getLoan() {
			return loan;
		}

		public void setLoan(Double loan) {
			this.loan = loan;
		}

		public Double getTon() {
			return ton;
		}

		public void setTon(Double ton) {
			this.ton = ton;
		}

		public Double getExpired() {
			return expired;
		}

		public void setExpired(Double expired) {
			this.expired = expired;
		}

		public Double getDay3Expired() {
			return day3Expired;
		}

		public void setDay3Expired(Double day3Expired) {
			this.day3Expired = day3Expired;
		}

		public Double getDay10Expired() {
			return day10Expired;
		}

		public void setDay10Expired(Double day10Expired) {
			this.day10Expired = day10Expired;
		}

		public Double getLoanQuota() {
			return loanQuota;
		}

		public void setLoanQuota(Double loanQuota) {
			this.loanQuota = loanQuota;
		}

		public Double getPayment() {
			return payment;
		}

		public void setPayment(Double payment) {
			this.payment = payment;
		}

		public Double getSurpluAmount() {
			return surpluAmount;
		}

		public void setSurpluAmount(Double surpluAmount) {
			this.surpluAmount = surpluAmount;
		}

		public Integer getLoanFunction() {
			return loanFunction;
		}

		public void setLoanFunction(Integer loanFunction) {
			this.loanFunction = loanFunction;
		}




	}
}
