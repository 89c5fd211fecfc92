/*
 * Holds overdue-detail data in three nested levels. The outer object's data holds an
 * OverdueDetail, and that object's data holds an OverdueDetailInfo. OverdueDetailInfo carries the
 * check time, the contract number, two amounts and a list of item entries. Each item entry carries
 * an id, an amount and a receivable date.
 */
package com.bridenix.zhaosubao.model;

import java.util.List;

/**
 * 逾期详情记录
 */
public class OverdueDetailObject extends BaseObject {
	/**
	 * Null until it is set; callers reach the detail fields through getData().getData().
	 */
	private OverdueDetail data;

	public OverdueDetail getData() {
		return data;
	}

	public void setData(OverdueDetail data) {
		this.data = data;
	}

	/**
	 * This is an inner (non-static) class, so creating one with new needs an instance of the
	 * enclosing OverdueDetailObject. The same holds for each nested level below.
	 */
	public class OverdueDetail {
		private OverdueDetailInfo data;

		public OverdueDetailInfo getData() {
			return data;
		}

		public void setData(OverdueDetailInfo data) {
			this.data = data;
		}

		/**
		 * The amounts are boxed Double values, so a field that was never set reads as null rather
		 * than 0.
		 */
		public class OverdueDetailInfo {
			private String checkTime;
			private String contractNo;
			private Double repayment;	//	总额
			private Double total;
			/**
			 * Null until set; an empty list and a null list are distinct states here.
			 */
			private List<OverdueDetailInfoItems> infoItems;

			public String getCheckTime() {
				return checkTime;
			}

			public void setCheckTime(String checkTime) {
				this.checkTime = checkTime;
			}

			public String getContractNo() {
				return contractNo;
			}

			public void setContractNo(String contractNo) {
				this.contractNo = contractNo;
			}

			public Double getRepayment() {
				return repayment;
			}

			public void setRepayment(Double repayment) {
				this.repayment = repayment;
			}

			public Double getTotal() {
				return total;
			}

			public void setTotal(Double total) {
				this.total = total;
			}

			public List<OverdueDetailInfoItems> getInfoItems() {
				return infoItems;
			}

			public void setInfoItems(List<OverdueDetailInfoItems> infoItems) {
				this.infoItems = infoItems;
			}

			/**
			 * Id and money are boxed too, so a missing value reads as null.
			 */
			public class OverdueDetailInfoItems {
				private Long id;
				private Double money;
				private String receivableDate;

				public Long getId() {
					return id;
				}

				public void setId(Long id) {
					this.id = id;
				}

				public Double getMoney() {
					return money;
				}

				public void setMoney(Double money) {
					this.money = money;
				}

				public String getReceivableDate() {
					return receivableDate;
				}

				public void setReceivableDate(String receivableDate) {
					this.receivableDate = receivableDate;
				}

			}
		}
	}
}
