/*
 * Event that carries one message count, set in the constructor and read through getCount.
 */
package com.bridenix.zhaosubao.event;

/**
 * 收到推送消息，通知首页显示消息角标
 */
public class MessageEvent {

	private Integer count;

	public MessageEvent(Integer count) {
		this.count = count;
	}

	public Integer getCount() {
		return count;
	}
}
