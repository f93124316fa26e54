/*
 * Serializable value object for one item of a report's details, filled through its setters and
 * read by CheckNotifyReportDetailAdapter. The getters for result, unit, name and code return their
 * field through StringUtil.emptyJudge, while referenceValue, status and isShow are returned as
 * stored.
 */
package com.dalberen.qinzhou.checknotify;

import com.dalberen.qinzhou.util.StringUtil;

import java.io.Serializable;

public class CheckNotifyReportDetailEntity implements Serializable {

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 结果
	 */
	private String result = null;
	/**
	 * 单位
	 */
	private String unit = null;
	/**
	 * 名称
	 */
	private String name = null;
	/**
	 * 状态
	 */
	private int status = 0;
	/**
	 * 参考值
	 */
	private String referenceValue = null;
	/**
	 * 是否显示
	 */
	private int isShow = 0;
	
	/**
	 * Shown in the number column of each detail row by CheckNotifyReportDetailAdapter.
	 */
	private String code =null;

	public void setCode(String code) {
		this.code =code;
	}
	
	public String getCode() {
		return StringUtil.emptyJudge(code);
	}
	public String getResult() {
		return StringUtil.emptyJudge(result);
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getUnit() {
		return StringUtil.emptyJudge(unit);
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getName() {
		return StringUtil.emptyJudge(name);
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Does not go through StringUtil.emptyJudge, so this can return null.
	 */
	public String getReferenceValue() {
		return referenceValue;
	}

	public void setReferenceValue(String referenceValue) {
		this.referenceValue = referenceValue;
	}

	public int getIsShow() {
		return isShow;
	}

	public void setIsShow(int isShow) {
		this.isShow = isShow;
	}

}
