/*
 * Carries four list-detail settings between Android components as a Parcelable: two strings and
 * two nullable Integers. writeToParcel writes the fields in a fixed order, and CREATOR reads them
 * back in that same order into an object built with the empty constructor. The field order in both
 * methods must stay in step, or values land in the wrong fields.
 */
package com.bridenix.zhaosubao.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeListViewDetaiParam implements Parcelable{

	private String autoLoad = null;
	private String layoutName = null;
	/**
	 * These are boxed Integer values, so null is a legal value and is kept across parceling.
	 */
	private Integer dayType = null;
	private Integer fundsType = null;

	public HomeListViewDetaiParam(){

	}

	public HomeListViewDetaiParam(String auto_load, String layout_name, Integer day_type, Integer funds_type){
		autoLoad = auto_load;
		layoutName = layout_name;
		dayType = day_type;
		fundsType = funds_type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getAutoLoad() {
		return autoLoad;
	}

	public void setAutoLoad(String autoLoad) {
		this.autoLoad = autoLoad;
	}

	public String getLayoutName() {
		return layoutName;
	}

	public void setLayoutName(String layoutName) {
		this.layoutName = layoutName;
	}

	public Integer getDayType() {
		return dayType;
	}

	public void setDayType(Integer dayType) {
		this.dayType = dayType;
	}

	public Integer getFundsType() {
		return fundsType;
	}

	public void setFundsType(Integer fundsType) {
		this.fundsType = fundsType;
	}

	/**
	 * Returns the same CREATOR instance the Parcel framework looks up by field name.
	 */
	public static Creator<HomeListViewDetaiParam> getCreator() {
		return CREATOR;
	}

	public static final Creator<HomeListViewDetaiParam> CREATOR = new Creator<HomeListViewDetaiParam>() {

		@Override
		public HomeListViewDetaiParam createFromParcel(
				Parcel source) {
			HomeListViewDetaiParam homeListViewDetaiParam = new HomeListViewDetaiParam();
			homeListViewDetaiParam.autoLoad = source.readString();
			homeListViewDetaiParam.layoutName = source.readString();
			// readValue is used rather than readInt so that a null written by writeValue comes
			// back as null and not 0.
			homeListViewDetaiParam.dayType = (Integer) source.readValue(Integer.class.getClassLoader());
			homeListViewDetaiParam.fundsType = (Integer) source.readValue(Integer.class.getClassLoader());
			return homeListViewDetaiParam;
		}

		@Override
		public HomeListViewDetaiParam[] newArray(int size) {
	        return new HomeListViewDetaiParam[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(autoLoad);
		dest.writeString(layoutName);
		// writeValue tags each value with its type, which lets a null Integer be written and then
		// matched by readValue on the other side.
		dest.writeValue(dayType);
		dest.writeValue(fundsType);
		
	}

}
