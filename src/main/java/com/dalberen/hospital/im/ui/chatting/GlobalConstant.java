/*
 * Holds the request code used to get a recorded video's result.
 */
package com.dalberen.hospital.im.ui.chatting;

public class GlobalConstant {

	/**
	* 获取视频地址的请求码
	*/
	public static final int ACTIVITY_FOR_RESULT_VIDEORECORD = 0X09;
	}
