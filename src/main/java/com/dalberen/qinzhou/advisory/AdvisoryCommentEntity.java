/*
 * Serializable holder for one consultation comment, filled by setters and read by the comment list
 * through getters that supply fallbacks. Name falls back to phone, score to "0", the one-letter
 * type code maps to a consultation label, and the creation time is formatted as yyyy/MM/dd.
 */
package com.dalberen.qinzhou.advisory;

import android.text.TextUtils;

import com.dalberen.qinzhou.util.DeerDateUtil;

import java.io.Serializable;

public class AdvisoryCommentEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	public static final String TYPE_TEXT="t";
	public static final String TYPE_IMAGE="i";
	public static final String TYPE_VOICE="a";
	public static final String TYPE_VIDEO="v";
	private final String DATE_FORMATE = "yyyy/MM/dd";
	
	private String id;
	private String detail;
	private String userNameZS;
	private String evaluate;
	private String photo;
	private String type="";
	private long createDate = 0;
	private String phone;
	
	public void setId(String id) {
		this.id = id;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setUserNameZS(String userNameZS) {
		this.userNameZS = userNameZS;
	}

	public void setEvaluate(String evaluate) {
		this.evaluate = evaluate;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDate(long date) {
		this.createDate = date;
	}
	public void setPhone(String phone){
		this.phone = phone;
	}
	
	public String getId() {
		return id;
	}

	public String getComment() {
		return detail;
	}

	/**
	 * Falls back to phone, then to "", and writes the fallback back into userNameZS, so later
	 * calls return it even if phone changes.
	 */
	public String getNameZS() {
		if(TextUtils.isEmpty(userNameZS)){
			userNameZS = phone;
		}
		if(TextUtils.isEmpty(userNameZS)){
			userNameZS = "";
		}
		return userNameZS;
	}

	/**
	 * Empty or null evaluate becomes "0" so callers can parse it as an integer.
	 */
	public String getScore() {
		return TextUtils.isEmpty(evaluate)?"0":evaluate;
		}

	public String getAvatarUrl() {
		return photo;
	}

	/**
	 * Codes are matched ignoring case: "a" is phone, "v" is video, "t" or "i" is picture-and-text,
	 * and any other code gives "". type starts as "" and must not be set to null, since
	 * equalsIgnoreCase is called on it.
	 */
	public String getType() {
		String tempType="";
		if(type.equalsIgnoreCase(TYPE_VOICE))
			tempType = "电话咨询";
			else if(type.equalsIgnoreCase(TYPE_VIDEO))
				tempType = "视频咨询";
			else if(type.equalsIgnoreCase(TYPE_TEXT)||type.equalsIgnoreCase(TYPE_IMAGE))
		 tempType = "图文咨询";
		return tempType;
	}

	/**
	 * createDate defaults to 0 when setDate was never called.
	 */
	public String getDate() {
		return DeerDateUtil.getDate(createDate, DATE_FORMATE);
	}
	
	public String getPhone(){
		return phone;
	}
}
