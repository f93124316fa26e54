/*
 * String keys for the chat partner's phone, avatar, age, sex, name and type, plus group name and
 * image info.
 */
package com.dalberen.hospital.im.ui.chatting;

public class ChattingConst {

	/**
	 * 对应对方的电话号码
	 */
	public static final String CHATTING_USER_PHONE_NUMBER = "phoneNum";


	/**
	 * 对应对方头像url
	 */
	public static final String CHATTING_AVATAR = "avatar";
	
	
	/**
	 * 对方年龄
	 */
	public static final String CHATTING_USER_AGE = "userAge";
	
	
	/**
	 * 对方性别
	 */
	public static final String CHATTING_USER_SEX = "userSex";
	
	
	/**
	 * 对方姓名
	 */
	public static final String CHATTING_USER_NAME = "userName";
	
	
	/**
	 * 对方类型
	 */
	public static final String CHATTING_USER_TYPE = "userType";
	
	

	/**
	 * Key for the group's name.
	 */
	public static final String CHATTING_GROUP_NAME = "groupName";

	
	/**
	 * Key for image information.
	 */
	public static final String CHATTING_USER_IAMGE_INFO = "imgInfo";
	
	
	
}
