/*
 * Holds one hospital room's details for the bed-reservation flow and, being Serializable, can be
 * put into a Bundle or Intent. Getters for names, room and building numbers and the description
 * pass through emptyJudge, so they return "" instead of null. Id getters and the two counts return
 * their fields unchanged. The prepayment amount falls back to "100" whenever it is null or empty.
 */
package com.dalberen.qinzhou.reserve.bed;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 病房实体
 */
public class RoomInfoEntity implements Serializable{
	private static final long serialVersionUID = 1L;

	private String hospitalId = "", hospitalName = "";
	private String officeId = "", officeName = "";//科室
	private String roomId = "";// 房间Id.
	/**
	 * Total beds in the room; useCount holds the occupied ones, and nothing in this class checks
	 * that useCount stays within this total.
	 */
	private int allCount = 0;// 床位总数.
	private int useCount = 0;// 已被占用数.
	private String roomNum = "";// 房间号.
	private String buildingNum = "";// 楼号.
	private String roomDescribe = "";// 描述.
	
	private int isVip = 0;//是否为VIP病房
	
	private String preAmount = "100";//预付费用

	public String getOfficeId() {
		return officeId;
	}

	public void setOfficeId(String officeId) {
		this.officeId = officeId;
	}

	public String getOfficeName() {
		return emptyJudge(officeName);
	}

	public void setOfficeName(String officeName) {
		this.officeName = officeName;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public int getAllCount() {
		return allCount;
	}

	public void setAllCount(int allCount) {
		this.allCount = allCount;
	}

	public int getUseCount() {
		return useCount;
	}

	public void setUseCount(int useCount) {
		this.useCount = useCount;
	}

	public String getRoomNum() {
		return emptyJudge(roomNum);
	}

	public void setRoomNum(String roomNum) {
		this.roomNum = roomNum;
	}

	public String getBuildingNum() {
		return emptyJudge(buildingNum);
	}

	public void setBuildingNum(String buildingNum) {
		this.buildingNum = buildingNum;
	}

	public String getRoomDescribe() {
		return emptyJudge(roomDescribe);
	}

	public void setRoomDescribe(String roomDescribe) {
		this.roomDescribe = roomDescribe;
	}
	
	public int getIsVip(){
		return isVip;
	}
	
	public void setIsVip(int isVip){
		this.isVip = isVip;
	}

	public String getHospitalId() {
		return hospitalId;
	}

	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}
	
	public String getHospitalName() {
		return emptyJudge(hospitalName);
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}
	
	public void setPreAmount(String price){
		this.preAmount = price;
	}
	
	public String getPreAmount(){
		// Reading also rewrites the field: after setPreAmount("") or setPreAmount(null), this
		// getter returns "100" and the field itself now holds "100" for any later serialization.
		if(preAmount == null || preAmount.length() <= 0){
			preAmount = "100";
		}
		return emptyJudge(preAmount);
	}

	/**
	 * Turns null or an empty string into "" and returns any other string as is, so callers can
	 * pass the result to a TextView without a null check.
	 */
	public String emptyJudge(String str) {
		if (str == null || TextUtils.isEmpty(str)) {
			return "";
		}
		return str;
	}
}
