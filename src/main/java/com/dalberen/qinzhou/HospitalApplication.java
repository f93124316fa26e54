/*
 * Application entry point. After the superclass setup it stores fixed default hospital details
 * through HospitalInfoKeeper, then initialises the image loader with the application context.
 */
package com.dalberen.qinzhou;

import com.dalberen.hospital.im.ECApplication;
import com.dalberen.qinzhou.home.HospitalInfoKeeper;
import com.dalberen.qinzhou.util.ImageLoaderUtil;

public class HospitalApplication extends ECApplication {
	/**
	 * Public and mutable, so other classes can change it; it starts as null.
	 */
	public String CITY_NAME = null;
	// TODO 医院信息
	/** 医院id */
	private final String hospitalId = "10000";
	/** 医院名称 */
	private final String hospitalName = "示例医院";
	/** 医院eduid */
	private final String eduId = "bd61e214c72c4c7eb637e2e2d51e9a84";
	/** 医院keyword */
	private final String keyword = "孕中期";

	@Override
	public void onCreate() {
		// The superclass onCreate runs first, so its setup finishes before the hospital defaults
		// and the image loader are set up.
		super.onCreate();
		initHospitalInfo();
		ImageLoaderUtil.initImageLoader(this.getApplicationContext());
	}

	// 设置默认医院信息
	private void initHospitalInfo() {
		HospitalInfoKeeper.saveHospitalInfoDefault(this, hospitalId, hospitalName, "");
		HospitalInfoKeeper.saveEduId(this, eduId);
		HospitalInfoKeeper.saveKeyWord(this, keyword);
	}
}
