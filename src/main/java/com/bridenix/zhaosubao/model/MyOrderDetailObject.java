/*
 * Response model for an order's detail view, a BaseObject whose data payload groups the order
 * header, its sale line items, goods not yet received, and received goods with their totals and
 * per-entry breakdowns. The types nest the same way the payload does: Date holds OrderDetail, a
 * list of SaleDetailList, NoReceivar and Receivar. Receivar in turn holds ReceivarAll totals and
 * ReceivarAllList entries, each with JieKuanList and ReceivaDetailList lists. Every class only
 * stores values through getters and setters, with no calculation, and all fields are boxed or
 * object types that stay null when not set.
 */
package com.bridenix.zhaosubao.model;

import java.util.List;

public class MyOrderDetailObject extends BaseObject {


	/**
	 * Date here resolves to the nested MyOrderDetailObject.Date, because java.util.Date is not
	 * imported.
	 */
	private Date data;

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	/**
	 * Inner, non-static, so instances need an enclosing MyOrderDetailObject; each of its four
	 * parts may be null.
	 */
	public class Date {
		
		private OrderDetail orderDetail ;
		private List<SaleDetailList> saleDetailList;
		private NoReceivar noReceivar ;
		private Receivar receivar ;
		
		public OrderDetail getOrderDetail() {
			return orderDetail;
		}
		public void setOrderDetail(OrderDetail orderDetail) {
			this.orderDetail = orderDetail;
		}
		public List<SaleDetailList> getSaleDetailList() {
			return saleDetailList;
		}
		public void setSaleDetailList(List<SaleDetailList> saleDetailList) {
			this.saleDetailList = saleDetailList;
		}
		public NoReceivar getNoReceivar() {
			return noReceivar;
		}
		public void setNoReceivar(NoReceivar noReceivar) {
			this.noReceivar = noReceivar;
		}
		public Receivar getReceivar() {
			return receivar;
		}
		public void setReceivar(Receivar receivar) {
			this.receivar = receivar;
		}
		
		/**
		 * Holds the order header; signTime is kept as a String and is not parsed here.
		 */
		public class OrderDetail {
			
			 private String sn ;//订单编号
			 
			 private String contractNo ;//合同编号
			 
			 private String signTime ;//签约时间
			 
			 private Double quantity ;//数量
			 
			 private Double orderAmount ; //订单金额

			public String getSn() {
				return sn;
			}

			public void setSn(String sn) {
				this.sn = sn;
			}

			public String getContractNo() {
				return contractNo;
			}

			public void setContractNo(String contractNo) {
				this.contractNo = contractNo;
			}

			public String getSignTime() {
				return signTime;
			}

			public void setSignTime(String signTime) {
				this.signTime = signTime;
			}

			public Double getQuantity() {
				return quantity;
			}

			public void setQuantity(Double quantity) {
				this.quantity = quantity;
			}

			public Double getOrderAmount() {
				return orderAmount;
			}

			public void setOrderAmount(Double orderAmount) {
				this.orderAmount = orderAmount;
			}
			 
			 
		 }
		
		/**
		 * Describes a single sale line; the saleDetailList field holds a List of these.
		 */
		public class SaleDetailList {
			
			 private String cate ; //品名

			 private String material ;

		      private String manufacturer ;

			 private Double number ;   //数量

			private Double price ;    //单价

			private Double logisticsPrice ; //物流费用

			 private Double financePrice ; //金融费用

			 private String deliveryLimitTime ; //限定交货期

			/**
			 * Stored as received; nothing in this class computes it from number, price or the
			 * fees.
			 */
			private Double priceSum ;
			public String getCate() {
				return cate;
			}
			public void setCate(String cate) {
				this.cate = cate;
			}
			public String getMaterial() {
				return material;
			}

			public void setMaterial(String material) {
				this.material = material;
			}

			public String getManufacturer() {
				return manufacturer;
			}

			public void setManufacturer(String manufacturer) {
				this.manufacturer = manufacturer;
			}

			public Double getNumber() {
				return number;
			}

			public void setNumber(Double number) {
				this.number = number;
			}

			public Double getPrice() {
				return price;
			}

			public void setPrice(Double price) {
				this.price = price;
			}

			public Double getLogisticsPrice() {
				return logisticsPrice;
			}

			public void setLogisticsPrice(Double logisticsPrice) {
				this.logisticsPrice = logisticsPrice;
			}

			public Double getFinancePrice() {
				return financePrice;
			}

			public void setFinancePrice(Double financePrice) {
				this.financePrice = financePrice;
			}

			public String getDeliveryLimitTime() {
				return deliveryLimitTime;
			}

			public void setDeliveryLimitTime(String deliveryLimitTime) {
				this.deliveryLimitTime = deliveryLimitTime;
			}

			 public Double getPriceSum() {
				 return priceSum;
			 }

			public void setPriceSum(Double priceSum) {
				this.priceSum = priceSum;
			}
		}

		/**
		 * Groups the not-yet-received items with their total. allNoReceivaWeight is stored, not
		 * summed from noReceivarList here, so the two only agree as far as the supplied data does.
		 */
		public class NoReceivar {

			private List<NoReceivarList> noReceivarList ;  //应收账的 出 货 详情

			private Double allNoReceivaWeight ; //合计数量（未收货数量）

			public List<NoReceivarList> getNoReceivarList() {
				return noReceivarList;
			}

			public void setNoReceivarList(List<NoReceivarList> noReceivarList) {
				this.noReceivarList = noReceivarList;
			}

			public Double getAllNoReceivaWeight() {
				return allNoReceivaWeight;
			}

			public void setAllNoReceivaWeight(Double allNoReceivaWeight) {
				this.allNoReceivaWeight = allNoReceivaWeight;
			}

