/*
 * Reply model whose data is a list of feedback entries, each with the submitted content and the
 * reply text returned for it.
 */
package com.bridenix.zhaosubao.model;

import java.util.List;

public class AdviseObject extends BaseObject {

	private List<Advise> data;

	public List<Advise> getData() {
		return data;
	}

	/**
	 * 一条意见反馈及其回复
	 */
	public static class Advise {

		private String content;

		private String returnContent;

		public String getContent() {
			return content;
		}

		public String getReturnContent() {
			return returnContent;
		}
	}
}
