/*
 * Read-only, serializable order record, passed whole between screens in an Intent bundle. String
 * fields start empty rather than null, so concatenating them for display never prints "null". isAm
 * starts at -1, so an order that lacks the value reads as neither morning nor afternoon.
 */
package com.dalberen.qinzhou.reserve.prenatal;

import java.io.Serializable;

/**
 * 产检预约订单（takeAppointment 返回的 data，getUserOrder 返回的 list）
 */
public class PrenatalReserveOrderEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id = "";
	/** 订单号 */
	private String orderNum = "";
	/** 订单类型，"1" 为产检预约 */
	private String orderType = "";
	/** 订单状态：1 预约成功，-1 已取消，0、2、3、-2 见 reserve_status_* */
	private String orderStatus = "";
	/** 科室 */
	private String deptName = "";
	/** 医生 */
	private String hisDoctorName = "";
	/** 就诊人 */
	private String hisUserName = "";
	/** 就诊卡号 */
	private String cardNum = "";
	/** 预约日期 */
	private String date = "";
	/** 1 上午，0 下午 */
	private int isAm = -1;
	/** 预约时间 */
	private String time = "";
	/** 就诊地址 */
	private String treatAddr = "";
	/** 就诊序号 */
	private String serialRun = "";
	/** 下单时间（毫秒） */
	private long createTime = 0;

	public String getId() {
		return id;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public String getDeptName() {
		return deptName;
	}

	public String getHisDoctorName() {
		return hisDoctorName;
	}

	public String getHisUserName() {
		return hisUserName;
	}

	public String getCardNum() {
		return cardNum;
	}

	public String getDate() {
		return date;
	}

	public int getIsAm() {
		return isAm;
	}

	public String getTime() {
		return time;
	}

	public String getTreatAddr() {
		return treatAddr;
	}

	public String getSerialRun() {
		return serialRun;
	}

	public long getCreateTime() {
		return createTime;
	}
}
