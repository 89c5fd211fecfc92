/*
 * Common reply fields shared by the reply models here; the class has no setters, so these fields
 * are filled only by JSON parsing.
 */
package com.bridenix.zhaosubao.model;

/**
 * 接口返回的公共部分：status大于0为成功，msg为提示信息
 */
public class BaseObject {

	private Integer status;

	private String msg;

	public Integer getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}
}
