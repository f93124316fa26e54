/*
 * Serializable holder of one version record: the lowest and highest version strings, the APK URL
 * and the detail text, plus a createTime and a title set separately. Every getter replaces a null
 * or empty field with "" and stores it back, so none of them returns null.
 */
package com.dalberen.qinzhou.download;

import android.text.TextUtils;

import java.io.Serializable;

public class UpgradeCfg implements Serializable {
	private static final long serialVersionUID = 1L;
	private String lowest;//最低
	private String highest;//最高
	private String detail;
	private String apkUrl;
	
	private String createTime;
	private String title;
	
	
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
	public String getCreateTime() {
		if(TextUtils.isEmpty(createTime)) createTime = "";
		return createTime;
	}
	
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		if(TextUtils.isEmpty(title)) title = "";
		return title;
	}

	/**
	 * Being private, this constructor forces code outside the class to use the four-field
	 * constructor.
	 */
	private UpgradeCfg() {
	}

	/**
	 * The values are stored as given; DownloadMainModel has already set "0.0.0" for missing
	 * versions.
	 */
	public UpgradeCfg(String lowest, String highest,
			String apkUrl, String detail) {
		this.lowest = lowest;
		this.highest = highest;
		this.apkUrl = apkUrl;
		this.detail = detail;
	}

	public String getLowest() {
		if(TextUtils.isEmpty(lowest)) lowest = "";
		return lowest;
	}

	public String getHighest() {
		if(TextUtils.isEmpty(highest)) highest = "";
		return highest;
	}

	public String getApkUrl() {
		if(TextUtils.isEmpty(apkUrl)) apkUrl = "";
		return apkUrl;
	}

	public String getDetail() {
		if(TextUtils.isEmpty(detail)) detail = "";
		return detail;
	}
}
