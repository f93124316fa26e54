/*
 * Serializable summary of one report, listed by CheckNotifyReportAdapter and passed to
 * CheckNotifyReportDetailActivity as an intent extra. String getters go through
 * StringUtil.emptyJudge, and getReportId and getHospitalId supply the two values sent when
 * requesting the report's details.
 */
package com.dalberen.qinzhou.checknotify;

import com.dalberen.qinzhou.util.StringUtil;

import java.io.Serializable;

public class CheckNotifyReportEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty string, while the other string fields start as null.
	 */
	private String id = "";// 体检描述ID
	private String reportName = null;// 名称
	/**
	 * Stored as a long and turned into display text by DeerDateUtil.getDate in
	 * CheckNotifyReportAdapter.
	 */
	private long reportDate = 0;// 体检日期
	private String reportId = null;// 体检单号
	private String hospitalId =null;

	public String getHospitalId() {
		return StringUtil.emptyJudge(hospitalId);
	}

	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}

	public String getId() {
		return StringUtil.emptyJudge(id);
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getReportName() {
		return StringUtil.emptyJudge(reportName);
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public long getReportDate() {
		return reportDate;
	}

	public void setReportDate(long reportDate) {
		this.reportDate = reportDate;
	}

	public String getReportId() {
		return StringUtil.emptyJudge(reportId);
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}
}
