/*
 * A serializable record for one lesson. It holds the lesson's name, type and fee codes, times,
 * reservation and payment state, address, and exam flags. Most accessors read or write a single
 * field. The two string getters derive their text from a numeric code on each call and store it.
 * The exam accessors keep raw 0/1 ints but hand back booleans.
 */
package com.dalberen.qinzhou.classedu;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassEntity implements Serializable{
	/**
	 * An explicit serial version id, so serialized instances are matched on this value and not on
	 * one computed from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	
	private String lessonName = "";//课程名称
	/**
	 * Only the codes 1 to 5 are translated by getLessonTypeString. Any other value, including the
	 * default 0, gets no text.
	 */
	private int lessonType;//课程类型 (1点播 2在线 3直播 4线下 5图文)
	/**
	 * getLessonTypeString overwrites this field whenever lessonType is 1 to 5, so a value stored
	 * through setLessonTypeString is returned only while the type code is outside that range.
	 */
	private String lessonTypeString;//课程类型字符串
	/**
	 * Translated by getFeeTypeString in the same way as lessonType. Codes outside 1 to 5 leave
	 * feeTypeString untouched.
	 */
	private int feeType;//收费类型 1必修 2选修 3精品 4免费 5付费
	private String feeTypeString;//收费类型字符串
	private String imag = "";//课程小图 
	private String lessonId = "";//课程id 
	private String lessonIntro = "";//课程介绍 
	private String lessonContext = "";// 课程内容 
	/**
	 * Unlike the string fields, which start as empty strings, the list fields start as null until
	 * a setter runs.
	 */
	private ArrayList<VideoInfoEntity> urlList;//直播地址
	private String lessonDate = ""; //课程的日期
	private String startTime = "";//课程开始时间（针对在线课程和直播课程）
	private String endTime = "";//课程结束时间（针对在线课程和直播课程）
	private String duringTime = "";//课程时长（针对在线课程和直播课程）
	private ArrayList<String[]> timeBatch;//课程时间段（针对线下课程） 里面每一行是一个string【2】 分别是开始时间和结束时间 时间格式是 HH:mm 
	private boolean isReserved;// 是否已经预约（针对在线课程和直播课程）
	private String lessonTimeId = "";
	private String reservedStartTime = "";//预约课程的开始时间（针对在线课程和直播课程）
	private String reservedEndTime = "";//预约课程的结束时间（针对在线课程和直播课程）
	private String reservedDuringTime = "";//预约课程时长（针对在线课程和直播课程）
	private ArrayList<ReserveTimeEntity> timeList ;//预约时间
	private String name = "";//课程讲解人或者老师  
	private String examination = "";//课程考试方式
	private String lessonAddress = "";// 课程的上课地点（只在线下课程有）
	private boolean isFreed;//是否免费
	private double amount;//支付金额
	/**
	 * Defaults to the yuan sign, so callers that never set a unit still have a symbol to print
	 * next to amount.
	 */
	private String monetaryUnit = "¥";//货币单位
	private boolean isPaid;//是否支付过资费
	private boolean isLearn;//是否学习过（针对点播课程）
	private int category;//课程类别
	/**
	 * The four exam fields are stored as ints but read through boolean accessors, and only the
	 * exact value 1 reads as true.
	 */
	private int isBeforeExam;//课程是否有课前考试  1 为有  0 为没有
	private int afterExamStatus;//课后考试状态  1 表示已经考试过，0 表示还没考试
	private int beforeExamStatus;//课前考试状态  1 表示已经考试过，0 表示还没考试
	private int isAfterExam;//课程是否有课后考试 1为有 0为没有
	private String lessonPlanId;//课程表id
	private String urlStr;

	public String getLessonName() {
		return lessonName;
	}
	
	public void setLessonName(String lessonName) {
		this.lessonName = lessonName;
	}
	
	public int getLessonType() {
		return lessonType;
	}
	
	public void setLessonType(int lessonType) {
		this.lessonType = lessonType;
	}
	
	/**
	 * Resolves the type code and caches the text. For example, lessonType 3 stores and returns
	 * "直播". With lessonType 0 the switch matches nothing, so the previous field value is returned,
	 * which is null if nothing was ever set.
	 */
	public String getLessonTypeString() {
		switch (lessonType) {
	      case 1:
	    	  lessonTypeString = "点播";
	    	  break;
	      case 2:
	    	  lessonTypeString = "在线";
	    	  break;
	      case 3:
	    	  lessonTypeString = "直播";
	    	  break;
	      case 4:
	    	  lessonTypeString = "线下";
	    	  break;
	      case 5:
	    	  lessonTypeString = "图文";
	    	  break;
		}
		return lessonTypeString;
	}
	
	public void setLessonTypeString(String lessonTypeString) {
		this.lessonTypeString = lessonTypeString;
	}
	
	public int getFeeType() {
		return feeType;
	}
	
	public void setFeeType(int feeType) {
		this.feeType = feeType;
	}
	
	/**
	 * Same mapping scheme as getLessonTypeString. For example, feeType 4 gives "免费", while an
	 * unknown code returns whatever feeTypeString last held, possibly null.
	 */
	public String getFeeTypeString() {
		switch (feeType) {
	      case 1:
	    	  feeTypeString = "必修";
	    	  break;
	      case 2:
	    	  feeTypeString = "选修";
	    	  break;
	      case 3:
	    	  feeTypeString = "精品";
	    	  break;
	      case 4:
	    	  feeTypeString = "免费";
	    	  break;
	      case 5:
	    	  feeTypeString = "付费";
	    	  break;
		}
		return feeTypeString;
	}
	
	public void setFeeTypeString(String feeTypeString) {
		this.feeTypeString = feeTypeString;
	}
	
	public String getImag() {
		return imag;
	}
	
	public void setImag(String imag) {
		this.imag = imag;
	}
	
	public String getLessonId() {
		return lessonId;
	}
	
	public void setLessonId(String lessonId) {
		this.lessonId = lessonId;
	}
	
	public String getLessonIntro() {
		return lessonIntro;
	}
	
	public void setLessonIntro(String lessonIntro) {
		this.lessonIntro = lessonIntro;
	}
	
	public String getLessonContext() {
		return lessonContext;
	}
	
	public void setLessonContext(String lessonContext) {
		this.lessonContext = lessonContext;
	}
	
	public String getStartTime() {
		return startTime;
	}
	
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	
	public String getEndTime() {
		return endTime;
	}
	
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
	public String getDuringTime() {
		return duringTime;
	}
	
	public void setDuringTime(String duringTime) {
		this.duringTime = duringTime;
	}
	
	/**
	 * Returns the stored list object itself, so a caller that edits it also changes this entity.
	 */
	public ArrayList<String[]> getTimeBatch() {
		return timeBatch;
	}
	
	public void setTimeBatch(ArrayList<String[]> timeBatch) {
		this.timeBatch = timeBatch;
	}
	
	public boolean isReserved() {
		return isReserved;
	}

	public void setReserved(boolean isReserved) {
		this.isReserved = isReserved;
	}

	public String getReservedStartTime() {
		return reservedStartTime;
	}
	
	public void setReservedStartTime(String reservedStartTime) {
		this.reservedStartTime = reservedStartTime;
	}
	
	public String getReservedEndTime() {
		return reservedEndTime;
	}
	
	public void setReservedEndTime(String reservedEndTime) {
		this.reservedEndTime = reservedEndTime;
	}
	
	public String getReservedDuringTime() {
		return reservedDuringTime;
	}
	
	public void setReservedDuringTime(String reservedDuringTime) {
		this.reservedDuringTime = reservedDuringTime;
	}
	
	public String getName() {
		// setName accepts null, so the getter turns null into an empty string for display.
		return name == null ? "" : name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getExamination() {
		return examination;
	}
	
	public void setExamination(String examination) {
		this.examination = examination;
	}
	
	public String getLessonAddress() {
		return lessonAddress;
	}
	
	public void setLessonAddress(String lessonAddress) {
		this.lessonAddress = lessonAddress;
	}
	
	public boolean isFreed() {
		return isFreed;
	}
	
	public void setFreed(boolean isFreed) {
		this.isFreed = isFreed;
	}
	
	public double getAmount() {
		return amount;
	}
	
	public void setAmount(double amount) {
		this.amount = amount;
	}
	
	public String getMonetaryUnit() {
		return monetaryUnit;
	}
	
	public void setMonetaryUnit(String monetaryUnit) {
		this.monetaryUnit = monetaryUnit;
	}
	
	public boolean isPaid() {
		return isPaid;
	}
	
	public void setPaid(boolean isPaid) {
		this.isPaid = isPaid;
	}
	
	public boolean isLearn() {
		return isLearn;
	}
	
	public void setLearn(boolean isLearn) {
		this.isLearn = isLearn;
	}
	
	public ArrayList<ReserveTimeEntity> getTimeList() {
		return timeList;
	}
	
	public void setTimeList(ArrayList<ReserveTimeEntity> timeList) {
		this.timeList = timeList;
	}
	
	public String getLessonDate() {
		return lessonDate;
	}
	
	public void setLessonDate(String lessonDate) {
		this.lessonDate = lessonDate;
	}
	
	public int getCategory() {
		return category;
	}
	
	public void setCategory(int category) {
		this.category = category;
	}
	
	/**
	 * The setter takes an int and the getter returns a boolean. setBeforeExam(1) makes this true,
	 * while 0, 2 or -1 all make it false.
	 */
	public boolean isBeforeExam() {
		return isBeforeExam == 1 ? true : false;
	}
	
	public void setBeforeExam(int isBeforeExam) {
		this.isBeforeExam = isBeforeExam;
	}
	
	/**
	 * Reads 1 as "after-class exam already taken". Any other stored value counts as not taken.
	 */
	public boolean isAfterExamStatus() {
		return afterExamStatus == 1 ? true : false;
	}
	
	public void setAfterExamStatus(int afterExamStatus) {
		this.afterExamStatus = afterExamStatus;
	}
	
	/**
	 * Same rule for the before-class exam status: only 1 counts as taken.
	 */
	public boolean isBeforeExamStatus() {
		return beforeExamStatus == 1 ? true : false;
	}
	
	public void setBeforeExamStatus(int beforeExamStatus) {
		this.beforeExamStatus = beforeExamStatus;
	}
	
	/**
	 * True only when the stored flag is exactly 1.
	 */
	public boolean isAfterExam() {
		return isAfterExam == 1 ? true : false;
	}
	
	public void setAfterExam(int isAfterExam) {
		this.isAfterExam = isAfterExam;
	}
	
	public String getLessonTimeId() {
		return lessonTimeId;
	}
	
	public void setLessonTimeId(String lessonTimeId) {
		this.lessonTimeId = lessonTimeId;
	}

	public String getLessonPlanId() {
		return lessonPlanId;
	}

	public void setLessonPlanId(String lessonPlanId) {
		this.lessonPlanId = lessonPlanId;
	}

	public ArrayList<VideoInfoEntity> getUrlList() {
		return urlList;
	}

	public void setUrlList(ArrayList<VideoInfoEntity> urlList) {
		this.urlList = urlList;
	}

	public String getUrlStr() {
		return urlStr;
	}

	public void setUrlStr(String urlStr) {
		this.urlStr = urlStr;
	}
	
}
