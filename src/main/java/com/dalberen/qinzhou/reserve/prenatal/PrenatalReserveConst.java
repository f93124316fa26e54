package com.dalberen.qinzhou.reserve.prenatal;

/** 产检预约Const */
public class PrenatalReserveConst {

	/** 产检预约-医生信息 */
	public static final String KEY_PRENATAL_RESERVE_DOC_ENTTIY = "doc_entity";

	/** 产检预约-医生约号信息 */
	public static final String KEY_PRENATAL_RESERVE_DOC_TIME = "doc_time";

	/** 产检预约-选择就诊人（卡）信息 */
	public static final String KEY_RESERVE_CHOICE_CARD = "choice_card";

	/** 产检预约-订单信息 */
	public static final String KEY_RESERVE_ORDER_ENTITY = "reserve_order_entity";

	/** 产检预约-订单信息-预约成功 */
	public static final int VALUE_ORDER_RESERVE_SUCCESS = 1;

	/** 产检预约-订单信息-取消预约成功 */
	public static final int VALUE_ORDER_CANCEL_SUCCESS = 2;

	/** 产检预约-订单信息-状态（预约成功，取消成功） */
	public static final String KEY_RESERVE_ORDER_STATUS = "reserve_order_status";

	/** 来自产检预约主界面（选择医生时间界面）的请求 */
	public static final int REQUEST_PRENATAL_RESERVE_DOCTOR = 3002;

	/** 选择就诊人（卡）的请求 */
	public static final int REQUEST_PRENATAL_RESERVE_SELECT_CARD = 4000;

}
