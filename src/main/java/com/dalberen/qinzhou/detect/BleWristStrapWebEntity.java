/*
 * Flat per-day summary of wrist strap data: a user id, step, distance, calorie and active or still
 * time totals, deep and shallow sleep, the date and the weekday. Every setter stores its value as
 * given, with no checking or conversion. toString lists all twelve fields in declaration order.
 */
package com.dalberen.qinzhou.detect;

import java.io.Serializable;

public class BleWristStrapWebEntity implements Serializable {

	/**
	 * Fixed stream version; changing it makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Has no default, so getUserId returns null until it is set.
	 */
	private String userId;
	private int step;
	private int totalKcal;
	private int meter;
	private int dynamicKcal;
	private int dynamicTime;
	private int staticKcal;
	private int staticTime;
	private int sleepDeep;
	private int sleepShallow;
	private String dataDate; // yyyy-MM-dd
	/**
	 * Stored as given; nothing here derives it from dataDate, so the caller must keep the two
	 * consistent.
	 */
	private int dayOfWeek;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public int getTotalKcal() {
		return totalKcal;
	}

	public void setTotalKcal(int totalKcal) {
		this.totalKcal = totalKcal;
	}

	public int getMeter() {
		return meter;
	}

	public void setMeter(int meter) {
		this.meter = meter;
	}

	public int getDynamicKcal() {
		return dynamicKcal;
	}

	public void setDynamicKcal(int dynamicKcal) {
		this.dynamicKcal = dynamicKcal;
	}

	public int getDynamicTime() {
		return dynamicTime;
	}

	public void setDynamicTime(int dynamicTime) {
		this.dynamicTime = dynamicTime;
	}

	public int getStaticKcal() {
		return staticKcal;
	}

	public void setStaticKcal(int staticKcal) {
		this.staticKcal = staticKcal;
	}

	public int getStaticTime() {
		return staticTime;
	}

	public void setStaticTime(int staticTime) {
		this.staticTime = staticTime;
	}

	public int getSleepDeep() {
		return sleepDeep;
	}

	public void setSleepDeep(int sleepDeep) {
		this.sleepDeep = sleepDeep;
	}

	public int getSleepShallow() {
		return sleepShallow;
	}

	public void setSleepShallow(int sleepShallow) {
		this.sleepShallow = sleepShallow;
	}

	public String getDataDate() {
		return dataDate;
	}

	public void setDataDate(String dataDate) {
		this.dataDate = dataDate;
	}

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	/**
	 * String concatenation prints a null userId or dataDate as the text null instead of throwing.
	 */
	@Override
	public String toString() {
		return "BleWristStrapWebEntity [userId=" + userId + ", step=" + step + ", totalKcal=" + totalKcal + ", meter="
				+ meter + ", dynamicKcal=" + dynamicKcal + ", dynamicTime=" + dynamicTime + ", staticKcal=" + staticKcal
				+ ", staticTime=" + staticTime + ", sleepDeep=" + sleepDeep + ", sleepShallow=" + sleepShallow
				+ ", dataDate=" + dataDate + ", dayOfWeek=" + dayOfWeek + "]";
	}
}
