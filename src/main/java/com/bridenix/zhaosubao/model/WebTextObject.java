/*
 * Reply model holding a single string payload besides the common status and message.
 */
package com.bridenix.zhaosubao.model;

/**
 * data为HTML文本
 */
public class WebTextObject extends BaseObject {

	private String data;

	public String getData() {
		return data;
	}
}