			/**
			 * One not-yet-received item, inner to NoReceivar, identified by name, material and
			 * manufacturer with its noReceivaWeight.
			 */
			public class NoReceivarList {

				private String cate ; //品名

				private String material ;

			     private String manufacturer ;
 
				private Double noReceivaWeight; //未收货数量

				public String getCate() {
					return cate;
				}

				public void setCate(String cate) {
					this.cate = cate;
				}

				public String getMaterial() {
					return material;
				}

				public void setMaterial(String material) {
					this.material = material;
				}

				public String getManufacturer() {
					return manufacturer;
				}

				public void setManufacturer(String manufacturer) {
					this.manufacturer = manufacturer;
				}

				public Double getNoReceivaWeight() {
					return noReceivaWeight;
				}

				public void setNoReceivaWeight(Double noReceivaWeight) {
					this.noReceivaWeight = noReceivaWeight;
				}

			}
		}

		/**
		 * Pairs the overall received totals in receivarAll with the per-entry breakdown in
		 * receivarAllList.
		 */
		public class Receivar {

			private ReceivarAll receivarAll ;

			private List<ReceivarAllList> receivarAllList ;

			public ReceivarAll getReceivarAll() {
				return receivarAll;
			}

			public void setReceivarAll(ReceivarAll receivarAll) {
				this.receivarAll = receivarAll;
			}

			public List<ReceivarAllList> getReceivarAllList() {
				return receivarAllList;
			}

			public void setReceivarAllList(List<ReceivarAllList> receivarAllList) {
				this.receivarAllList = receivarAllList;
			}

			/**
			 * Four Double totals, stored as given and not derived from the entries in
			 * receivarAllList.
			 */
			public class ReceivarAll {

				private Double allReceivaWeight;

				private Double allReceivaPrice;

				private Double allNoReceivaPrice;

				private Double allCapitalPrice;

				public Double getAllReceivaWeight() {
					return allReceivaWeight;
				}

				public void setAllReceivaWeight(Double allReceivaWeight) {
					this.allReceivaWeight = allReceivaWeight;
				}

				public Double getAllReceivaPrice() {
					return allReceivaPrice;
				}

				public void setAllReceivaPrice(Double allReceivaPrice) {
					this.allReceivaPrice = allReceivaPrice;
				}

				public Double getAllNoReceivaPrice() {
					return allNoReceivaPrice;
				}

				public void setAllNoReceivaPrice(Double allNoReceivaPrice) {
					this.allNoReceivaPrice = allNoReceivaPrice;
				}

				public Double getAllCapitalPrice() {
					return allCapitalPrice;
				}

				public void setAllCapitalPrice(Double allCapitalPrice) {
					this.allCapitalPrice = allCapitalPrice;
				}

			}

			/**
			 * One received entry: a receiverTime string, sumReceivaPrice and pendingAmount, plus
			 * two lists, jieKuanList and receivaDetailList.
			 */
			public class ReceivarAllList {

				private List<JieKuanList> jieKuanList ;


				private String receiverTime;

				private Double sumReceivaPrice;
				
				private Double pendingAmount ;


				private List<ReceivaDetailList> receivaDetailList ;

				public String getReceiverTime() {
					return receiverTime;
				}

				public void setReceiverTime(String receiverTime) {
					this.receiverTime = receiverTime;
				}

				public Double getSumReceivaPrice() {
					return sumReceivaPrice;
				}

				public void setSumReceivaPrice(Double sumReceivaPrice) {
					this.sumReceivaPrice = sumReceivaPrice;
				}

				public Double getPendingAmount() {
					return pendingAmount;
				}

				public void setPendingAmount(Double pendingAmount) {
					this.pendingAmount = pendingAmount;
				}

				public List<JieKuanList> getJieKuanList() {
					return jieKuanList;
				}

				public void setJieKuanList(List<JieKuanList> jieKuanList) {
					this.jieKuanList = jieKuanList;
				}

				public List<ReceivaDetailList> getReceivaDetailList() {
					return receivaDetailList;
				}

				public void setReceivaDetailList(List<ReceivaDetailList> receivaDetailList) {
					this.receivaDetailList = receivaDetailList;
				}

				/**
				 * One dated amount; receivableDate is kept as a String, with no date parsing.
				 */
				public class JieKuanList {

					private String receivableDate;

					private Double amount;

					public String getReceivableDate() {
						return receivableDate;
					}

					public void setReceivableDate(String receivableDate) {
						this.receivableDate = receivableDate;
					}

					public Double getAmount() {
						return amount;
					}

					public void setAmount(Double amount) {
						this.amount = amount;
					}
				}

				/**
				 * Per-item weights for a received entry: receivaWeight together with
				 * capitalWeight.
				 */
				public class ReceivaDetailList {

					private String cate ; //品名

					private String material ;

			         private String manufacturer ;


					private Double receivaWeight ;

					public String getCate() {
						return cate;
					}

					public void setCate(String cate) {
						this.cate = cate;
					}

					public String getMaterial() {
						return material;
					}

					public void setMaterial(String material) {
						this.material = material;
					}

					public String getManufacturer() {
						return manufacturer;
					}

					public void setManufacturer(String manufacturer) {
						this.manufacturer = manufacturer;
					}

					public Double getReceivaWeight() {
						return receivaWeight;
					}

					public void setReceivaWeight(Double receivaWeight) {
						this.receivaWeight = receivaWeight;
					}

					public Double getCapitalWeight() {
						return capitalWeight;
					}

					public void setCapitalWeight(Double capitalWeight) {
						this.capitalWeight = capitalWeight;
					}

					/**
					 * Declared after its accessors; this is allowed because methods can use fields
					 * declared anywhere in the class body.
					 */
					private Double capitalWeight;

				}
			}

		}
		
		
	 }
}
