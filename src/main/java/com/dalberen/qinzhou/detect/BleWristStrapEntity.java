/*
 * Groups four kinds of daily records from a wrist strap: step, distance and calorie totals, hourly
 * step and calorie arrays, raw sleep bytes, and a heart-rate packet. The instance methods build
 * each record from a shared BaseInfo carrying the date and data type, and replace any record of
 * that kind held before. The setters instead store a record built elsewhere. The records are
 * non-static inner classes, so each is bound to an enclosing wrapper and, when serialized, writes
 * that wrapper too.
 */
package com.dalberen.qinzhou.detect;

import java.io.Serializable;

public class BleWristStrapEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private MeterKcalEntity meterKcal;

	private SportDetailEntity sportDetailEntity;

	private SleepEntity sleepEntity;

	private HeartRateEntity heartRateEntity;

	/**
	 * Must be called on an existing wrapper because the record is an inner class; the BaseInfo
	 * field values are copied into the record, not the BaseInfo reference.
	 */
	public void instanceMeterKcal(BaseInfo info, int step, int kcal, int meter, int dynamicTime, int dynamicKcal,
			int staticTime, int staticKcal) {
		meterKcal = new MeterKcalEntity(info, step, kcal, meter, dynamicTime, dynamicKcal, staticTime, staticKcal);
	}

	/**
	 * The arrays are stored as given, so later changes the caller makes to them show through in
	 * this record.
	 */
	public void instanceSportDetail(BaseInfo info, int[] hourStep, int[] hourKcal) {
		sportDetailEntity = new SportDetailEntity(info, hourStep, hourKcal);
	}

	public void instanceHeartRate(BaseInfo info, int packageNum, int packageSeq, int[] heartRates) {
		heartRateEntity = new HeartRateEntity(info, packageNum, packageSeq, heartRates);
	}

	public void instanceSleep(BaseInfo info, byte[] sleeps) {
		sleepEntity = new SleepEntity(info, sleeps);
	}

	public MeterKcalEntity getMeterKcal() {
		return meterKcal;
	}

	public SportDetailEntity getSportDetailEntity() {
		return sportDetailEntity;
	}

	public HeartRateEntity getHeartRateEntity() {
		return heartRateEntity;
	}

	public SleepEntity getSleepEntity() {
		return sleepEntity;
	}

	public void setMeterKcal(MeterKcalEntity meterKcal) {
		this.meterKcal = meterKcal;
	}

	public void setSportDetail(SportDetailEntity sportDetail) {
		this.sportDetailEntity = sportDetail;
	}

	public void setSleep(SleepEntity sleep) {
		this.sleepEntity = sleep;
	}

	public void setHeartRate(HeartRateEntity heartRate) {
		this.heartRateEntity = heartRate;
	}

	public class MeterKcalEntity extends BaseInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		public int step;

		public int kcal;

		public int meter;

		public int dynamicTime;

		public int dynamicKcal;

		public int staticTime;

		public int staticKcal;

		/**
		 * info must not be null: its date and type fields are read to initialize the BaseInfo
		 * part, so a null throws a NullPointerException.
		 */
		public MeterKcalEntity(BaseInfo info, int step, int kcal, int meter, int dynamicTime, int dynamicKcal,
				int staticTime, int staticKcal) {
			super(info.day, info.month, info.year, info.dateStr, info.type);
			this.step = step;
			this.kcal = kcal;
			this.meter = meter;
			this.dynamicTime = dynamicTime;
			this.dynamicKcal = dynamicKcal;
			this.staticTime = staticTime;
			this.staticKcal = staticKcal;
		}
	}

	public class SportDetailEntity extends BaseInfo implements Serializable {

		private static final long serialVersionUID = 1L;
		public int[] hourStep;
		public int[] hourKcal;

		public SportDetailEntity(BaseInfo info, int[] hourStep, int[] hourKcal) {
			super(info.day, info.month, info.year, info.dateStr, info.type);
			this.hourStep = hourStep;
			this.hourKcal = hourKcal;
		}
	}

	public class SleepEntity extends BaseInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Not set by any code in this class; they stay 0 unless a caller assigns them.
		 */
		public int deepSleep;
		public int shallowSleep;
		public byte[] sleeps;

		public SleepEntity(BaseInfo info, byte[] sleeps) {
			super(info.day, info.month, info.year, info.dateStr, info.type);
			this.sleeps = sleeps;
		}
	}

	/**
	 * Static, unlike the record classes, so it can be built without a wrapper and passed into the
	 * instance methods.
	 */
	public static class BaseInfo implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * 和年月日的格式一致，为方便查询
		 */
		public int day;
		public int month;
		public int year;
		public String dateStr;

		public int type; // 0-日数据类型 1-历史数据类型

		public BaseInfo(int day, int month, int year, String dateStr, int type) {
			this.day = day;
			this.month = month;
			this.year = year;
			this.dateStr = dateStr;
			this.type = type;
		}
	}

	public class HeartRateEntity extends BaseInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		public int packageNum;

		public int packageSeq;

		public int[] heartRates;

		public HeartRateEntity(BaseInfo info, int packageNum, int packageSeq, int[] heartRates) {
			super(info.day, info.month, info.year, info.dateStr, info.type);
			this.packageNum = packageNum;
			this.packageSeq = packageSeq;
			this.heartRates = heartRates;
		}
	}
}
