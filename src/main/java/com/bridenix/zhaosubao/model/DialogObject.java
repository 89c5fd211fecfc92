/*
 * Reply model for the quota explanation. data holds a heading and a list of title and description
 * pairs; QuotaDialogListViewAdapter shows one row for each pair.
 */
package com.bridenix.zhaosubao.model;

import java.util.List;

/**
 * 额度说明
 */
public class DialogObject extends BaseObject {

	private Dialog data;

	public Dialog getData() {
		return data;
	}

	public static class Dialog {

		private String title;

		private List<DialogDescList> descList;

		public String getTitle() {
			return title;
		}

		public List<DialogDescList> getDescList() {
			return descList;
		}

		public static class DialogDescList {

			private String title;

			private String desc;

			public String getTitle() {
				return title;
			}

			public String getDesc() {
				return desc;
			}
		}
	}
}
