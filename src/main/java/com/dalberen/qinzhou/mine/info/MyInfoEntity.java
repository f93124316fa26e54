/*
 * Holds personal-info fields as Strings and can be serialized. Each field starts as "", and each
 * getter turns a stored null into "" before returning it, so getters never return null. Setters
 * store what they are given, null included.
 */
package com.dalberen.qinzhou.mine.info;

import java.io.Serializable;

public class MyInfoEntity implements Serializable{
	/** 
	 * 用于序列化的ID
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The edit screen stores this as the paper type whenever an ID number is submitted.
	 */
	public static final String PAPER_TYPE_ID ="身份证" ;
	
	/**
     * 头像地址
     */
	private String imgUrl = "";
    /**
     * 姓名
     */
	private String userName = "";
    /**
     * 生日
     */
	private String birthday = "";
    /**
     * 身高
     */
	private String height = "";
    /**
     * 证件号
     */
	private String paperID = "";
    /**
     * 手机号码
     */
	private String phoneNumber = "";
	/**
	 * 预产期
	 */
	private String dueDate = "" ;
	/**
	 * 证件类型
	 */
	private String paperType = "" ;
	/**
	 * 性别
	 */
	private String sex = "" ;
	
    /**
     * 获取头像地址
     * 
     * @return String 头像地址
     */
    public String getImgUrl() {
    	// The null check writes "" back into the field, so later reads through the field itself
    	// also see "" once the getter has run.
    	if(imgUrl == null){
    		imgUrl = "";
    	}
        return imgUrl;
    }

    /**
     * 设置头像地址
     * 
     * @param imgUrl
     *            String头像地址
     */
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * 获取姓名
     * @return String 姓名
     */
    public String getUserName() {
    	if(userName == null){
    		userName = "";
    	}
        return userName;
    }

    /**
     * 设置姓名
     * 
     * @param userName
     *            String用户名
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * 获取生日
     * 
     * @return String 生日
     */
    public String getBirthday() {
    	if(birthday == null){
    		birthday = "";
    	}
        return birthday;
    }

    /**
     * 设置生日
     * 
     * @param birthday
     *            String生日
     */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
    
    /**
     * 获取身高
     * 
     * @return String 身高
     */
    public String getHeight() {
    	if(height == null){
    		height = "";
    	}
        return height;
    }

    /**
     * 设置身高
     * 
     * @param height
     *            String身高
     */
    public void setHeight(String height) {
        this.height = height;
    }
    
    /**
     * 获取证件号
     * 
     * @return String 证件号
     */
    public String getPaperID() {
    	if(paperID == null){
    		paperID = "";
    	}
        return paperID;
    }

    /**
     * 设置证件号
     * 
     * @param paperID
     *            String证件号
     */
    public void setPaperID(String paperID) {
        this.paperID = paperID;
    }
    
    /**
     * 获取手机号码
     * 
     * @return String 手机号码
     */
    public String getPhoneNumber() {
    	if(phoneNumber == null){
    		phoneNumber = "";
    	}
        return phoneNumber;
    }

    /**
     * 设置手机号码
     * 
     * @param phoneNumber
     *            String手机号码
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
    
    public String getDueDate() {
    	if(dueDate == null){
    		dueDate = "";
    	}
		return dueDate;
	}

	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}
	
	public String getPaperType() {
    	if(paperType == null){
    		paperType = "";
    	}
		return paperType;
	}

	public void setPaperType(String paperType) {
		this.paperType = paperType;
	}
	
	public String getSex() {
    	if(sex == null){
    		sex = "";
    	}
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
	@Override
	public String toString() {
		// Reads the fields directly, so a null set through a setter and not yet normalized by a
		// getter prints as "null". Only imgUrl, userName, birthday, height, paperID and paperType
		// are included.
		return "imgUrl="+imgUrl+",userName"+userName+",birthday="+birthday+",height="+height+",paperID="+paperID+",paperType="+paperType;
	}
}
