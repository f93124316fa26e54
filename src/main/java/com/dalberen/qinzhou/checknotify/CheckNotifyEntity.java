/*
 * Serializable model for check-notify data: a list of reports, hasOutpatient and hasPay flags, a
 * time value, one OutPatient visit record and a list of antenatal check items. The outer getters
 * return fields exactly as stored, so its lists and outpatient may be null. Most OutPatient string
 * getters pass through isNull, so callers get "" instead of null. getCheck, getNotWell,
 * getException and getAttachment return the raw values. isEmptyValue reports whether any of the
 * hospital, office or doctor ids is missing.
 */
package com.dalberen.qinzhou.checknotify;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class CheckNotifyEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<CheckNotifyReportEntity> reportList = null;

    /**
     * Integer flag that stays 0 until set; no code here gives meaning to other values.
     */
    private int hasOutpatient = 0;

    private int hasPay = 0;

    /**
     * Stays -1 until setTime is called.
     */
    private int time = -1;

    /**
     * Stays null until setOutpatient is called; callers must check before using it.
     */
    private OutPatient outpatient;

    private List<CheckListEntity> antenatalItems = null;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public OutPatient getOutpatient() {
        return outpatient;
    }

    public void setOutpatient(OutPatient outpatient) {
        this.outpatient = outpatient;
    }

    public void setReportList(List<CheckNotifyReportEntity> list) {
        this.reportList = list;
    }

    public List<CheckNotifyReportEntity> getReportList() {
        return reportList;
    }

    public void setHasOutpatient(int hasOutpatient) {
        this.hasOutpatient = hasOutpatient;
    }

    public int getHasOutpatient() {
        return hasOutpatient;
    }

    public int getHasPay() {
        return hasPay;
    }

    public void setHasPay(int hasPay) {
        this.hasPay = hasPay;
    }

    public List<CheckListEntity> getAntenatalItems() {
        return antenatalItems;
    }

    public void setAntenatalItems(List<CheckListEntity> antenatalItems) {
        this.antenatalItems = antenatalItems;
    }

    /**
     * 孕检
     */
    class OutPatient implements Serializable {
        /**
         * OutPatient is a non-static inner class, so each instance keeps a reference to its
         * enclosing CheckNotifyEntity, and serializing it writes that entity too.
         */
        private static final long serialVersionUID = 1L;

        private String id = "";

        /**
         * Two getter/setter pairs share this field: getCheckTimes returns it through isNull, while
         * getCheck returns it raw and can therefore return null.
         */
        private String check = "";

        /**
         * Every string field starts as "", but a setter can store null; the getters that use
         * isNull turn it back into "".
         */
        private String outpatientpDate = "";

        private String hospitalId = "";

        private String hospitalName = "";

        private String officeId = "";

        private String officeName = "";

        private String doctorId = "";

        private String doctorName = "";

        private String pregnancy = "";

        private String weight = "";

        private String waist = "";

        private String heart = "";

        private String systolic = "";

        private String diastolic = "";

        /**
         * notWell and exception default to -1 and are returned without any normalising.
         */
        private int notWell = -1;

        private int exception = -1;

        /**
         * Starts null, and getAttachment returns it without substitution.
         */
        private List<String> attachment;

        private String womb = "";

        public String getOutpatientpDate() {
            return isNull(outpatientpDate);
        }

        public void setOutpatientpDate(String outpatientpData) {
            this.outpatientpDate = outpatientpData;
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

        public void setOfficeName(String office) {
            this.officeName = office;
        }

        public String getDoctorName() {
            return isNull(doctorName);
        }

        public void setDoctorName(String doctor) {
            this.doctorName = doctor;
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
         * Reads the same check field as getCheck, but turns null into "".
         */
        public String getCheckTimes() {
            return isNull(check);
        }

        public void setCheckTimes(String checkTimes) {
            this.check = checkTimes;
        }
        
        /**
         * Treats null and "" alike and returns "", so callers never need a null check on these
         * getters.
         */
        private String isNull(String value){
            return TextUtils.isEmpty(value) ? "" : value;
        }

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
        
        /**
         * True when any of the three ids is null or empty. It reads the fields directly, which for
         * this test gives the same answer as going through the getters.
         */
        public boolean isEmptyValue(){
            return (TextUtils.isEmpty(hospitalId) || TextUtils.isEmpty(officeId) || TextUtils.isEmpty(doctorId));
        }

        public int getNotWell() {
            return notWell;
        }

        public void setNotWell(int notWell) {
            this.notWell = notWell;
        }

        public int getException() {
            return exception;
        }

        public void setException(int exception) {
            this.exception = exception;
        }

        public List<String> getAttachment() {
            return attachment;
        }

        public void setAttachment(List<String> attachment) {
            this.attachment = attachment;
        }
    }
}
