/*
 * Event that carries one unread-message count, fixed at construction.
 */
package com.bridenix.zhaosubao.event;

/**
 * 首页发出的未读消息数
 */
public class MainEvent {

	private Integer count;

	public MainEvent(Integer count) {
		this.count = count;
	}
}
