/*
 * Serializable data holder for one fetal heart reading: a user id, a date and a date-time string,
 * a heart rate, a fetal heart value, an hTlenght value and a device id, each with a plain getter
 * and setter. Being Serializable lets a reading travel in Intent extras or be written to a stream
 * as a whole.
 */
package com.dalberen.qinzhou.detect;

import java.io.Serializable;

public class FetalHeartEntity implements Serializable {

	/**
	 * A fixed serialVersionUID keeps streams written earlier readable after edits to the class, as
	 * long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -8514066713905382139L;
	private String userId;
	private String hDate;
	private String hDateTime;
	private int hHeartRate;
	private int hFetalHeart;
	private int hTlenght;
	private String deviceId;// 设备识别码
				
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String gethDate() {
		return hDate;
	}

	public void sethDate(String hDate) {
		this.hDate = hDate;
	}

	public String gethDateTime() {
		return hDateTime;
	}

	public void sethDateTime(String hDateTime) {
		this.hDateTime = hDateTime;
	}

	public int gethHeartRate() {
		return hHeartRate;
	}

	public void sethHeartRate(int hHeartRate) {
		this.hHeartRate = hHeartRate;
	}

	public int gethFetalHeart() {
		return hFetalHeart;
	}

	public void sethFetalHeart(int hFetalHeart) {
		this.hFetalHeart = hFetalHeart;
	}

	public int gethTlenght() {
		return hTlenght;
	}

	public void sethTlenght(int hTlenght) {
		this.hTlenght = hTlenght;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * Lists every field by name; this is meant for logs and has no defined format for parsing.
	 */
	@Override
	public String toString() {
		return "FetalHeartEntity [userId=" + userId + ", hDate=" + hDate
				+ ", hDateTime=" + hDateTime + ", hHeartRate=" + hHeartRate
				+ ", hFetalHeart=" + hFetalHeart + ", hTlenght=" + hTlenght
				+ ", deviceId=" + deviceId + "]";
	}

}
