/*
 * Holds one doctor's ids, names, title, photo path, expertise, brief, treatment count and sex, and
 * is Serializable so it can be passed as a whole. Every String getter replaces a null field with
 * an empty string and stores it, so after the first read that field is non-null. The doctor list
 * adapter relies on this when it passes the values straight into TextViews and tests the photo
 * with TextUtils.isEmpty.
 */
package com.dalberen.qinzhou.mine.mydoctor;

import java.io.Serializable;

/**
 * 我的医生信息实体类
 * 
 */
public class MyDoctorInfoEntity implements Serializable {

	/**
	 * Fixed serialization version; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String officeId = null;
	private String doctorPhoto = null;
	private String doctorId = null;
	private String officeName = null;
	private String hospitalId = null;
	private String doctorName = null;
	private String hospitalName = null;
	private String doctorPosition = null;
	private String doctorExpert = null;
	private String doctorBrief = null;
	/**
	 * Treatment count is a primitive int, so an unset value reads as 0 rather than empty or null.
	 */
	private int doctorTreats = 0;
	private String doctorSex = null;

	/**
	 * A lazy default: a null id becomes "" and is kept, so a getter changes the object's state on
	 * its first read.
	 */
	public String getOfficeId() {
		if (officeId == null) {
			officeId = "";
		}
		return officeId;
	}

	/**
	 * Setters store null as given; the next getter call turns it back into an empty string.
	 */
	public void setOfficeId(String officeId) {
		this.officeId = officeId;
	}

	public String getDoctorPhoto() {
		if (doctorPhoto == null) {
			doctorPhoto = "";
		}
		return doctorPhoto;
	}

	public void setDoctorPhoto(String doctorPhoto) {
		this.doctorPhoto = doctorPhoto;
	}

	public String getDoctorId() {
		if (doctorId == null) {
			doctorId = "";
		}
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public String getOfficeName() {
		if (officeName == null) {
			officeName = "";
		}
		return officeName;
	}

	public void setOfficeName(String officeName) {
		this.officeName = officeName;
	}

	public String getHospitalId() {
		if (hospitalId == null) {
			hospitalId = "";
		}
		return hospitalId;
	}

	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}

	public String getDoctorName() {
		if (doctorName == null) {
			doctorName = "";
		}
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getHospitalName() {
		if (hospitalName == null) {
			hospitalName = "";
		}
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getDoctorPosition() {
		if (doctorPosition == null) {
			doctorPosition = "";
		}
		return doctorPosition;
	}

	public void setDoctorPosition(String doctorPosition) {
		this.doctorPosition = doctorPosition;
	}

	public String getDoctorExpert() {
		if (doctorExpert == null) {
			doctorExpert = "";
		}
		return doctorExpert;
	}

	public void setDoctorExpert(String doctorExpert) {
		this.doctorExpert = doctorExpert;
	}

	public String getDoctorBrief() {
		if (doctorBrief == null) {
			doctorBrief = "";
		}
		return doctorBrief;
	}

	public void setDoctorBrief(String doctorBrief) {
		this.doctorBrief = doctorBrief;
	}

	public int getDoctorTreats() {
		return doctorTreats;
	}

	public void setDoctorTreats(int doctorTreats) {
		this.doctorTreats = doctorTreats;
	}

	public void setDoctorSex(String doctorSex) {
		this.doctorSex = doctorSex;
	}

	public String getDoctorSex() {
		if (doctorSex == null) {
			doctorSex = "";
		}
		return doctorSex;
	}

}
