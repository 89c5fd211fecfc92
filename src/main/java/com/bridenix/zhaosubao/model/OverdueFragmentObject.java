/*
 * Reply model for unsettled payments, nested twice: the reply's data holds another data field, and
 * that inner field is the list of entries.
 */
package com.bridenix.zhaosubao.model;

import java.util.List;

/**
 * 待结款列表（全部、逾期、3天、10天）
 */
public class OverdueFragmentObject extends BaseObject {

	private OverdueFragment data;

	public OverdueFragment getData() {
		return data;
	}

	public static class OverdueFragment {

		private List<OverdueFragmentDetail> data;

		public List<OverdueFragmentDetail> getData() {
			return data;
		}

		/**
		 * 一笔待结款：remark如“逾期5天”“剩下3天”，msg为“未结货款”或“未结借款”
		 */
		public static class OverdueFragmentDetail {

			/**
			 * remark and msg are display text taken as is from the reply; total is a boxed Double,
			 * so it is null when the reply leaves it out.
			 */
			private Long id;

			private Double total;

			private String remark;

			private String receivableDate;

			private String msg;

			public Long getId() {
				return id;
			}

			public Double getTotal() {
				return total;
			}

			public String getRemark() {
				return remark;
			}

			public String getReceivableDate() {
				return receivableDate;
			}

			public String getMsg() {
				return msg;
			}
		}
	}
}
