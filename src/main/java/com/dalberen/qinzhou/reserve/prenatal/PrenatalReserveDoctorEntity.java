/*
 * Carries one doctor's bookable session (name, title, office, hospital, date and half-day) between
 * screens as a Serializable Intent extra. Every string getter except getDoctorTitle passes its
 * field through StringUtil.emptyJudge before returning it.
 */
package com.dalberen.qinzhou.reserve.prenatal;

import com.dalberen.qinzhou.util.StringUtil;

import java.io.Serializable;

/**
 * 产科预约医生详情实体
 */
public class PrenatalReserveDoctorEntity implements Serializable{
	/**
	 * Fixed value, so a serialized entity read back into this same class passes the version check.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Values for isAm: KEY_AM (1) is morning and KEY_PM (0) is afternoon; the detail screen shows
	 * an empty label for anything else.
	 */
	public static int KEY_AM = 1;
	public static int KEY_PM = 0;

	/**
	 * 医生姓名
	 */
	private String doctorName = null;
	/**
	 * 医生职称
	 */
	private String doctorTitle = null;
	/**
	 * 医生科室
	 */
	private String officeId = null;
	/**
	 * 医生可用号
	 */
	private int count = 0;
	/**
	 * 医生id
	 */
	private String doctorId = null;
	/**
	 * 医生性别
	 */
	private int doctorSex = 0;
	/**
	 * 医生可预约的号 的时间点
	 */
	private String date = null;
	/**
	 * 时间是上午还是下午
	 */
	private int isAm = -1;
	/**
	 * 医院Id
	 */
	private String hospitalId = null;

	/**
	 * 科室名字
	 */
	private String officeName = null;

	public String getDoctorName() {
		return StringUtil.emptyJudge(doctorName);
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	/**
	 * Returns the raw field, without the emptyJudge step the other string getters use.
	 */
	public String getDoctorTitle() {
		return doctorTitle;
	}

	public void setDoctorTitle(String doctorTitle) {
		this.doctorTitle = doctorTitle;
	}

	public String getOfficeId() {
		return StringUtil.emptyJudge(officeId);
	}

	public void setOfficeId(String officeId) {
		this.officeId = officeId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getDoctorId() {
		return StringUtil.emptyJudge(doctorId);
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public int getDoctorSex() {
		return doctorSex;
	}

	public void setDoctorSex(int doctorSex) {
		this.doctorSex = doctorSex;
	}

	public String getDate() {
		return StringUtil.emptyJudge(date);
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Returns -1 if never set, which matches neither KEY_AM nor KEY_PM.
	 */
	public int getIsAm() {
		return isAm;
	}

	public void setIsAm(int isAm) {
		this.isAm = isAm;
	}

	public String getHospitalId() {
		return StringUtil.emptyJudge(hospitalId);
	}

	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}

	public String getOfficeName() {
		return StringUtil.emptyJudge(officeName);
	}

	public void setOfficeName(String officeName) {
		this.officeName = officeName;
	}

}
