/*
 * Response wrapper built on BaseObject whose data is a list of OutPayDetailPayRecord, an inner
 * class with no fields or methods.
 */
package com.bridenix.zhaosubao.model;

import java.util.List;

public class OutPayDetailPayRecordObject extends BaseObject {

	private List<OutPayDetailPayRecord> data;

	public List<OutPayDetailPayRecord> getData() {
		return data;
	}

	public void setData(List<OutPayDetailPayRecord> data) {
		this.data = data;
	}
	
	public class OutPayDetailPayRecord {
		
		
	}

}
