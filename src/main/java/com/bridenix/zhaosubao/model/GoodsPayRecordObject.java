/*
 * Reply model for goods payment records: a list of orders, each with its id, order number, amount
 * and the payments made against it.
 */
package com.bridenix.zhaosubao.model;

import java.util.List;

public class GoodsPayRecordObject extends BaseObject {

	private List<GoodsPayRecord> data;

	public List<GoodsPayRecord> getData() {
		return data;
	}

	/**
	 * 一个订单的货款记录
	 */
	public static class GoodsPayRecord {

		private Long id;	//订单id

		private String sn;	//订单编号

		/**
		 * A boxed Double, so it is null when the reply leaves it out, and unboxing it then throws
		 * NullPointerException.
		 */
		private Double orderAmount;

		private List<GoodsPayRecordDetailList> detailList;

		public Long getId() {
			return id;
		}

		public String getSn() {
			return sn;
		}

		public Double getOrderAmount() {
			return orderAmount;
		}

		public List<GoodsPayRecordDetailList> getDetailList() {
			return detailList;
		}

		/**
		 * 一笔还款：overdue为空表示按时还款
		 */
		public static class GoodsPayRecordDetailList {

			/**
			 * Kept as the reply's raw text; this class does no date parsing.
			 */
			private String delayReceivableDate;

			private Double amount;

			private String overdue;

			public String getDelayReceivableDate() {
				return delayReceivableDate;
			}

			public Double getAmount() {
				return amount;
			}

			public String getOverdue() {
				return overdue;
			}
		}
	}
}
