/*
 * Reply model for the order list; each item carries the order id, the order number, the signing
 * time and three amounts.
 */
package com.bridenix.zhaosubao.model;

import java.util.List;

public class MyOrderListItemObject extends BaseObject {

	private List<MyOrderListItem> data;

	public List<MyOrderListItem> getData() {
		return data;
	}

	/**
	 * 订单列表的一行
	 */
	public static class MyOrderListItem {

		private Long id;

		private String sn;	//订单编号

		private String signTime;	//签约时间

		/**
		 * The Double fields are boxed, so each is null when the reply leaves it out and must be
		 * checked before arithmetic.
		 */
		private Double quantity;	//数量（吨）

		private Double orderAmount;	//订单金额

		private Double inventoryOut;	//已出库数量

		public Long getId() {
			return id;
		}

		public String getSn() {
			return sn;
		}

		public String getSignTime() {
			return signTime;
		}

		public Double getQuantity() {
			return quantity;
		}

		public Double getOrderAmount() {
			return orderAmount;
		}

		public Double getInventoryOut() {
			return inventoryOut;
		}
	}
}
