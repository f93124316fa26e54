/*
 * Holds one blood glucose reading or, through its map, a day's readings keyed by string, and
 * carries it across Android parcels. writeToParcel and the Parcel constructor must keep the same
 * field order, because a Parcel is read back by position. The map is written last, and its values
 * are of this same type, so a day entry parcels its nested readings recursively.
 */
package com.dalberen.qinzhou.detect;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class BloodGluEntity implements Parcelable {
	private int checkType; // 0空腹血糖，1餐后一小时血糖，2餐后两小时血糖
	private double cNumber;
	/**
	 * -1 marks a date not yet set; the history screen tests for it so that it takes the date from
	 * the first reading only once.
	 */
	private int createDate = -1;
	private int createDay = -1;
	private String createTime;
	private String createMonth;
	private String cDatetime;
	/**
	 * Starts empty rather than null, so the Parcel constructor can read into it directly; setMap
	 * swaps in the caller's map itself.
	 */
	private Map<String, BloodGluEntity> map = new HashMap<>();

	public BloodGluEntity() {

	}

	public int getCheckType() {
		return checkType;
	}

	public void setCheckType(int checkType) {
		this.checkType = checkType;
	}

	public double getcNumber() {
		return cNumber;
	}

	public void setcNumber(double cNumber) {
		this.cNumber = cNumber;
	}

	public int getCreateDate() {
		return createDate;
	}

	public void setCreateDate(int createDate) {
		this.createDate = createDate;
	}

	public int getCreateDay() {
		return createDay;
	}

	public void setCreateDay(int createDay) {
		this.createDay = createDay;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateMonth() {
		return createMonth;
	}

	public void setCreateMonth(String createMonth) {
		this.createMonth = createMonth;
	}

	public String getcDatetime() {
		return cDatetime;
	}

	public void setcDatetime(String cDatetime) {
		this.cDatetime = cDatetime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public Map<String, BloodGluEntity> getMap() {
		return map;
	}

	public void setMap(Map<String, BloodGluEntity> map) {
		this.map = map;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match the reads in the Parcel constructor exactly: int, int, double,
		// int, three strings, then the map.
		dest.writeInt(checkType);
		dest.writeInt(createDate);
		dest.writeDouble(cNumber);
		dest.writeInt(createDay);
		dest.writeString(createTime);
		dest.writeString(createMonth);
		dest.writeString(cDatetime);
		dest.writeMap(map);
	}

	/**
	 * A null source leaves every field at its default: both dates at -1 and an empty map.
	 */
	public BloodGluEntity(Parcel source) {
		if (source != null) {
			checkType = source.readInt();
			createDate = source.readInt();
			cNumber = source.readDouble();
			createDay = source.readInt();
			createTime = source.readString();
			createMonth = source.readString();
			cDatetime = source.readString();
			// the map values are BloodGluEntity parcelables, so they need this class's loader
			source.readMap(map, BloodGluEntity.class.getClassLoader());
		}
	}

	/**
	 * Required by the Parcelable contract; Android uses it to rebuild instances and arrays from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<BloodGluEntity> CREATOR = new Parcelable.Creator<BloodGluEntity>() {
		@Override
		public BloodGluEntity[] newArray(int size) {
			return new BloodGluEntity[size];
		}

		@Override
		public BloodGluEntity createFromParcel(Parcel source) {
			return new BloodGluEntity(source);
		}
	};
}
