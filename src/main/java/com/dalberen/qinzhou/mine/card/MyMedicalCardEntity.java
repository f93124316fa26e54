/*
 * A Serializable card record that is passed between screens in bundles, stored as JSON as the
 * default card and filled from server responses. The string getters, except getCardType, pass the
 * stored value through StringUtil.emptyJudge.
 */
package com.dalberen.qinzhou.mine.card;

import com.dalberen.qinzhou.util.StringUtil;

import java.io.Serializable;

public class MyMedicalCardEntity implements Serializable {
	/**
	 * Values used for isDefault; code compares getIsDefault() with KEY_DEFAULT_TRUE.
	 */
	public static final int KEY_DEFAULT_TRUE = 1;
	public static final int KEY_DEFAULT_FALSE = 0;
	
	private static final long serialVersionUID = 1L;
	private String id = null;
	private String name = null;
	/**
	 * cardType has no setter, so it keeps this label unless a deserializer writes the field
	 * directly.
	 */
	private String cardType = "就诊卡";
	private String healthCard = null;
	private int isDefault = 0;
	private String phone = null;
	
	
	public String getId() {
		return StringUtil.emptyJudge(id);
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return StringUtil.emptyJudge(name);
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getHealthCard() {
		return StringUtil.emptyJudge(healthCard);
	}
	public void setHealthCard(String healthCard) {
		this.healthCard = healthCard;
	}
	public int getIsDefault() {
		return isDefault;
	}
	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}
	public String getPhone() {
		return StringUtil.emptyJudge(phone);
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getCardType() {
		return cardType;
	}
	
}
