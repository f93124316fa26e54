/*
 * Holds one antenatal visit record as plain fields and is Serializable, so it can be carried in a
 * Bundle or Intent. Most fields are strings and are set through setters. Most string getters pass
 * their field through isNull, so callers get "" instead of null. getCheck, the list getters and
 * the int getters return stored values unchanged. isEmptyValue reports whether the hospital,
 * office or doctor id is missing.
 */
package com.dalberen.qinzhou.checknotify;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 产检记录
 */
public class CheckNotifyHistoryEntity implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes previously serialized instances
     * of this class unreadable.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 记录ID
     */
    private String id = "";
    /**
     * 产检次数
     */
    private String check = "";
    /**
     * 门诊日期
     */
    private String outpatientpDate = "";
    /**
     * 医院ID
     */
    private String hospitalId = "";
    /**
     * 医院名称
     */
    private String hospitalName = "";
    /**
     * 科室ID
     */
    private String officeId = "";
    /**
     * 科室名称
     */
    private String officeName = "";
    /**
     * 产检医生ID
     */
    private String doctorId = "";
    /**
     * 产检医生
     */
    private String doctorName = "";
    /**
     * 妊娠信息
     */
    private String pregnancy = "";
    /**
     * 体重
     */
    private String weight = "";
    /**
     * 腹围
     */
    private String waist = "";
    /**
     * 胎心
     */
    private String heart = "";
    /**
     * 血压收缩压
     */
    private String systolic = "";
    /**
     * 血压舒张压
     */
    private String diastolic = "";
    /**
     * 无不适 0：否 1：是
     */
    private int notWell = -1;
    /**
     * 无异常 0：否 1：是
     */
    private int exception = -1;
    /**
     * 子宫高度
     */
    private String womb = "";
    /**
     * 门诊记录附件URL
     */
    private List<String> attachment = null;
    /**
     * 检查报告图片列表
     */
    private List<CheckNotifyReportEntity> reportList = null;
    /**
     * 是都有门诊费用记录（0：无，1：有）
     */
    private int hasOutpatient = 0;
    /**
     * 是否缴费完成（0：尚未缴费，1：缴费完成）
     */
    private int hasPay = 0;
    /**
     * 孕检项目
     */
    private List<CheckListEntity> antenatalItems = null;

    /**
     * Leaves every field at its declared default: empty strings, null lists, -1 for the two
     * well/exception flags and 0 for the outpatient and payment flags.
     */
    public CheckNotifyHistoryEntity() {
    }

    public String getOutpatientpDate() {
        return isNull(outpatientpDate);
    }

    public void setOutpatientpDate(String outpatientpDate) {
        this.outpatientpDate = outpatientpDate;
    }

    public String getHospitalName() {
        return isNull(hospitalName);
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getOfficeName() {
        return isNull(officeName);
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public String getDoctorName() {
        return isNull(doctorName);
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getWeight() {
        return isNull(weight);
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getWaist() {
        return isNull(waist);
    }

    public void setWaist(String waist) {
        this.waist = waist;
    }

    public String getHeart() {
        return isNull(heart);
    }

    public void setHeart(String heart) {
        this.heart = heart;
    }

    public String getSystolic() {
        return isNull(systolic);
    }

    public void setSystolic(String blood) {
        this.systolic = blood;
    }

    public String getWomb() {
        return isNull(womb);
    }

    public void setWomb(String womb) {
        this.womb = womb;
    }

    /**
     * Reads the same field as getCheck but through isNull, so a null or empty count comes back as
     * "".
     */
    public String getCheckTimes() {
        return isNull(check);
    }

    /**
     * Writes the same field as setCheck, so the two setters are interchangeable.
     */
    public void setCheckTimes(String checkTimes) {
        this.check = checkTimes;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so both map to "" and any other value is
     * returned as is; for example, null gives "" and "3" gives "3".
     */
    private String isNull(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * Returns the raw field, so after setCheck(null) this yields null while getCheckTimes yields
     * "".
     */
    public String getCheck() {
        return check;
    }

    public void setCheck(String check) {
        this.check = check;
    }

    public String getHospitalId() {
        return isNull(hospitalId);
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getOfficeId() {
        return isNull(officeId);
    }

    public void setOfficeId(String officeId) {
        this.officeId = officeId;
    }

    public String getDoctorId() {
        return isNull(doctorId);
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getPregnancy() {
        return isNull(pregnancy);
    }

    public void setPregnancy(String pregnancy) {
        this.pregnancy = pregnancy;
    }

    /**
     * May return null, since the field starts null and the setter stores whatever it is given;
     * callers must handle null before iterating.
     */
    public List<String> getAttachment() {
        return attachment;
    }

    public void setAttachment(List<String> attachment) {
        this.attachment = attachment;
    }

    public String getId() {
        return isNull(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDiastolic() {
        return isNull(diastolic);
    }

    public void setDiastolic(String diastolic) {
        this.diastolic = diastolic;
    }

    public void setReportList(List<CheckNotifyReportEntity> reportList) {
        this.reportList = reportList;
    }

    /**
     * May return null, for the same reason as getAttachment.
     */
    public List<CheckNotifyReportEntity> getReportList() {
        return reportList;
    }

    public void setHasOutpatient(int hasOutpatient) {
        this.hasOutpatient = hasOutpatient;
    }

    /**
     * Defaults to 0, which the field comment reads as no outpatient fee record.
     */
    public int getHasOutpatient() {
        return hasOutpatient;
    }

    /**
     * True when any one of the three ids is null or empty, read from the raw fields; for example,
     * hospitalId "12", officeId "" and doctorId "7" give true. Names are not checked, only ids.
     */
    public boolean isEmptyValue() {
        return TextUtils.isEmpty(hospitalId) || TextUtils.isEmpty(officeId) || TextUtils.isEmpty(doctorId);
    }

    /**
     * Returns -1 until set; the documented values are 0 and 1, so -1 marks a value that was never
     * supplied.
     */
    public int getNotWell() {
        return notWell;
    }

    public void setNotWell(int notWell) {
        this.notWell = notWell;
    }

    /**
     * Has the same -1 default and 0/1 meaning as getNotWell.
     */
    public int getException() {
        return exception;
    }

    public void setException(int exception) {
        this.exception = exception;
    }

    /**
     * Defaults to 0, which the field comment reads as not yet paid.
     */
    public int getHasPay() {
        return hasPay;
    }

    public void setHasPay(int hasPay) {
        this.hasPay = hasPay;
    }

    /**
     * May be null, like the other list getters.
     */
    public List<CheckListEntity> getAntenatalItems() {
        return antenatalItems;
    }

    public void setAntenatalItems(List<CheckListEntity> antenatalItems) {
        this.antenatalItems = antenatalItems;
    }
}
