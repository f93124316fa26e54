/*
 * Serializable model of one bookable time slot of an offline course. Every string field defaults
 * to an empty string rather than null, and every int field defaults to 0. A slot that has not been
 * filled therefore reads as status 0, which means not bookable. The booked flag is kept apart from
 * status, so it can be true while the slot shows as full.
 */
package com.dalberen.qinzhou.classedu;

import java.io.Serializable;

/**
 * 线下课程的一个可预约时间段
 */
public class ReserveTimeEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String lessonTimeId = "";// 时间段id
	private String lessonDate = "";// 日期 yyyy-MM-dd
	private String startTime = "";// 开始时间 HH:mm:ss
	private String endTime = "";// 结束时间 HH:mm:ss
	private int status;// 1可预约 0不可预约（满员）
	private int limitUser;// 剩余名额，-1 不限
	private boolean isRreserved;// 当前用户是否已预约

	public String getLessonTimeId() {
		return lessonTimeId;
	}

	public void setLessonTimeId(String lessonTimeId) {
		this.lessonTimeId = lessonTimeId;
	}

	public String getLessonDate() {
		return lessonDate;
	}

	public void setLessonDate(String lessonDate) {
		this.lessonDate = lessonDate;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getLimitUser() {
		return limitUser;
	}

	/**
	 * Read through isRreserved and written through setRreserved; no other member here reads or
	 * writes this flag.
	 */
	public boolean isRreserved() {
		return isRreserved;
	}

	public void setRreserved(boolean isRreserved) {
		this.isRreserved = isRreserved;
	}
}
