/*
 * Holds one hospital's descriptive record (name, rank, link, phone, address, picture,
 * introduction, navigation, ride, guide and city) as Serializable string fields. Setters store
 * values unchanged, null included, while each getter turns a null or empty field into "" and
 * writes that back, so no getter returns null.
 */
package com.dalberen.qinzhou.home;

import android.text.TextUtils;

import java.io.Serializable;

public class HospitalIntroduceEntity implements Serializable {

	/**
	 * Fixed at 1 so serialized instances stay readable while the field layout remains compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every field starts as null, and the matching getter normalizes it to an empty string the
	 * first time it is read.
	 */
	private String id = null;
	private String hospitalName = null;
	private String hospitalRank = null;
	private String hospitalUrl = null;
	private String hospitalPhone = null;
	private String hospitalAddress = null;
	private String appearPicture = null;
	private String introduction = null;
	private String outNavigation = null;
	private String ride = null;
	private String inNavigation = null;
	private String inGuide = null;
	private String outGuide = null;
	private String hospitalCity = null;
	
	/**
	 * Pattern shared by all getters below: TextUtils.isEmpty treats null and "" alike, so after
	 * the first call the field holds "" instead of null. A getter therefore changes state, and a
	 * later setter call can put null back.
	 */
	public String getId() {
		if(TextUtils.isEmpty(id)){
			id = "";
		}
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * Like every setter here, this accepts null or empty input without checking; normalization
	 * happens only when the value is read.
	 */
	public void setRide(String ride) {
		this.ride = ride;
	}
	public String getRide() {
		if(TextUtils.isEmpty(ride)){
			ride = "";
		}
		return ride;
	}
	public String getHospitalName() {
		if(TextUtils.isEmpty(hospitalName)){
			hospitalName = "";
		}
		return hospitalName;
	}
	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}
	public String getHospitalRank() {
		if(TextUtils.isEmpty(hospitalRank)){
			hospitalRank = "";
		}
		return hospitalRank;
	}
	public void setHospitalRank(String hospitalRank) {
		this.hospitalRank = hospitalRank;
	}
	public String getHospitalUrl() {
		if(TextUtils.isEmpty(hospitalUrl)){
			hospitalUrl = "";
		}
		return hospitalUrl;
	}
	public void setHospitalUrl(String hospitalUrl) {
		this.hospitalUrl = hospitalUrl;
	}
	public String getHospitalPhone() {
		if(TextUtils.isEmpty(hospitalPhone)){
			hospitalPhone = "";
		}
		return hospitalPhone;
	}
	public void setHospitalPhone(String hospitalPhone) {
		this.hospitalPhone = hospitalPhone;
	}
	public String getHospitalAddress() {
		if(TextUtils.isEmpty(hospitalAddress)){
			hospitalAddress = "";
		}
		return hospitalAddress;
	}
	public void setHospitalAddress(String hospitalAddress) {
		this.hospitalAddress = hospitalAddress;
	}
	public String getAppearPicture() {
		if(TextUtils.isEmpty(appearPicture)){
			appearPicture = "";
		}
		return appearPicture;
	}
	public void setAppearPicture(String appearPicture) {
		this.appearPicture = appearPicture;
	}
	public String getIntroduction() {
		if(TextUtils.isEmpty(introduction)){
			introduction = "";
		}
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getOutNavigation() {
		if(TextUtils.isEmpty(outNavigation)){
			outNavigation = "";
		}
		return outNavigation;
	}
	public void setOutNavigation(String outNavigation) {
		this.outNavigation = outNavigation;
	}
	public String getInNavigation() {
		if(TextUtils.isEmpty(inNavigation)){
			inNavigation = "";
		}
		return inNavigation;
	}
	public void setInNavigation(String inNavigation) {
		this.inNavigation = inNavigation;
	}
	public String getInGuide() {
		if(TextUtils.isEmpty(inGuide)){
			inGuide = "";
		}
		return inGuide;
	}
	public void setInGuide(String inGuide) {
		this.inGuide = inGuide;
	}
	public String getOutGuide() {
		if(TextUtils.isEmpty(outGuide)){
			outGuide = "";
		}
		return outGuide;
	}
	public void setOutGuide(String outGuide) {
		this.outGuide = outGuide;
	}
	public String getHospitalCity() {
		if(TextUtils.isEmpty(hospitalCity)){
			hospitalCity = "";
		}
		return hospitalCity;
	}
	public void setHospitalCity(String hospitalCity) {
		this.hospitalCity = hospitalCity;
	}
	
	
}
