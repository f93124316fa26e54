/*
 * Value holder for one blood-pressure packet, filled by the detect screens' receiver: setters take
 * the device's readings as strings, packType tells an in-progress cuff-pressure packet from a
 * final result, and getters feed display and upload. Because the same type is also the upload
 * reply and a history list item, only some fields are set in each use. The diastolic value has a
 * getter and setter with different spellings that share one field.
 */
package com.dalberen.qinzhou.detect;

import java.io.Serializable;

/**
 * 血压计数据：测量中的袖带压力（packType 2）或最终结果（packType 5）；也是血压上传的应答与历史列表的一项。
 */
public class BleBloodPressEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String bloodmeter_id;
	private String systolic;
	private String diastolic;
	private String heartrate;
	private String airPress;
	/**
	 * Type code of the packet; stays 0 until set.
	 */
	private int packType;
	private String deviceTime;
	/**
	 * dateTime has only a getter in this class, so it holds a value only if something outside
	 * these setters fills it, such as a parsed history item.
	 */
	private String dateTime;
	/**
	 * Free-form result text, kept apart from the numeric readings.
	 */
	private String result;

	public String getBloodmeter_id() {
		return bloodmeter_id;
	}

	public void setBloodmeter_id(String bloodmeter_id) {
		this.bloodmeter_id = bloodmeter_id;
	}

	public String getSystolic() {
		return systolic;
	}

	public void setSystolic(String systolic) {
		this.systolic = systolic;
	}

	public String getDiastolic() {
		return diastolic;
	}

	/** 舒张压（接收器沿用的拼写），与 getDiastolic 同一字段 */
	public void setDiatolic(String diastolic) {
		this.diastolic = diastolic;
	}

	public String getHeartRate() {
		return heartrate;
	}

	public void setHeartRate(String heartRate) {
		this.heartrate = heartRate;
	}

	public String getAirPress() {
		return airPress;
	}

	public void setAirPress(String airPress) {
		this.airPress = airPress;
	}

	public int getPackType() {
		return packType;
	}

	public void setPackType(int packType) {
		this.packType = packType;
	}

	public String getDeviceTime() {
		return deviceTime;
	}

	public void setDeviceTime(String deviceTime) {
		this.deviceTime = deviceTime;
	}

	public String getDateTime() {
		return dateTime;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
