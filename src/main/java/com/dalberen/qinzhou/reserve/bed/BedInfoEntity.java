/*
 * Read-only bed record with an id and a number, both starting as empty strings rather than null.
 */
package com.dalberen.qinzhou.reserve.bed;

import java.io.Serializable;

/**
 * 房间里的一张床位（getbedInfo.do 的 dataList）
 */
public class BedInfoEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 床位Id */
	private String bedId = "";
	/** 床位号 */
	private String bedNum = "";

	public String getBedId() {
		return bedId;
	}

	public String getBedNum() {
		return bedNum;
	}
}
