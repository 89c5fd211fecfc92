/*
 * Reply model for the message center: a list of notices, each with two ids, a type, a read status,
 * an amount, dates and text.
 */
package com.bridenix.zhaosubao.model;

import java.util.List;

public class NoticeCenterObject extends BaseObject {

	private List<NoticeCenter> data;

	public List<NoticeCenter> getData() {
		return data;
	}

	/**
	 * 一条消息：type 1 还款提醒（id为结款记录），type 2 发货提醒（id为订单）；status 0 未读，1 已读
	 */
	public static class NoticeCenter {

		private Long id;

		private Long msgId;

		private Integer type;

		private Integer status;

		/**
		 * Boxed, so it is null when the reply leaves it out.
		 */
		private Double sumtotal;

		private String date;

		private String content;

		/**
		 * Dates and times stay as the reply's text; this class does no parsing.
		 */
		private String sendTime;

		public Long getId() {
			return id;
		}

		public Long getMsgId() {
			return msgId;
		}

		public Integer getType() {
			return type;
		}

		public Integer getStatus() {
			return status;
		}

		public Double getSumtotal() {
			return sumtotal;
		}

		public String getDate() {
			return date;
		}

		public String getContent() {
			return content;
		}

		public String getSendTime() {
			return sendTime;
		}
	}
}
