/*
 * Read-only history item for a fetal-heart record: a time and a heart rate, both strings, exposed
 * through two getters.
 */
package com.dalberen.qinzhou.detect;

import java.io.Serializable;

/**
 * 胎心历史列表的一项（hearts 数组），字段名与上传胎心时的参数相同。
 */
public class BleFetalHeartWebEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String hDateTime;
	private String hHeartRate;

	public String getDateTime() {
		return hDateTime;
	}

	public String getHeartRate() {
		return hHeartRate;
	}
}
