/*
 * Serializable time-slot record with an id and a time; both are null until filled, so callers must
 * check before use.
 */
package com.dalberen.qinzhou.reserve.prenatal;

import java.io.Serializable;

/**
 * 产检预约-医生某个可预约的时间段（放号），在界面之间以 "doc_time" 传递
 */
public class PrenatalReserveDoctorTimeEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 放号ID */
	private String id = null;
	/** 时间点，如 09:30 */
	private String time = null;

	public String getId() {
		return id;
	}

	public String getTime() {
		return time;
	}
}
