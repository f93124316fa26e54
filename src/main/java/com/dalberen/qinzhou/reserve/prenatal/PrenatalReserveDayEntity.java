/*
 * Read-only day entry: a date string and a count that starts at 0.
 */
package com.dalberen.qinzhou.reserve.prenatal;

/**
 * 产检预约-某一天的可预约信息（getDaysWork）
 */
public class PrenatalReserveDayEntity {
	/** 日期 yyyy-MM-dd */
	private String date = null;
	/** 当天剩余可预约号数，0 表示已约满 */
	private int count = 0;

	public String getDate() {
		return date;
	}

	public int getCount() {
		return count;
	}
}
