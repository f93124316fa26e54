/*
 * Value holder for one thermometer reading or error, built field by field through its setters. The
 * body and memory flags record the mode, temperature and unit hold the value as strings, and error
 * with errorMsg marks a failed reading. The same type serves as an item in the temperature history
 * list.
 */
package com.dalberen.qinzhou.detect;

import java.io.Serializable;

/**
 * 体温计一次读数：模式（人体/物体、实时/记忆）、温度与单位，或错误信息；也是体温历史列表的一项。
 */
public class BleBodyTemperatureEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userId;
	private String deviceId;
	private String deviceTime;
	private String dateTime;
	private String temperature;
	private String unit;
	/**
	 * True for a body reading, false for an object reading.
	 */
	private boolean body;
	private boolean memory;
	/**
	 * When true, errorMsg carries the message and temperature may be unset.
	 */
	private boolean error;
	private String errorMsg;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * Writes deviceTime; the setter is spelt with a lower-case t.
	 */
	public void setDevicetime(String deviceTime) {
		this.deviceTime = deviceTime;
	}

	public String getDateTime() {
		return dateTime;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public boolean isBody() {
		return body;
	}

	public void setBody(boolean body) {
		this.body = body;
	}

	public void setMemory(boolean memory) {
		this.memory = memory;
	}

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
