/*
 * Holds one province or city record. All thirteen values are set through the constructor and read
 * through getters; the class has no setters. It implements Serializable, so an instance can go
 * into an Intent or a Bundle as it is.
 */
package com.bridenix.zhaosubao.domain;

import java.io.Serializable;

/**
 * 区域（省、市），对应CityData表的一行
 */
public class RegionDomain implements Serializable {

	/**
	 * A fixed version id keeps serialized instances readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String pid;
	private String level;	//1 省，2 市
	private String name;
	private String region_code;
	private String area_id;
	private String tree_path;
	private String full_name;
	private String short_name;
	private String createDate;
	private String updateDate;
	private String del_flag;
	private String remarks;

	/**
	 * Every argument is a positional String, so swapping two of them still compiles; keep the
	 * order in which the fields are declared.
	 */
	public RegionDomain(String id, String pid, String level, String name, String region_code, String area_id,
			String tree_path, String full_name, String short_name, String createDate, String updateDate,
			String del_flag, String remarks) {
		this.id = id;
		this.pid = pid;
		this.level = level;
		this.name = name;
		this.region_code = region_code;
		this.area_id = area_id;
		this.tree_path = tree_path;
		this.full_name = full_name;
		this.short_name = short_name;
		this.createDate = createDate;
		this.updateDate = updateDate;
		this.del_flag = del_flag;
		this.remarks = remarks;
	}

	public String getId() {
		return id;
	}

	public String getPid() {
		return pid;
	}

	public String getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}

	public String getRegion_code() {
		return region_code;
	}

	public String getArea_id() {
		return area_id;
	}

	public String getTree_path() {
		return tree_path;
	}

	public String getFull_name() {
		return full_name;
	}

	public String getShort_name() {
		return short_name;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public String getDel_flag() {
		return del_flag;
	}

	public String getRemarks() {
		return remarks;
	}
}
