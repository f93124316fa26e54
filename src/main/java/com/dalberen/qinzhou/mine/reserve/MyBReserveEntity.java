/*
 * A plain Serializable record of one reservation: date, start and end time, office id and name,
 * hospital name and an integer status. Getters return fields as stored, so unset strings are null
 * and the adapter shows them as they are. Status defaults to 0, which the adapter colors gray,
 * since only 1 counts as enabled.
 */
package com.dalberen.qinzhou.mine.reserve;

import java.io.Serializable;

/**
 * B端预约
 * 
 */
public class MyBReserveEntity implements Serializable {
	
	/**
	 * Fixed serialization version for instances written with Java serialization.
	 */
	private static final long serialVersionUID = 1L;
	private String orderTime;
	private String endOrderTime;
	private String officeName;
	private String orderDate;
	private String officeId;
	private String hospitalName;
	private int oStatus;

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getEndOrderTime() {
		return endOrderTime;
	}

	public void setEndOrderTime(String endOrderTime) {
		this.endOrderTime = endOrderTime;
	}

	public String getOfficeName() {
		return officeName;
	}

	public void setOfficeName(String officeName) {
		this.officeName = officeName;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getOfficeId() {
		return officeId;
	}

	public void setOfficeId(String officeId) {
		this.officeId = officeId;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public int getoStatus() {
		return oStatus;
	}

	public void setoStatus(int oStatus) {
		this.oStatus = oStatus;
	}

}
