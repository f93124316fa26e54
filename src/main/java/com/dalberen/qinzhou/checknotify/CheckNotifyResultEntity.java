/*
 * Serializable group of label, unit and result strings, built either empty and filled by setters
 * or all at once by the three-argument constructor, and shown by CheckNotifyResultAdapter. Every
 * getter returns its field through StringUtil.emptyJudge.
 */
package com.dalberen.qinzhou.checknotify;

import com.dalberen.qinzhou.util.StringUtil;

import java.io.Serializable;

public class CheckNotifyResultEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String label = null;
	private String unit = null;
	private String result = null;

	public CheckNotifyResultEntity() {

	}

	/**
	 * Arguments come in the order label, unit, result; all three are Strings, so swapped arguments
	 * still compile.
	 */
	public CheckNotifyResultEntity(String label, String unit, String result) {
		this.label = label;
		this.unit = unit;
		this.result = result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResult() {
		return StringUtil.emptyJudge(result);
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return StringUtil.emptyJudge(label);
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getUnit() {
		return StringUtil.emptyJudge(unit);
	}

}
