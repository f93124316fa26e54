/*
 * One body-fat scale measurement. The weight and the body-composition values are strings, and bmi
 * is the only numeric field. Callers set the fields one by one, and the whole object is later
 * serialized with these field names.
 */
package com.dalberen.qinzhou.detect;

import java.io.Serializable;

/**
 * 体脂秤一次测量结果。整个对象以 JSON 上传（saveWeight 的 weight 字段），历史列表按同样的字段解析。
 */
public class BleWeightResult implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 体重，解析时带单位 "KG"，显示和上传前去掉单位 */
	public String weight;
	/**
	 * Kept as a double, so unlike the string fields it can be computed or compared directly; it
	 * defaults to 0.0.
	 */
	private double bmi;
	private String bone;
	private String fat;
	private String muscle;
	private String water;
	private String viscer;
	private String kcal;
	private String physic;
	/**
	 * Time of the measurement; it has both a getter and a setter so history items and new readings
	 * share the field.
	 */
	private String dateTime;

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public double getBmi() {
		return bmi;
	}

	public void setBmi(double bmi) {
		this.bmi = bmi;
	}

	public void setBone(String bone) {
		this.bone = bone;
	}

	public void setFat(String fat) {
		this.fat = fat;
	}

	public void setMuscle(String muscle) {
		this.muscle = muscle;
	}

	public void setWater(String water) {
		this.water = water;
	}

	public void setViscer(String viscer) {
		this.viscer = viscer;
	}

	public void setKcal(String kcal) {
		this.kcal = kcal;
	}

	public void setPhysic(String physic) {
		this.physic = physic;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
}
