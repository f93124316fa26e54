/*
 * Holds app-wide constants: input length limits, delays, failure return codes, cache names with
 * their paired counts, key strings, view-mode values and request codes. The final primitive and
 * String fields are compile-time constants, so classes that use them copy the values when they are
 * compiled. The non-final fields near the top can be reassigned at runtime, and every reader then
 * sees the new value.
 */
package com.dalberen.qinzhou;

public class DeerConst {
	/**
	 * These two limits and the delays below are not final, so any code can change them for the
	 * rest of the process.
	 */
	public static int PWD_MAX_LENGTH = 16; // 密码最大长度限制
	public static int NICKNAME_MAX_LENGTH = 16; // 昵称最大长度限制

	/**
	 * Written as 10 * 1000, which gives 10000.
	 */
	public static long CONSTACT_LOCATION_DELAY = 10 * 1000; // 首页座标扫描间隔时间
	public static long BLUETOOTH_CONNECT_DELAY = 1000; //蓝牙连接延时
	public static long BLUETOOTH_CONNECT_DELAY_WRISTRAP = 300;
	/**
	 * Both failure codes are negative and differ from each other, so a caller can tell a network
	 * error (-10) from a parse error (-11).
	 */
	public static final int NET_CONNECT_FAILED_RET = -10; // 网络访问异常时返回的值
	public static final int JSON_PARSE_FAILED_RET = -11; // json解析失败时返回的值

	public static final String USER_ICON_FILE_NAME = "author_icon.jpg";

	/**
	 * The numeric CACHE_*_NUMBER values sit beside the CACHE_* name strings that share their
	 * prefix.
	 */
	public static final int CACHE_ARTICLE_NUMBER = 10;
	public static final String CACHE_ARTICLE_LIST = "article_list";
	public static final int CACHE_RESERVE_NUMBER = 100;
	public static final int CACHE_DEVICE_NUMBER = 10;
	public static final int CACHE_CLASSEDU_NUMBER = 5;
	public static final String CACHE_CLASSEDU_NAME = "classedt_name";
	public static final int CACHE_ADINFO_NUMBER = 5;
	public static final int CACHE_DEFAULT_NUMBER = 50;
	public static final String CONST_CLASS_EDU_COLLECTION_TYPE = "c";
	public static final String CONST_CLASS_EDU_WIKI_TYPE = "y";

	public static final String CONST_CLASS_EDU_WIKI = "wiki";

	/**
	 * The on and off values, 0 and 1, must stay different for a check on them to work.
	 */
	public static final int CONST_CLASS_EDU_WIKI_SEARCH_ON = 0;
	public static final int CONST_CLASS_EDU_WIKI_SEARCH_OFF = 1;
	public static final int SCAN_TIME_SECOND = 30;

	//cache
	public static final String CACHE_HOME_NEWS_NAME = "home_news_cache_data";
	public static final String CACHE_DETECT_ADINFO_NAME = "detect_adinfo_name";
	public static final String CACHE_HOME_ADINFO_NAME = "home_adinfo_name";
	public static final String CACHE_MY_DEFAULT_MEDICAL_CARD_NAME = "my_medical_card_cache_data";
	public static final String CACHE_RESERVE_B_NAME = "reserve_b_cache_data";
	public static final String CACHE_RESERVE_PRENATAL_NAME = "reserve_prenatal_cache_data";
	public static final String CACHE_CLASS_CATEGORY = "class_category";
	public static final int CACHE_CLASS_CATEGORY_NUMBER = 3;
	public static final String CACHE_DEVICE_NAME = "device_cache_data";
	public static final String CACHE_MY_DOCTOR_NAME = "my_doctor_cache_data";
	public static final String CACHE_SYSTEM_NOTICE = "system_notice_cache_data";
	public static final int CACHE_SYSTEM_NOTICE_NUMBER = 300;
	public static final String CACHE_CHECKNOTIFY = "cache_checknotify";
	public static final String CACHE_WRISTSTAP_METERKCAL = "cache_wriststap_meterkcal";
	public static final String CACHE_WRISTSTAP_SLEEPL = "cache_wriststap_sleep";

	/**
	 * These codes, -2001 and -2002, lie far from -10 and -11, so account errors cannot be mistaken
	 * for network or parse failures.
	 */
	public static final int REGISTER_CHECK_HAS_EXIST = -2001; // 注册时用户存在
	public static final int RESET_PWD_NOT_EXIST = -2002; // 重置密码时用户不存在

	/**
	 * The key strings should stay distinct, since two keys with the same text would overwrite each
	 * other in any map that holds both.
	 */
	public static final String KEY_SCANNING_QR_CODE_DATA = "scanning_qr_code_data";

	public static final String KEY_CLASS_EDU_ID = "CLASS_EDU_ID";
	public static final String KEY_CLASS_ARTICLE = "CLASS_ARTICLE";
	public static final String KEY_CLASS_ARTICLE_POSITION = "CLASS_ARTICLE_POSITION";
	public static final String KEY_CLASS_ARTICLE_COLLECTION_REMOVE = "CLASS_ARTICLE_COLLECTION_REMOVE";
	public static final String KEY_CITY_NAME = "CITY_NAME";
	public static final String KEY_HOSPITAL_NAME = "HOSPITAL_NAME";
	public static final String KEY_CLASS_EDU_LABEL = "CLASS_EDU_LABEL";
	/**
	 * The action key follows the package-qualified form used for Android action strings.
	 */
	public static final String KEY_ACTION_LOCATION = "com.dalberen.qinzhou.ACTION_LOCATION";
	//医院详情
	public static final String KEY_TITLE = "TITLE";
	public static final String KEY_DETAILS = "DETAILS";
	public static final String KEY_FOLLOW = "FOLLOW";
	public static final String KEY_EVALUATE = "EVALUATE";
	public static final String KEY_AD_INFO = "AD_INFO";

	//体检检查报告 本次检查已付款
	public static final int CHECK_NOTIFY_VIEW_NOW_PAID = 0;
	//体检检查报告 历史编辑
	public static final int CHECK_NOTIFY_VIEW_HISTORY_EDIT = 1;
	//体检检查报告 本次检查已付款 且不显示 任何按钮
	public static final int CHECK_NOTIFY_VIEW_NOW_PAID_HIDEN_EDIT = 2;
	//体检检查报告 本次检查已付款 且显示 编辑按钮
	public static final int CHECK_NOTIFY_VIEW_NOW_PAID_SHOW_EDIT = 3;
	//体检报告查看
	public static final int CHECK_NOTIFY_VIEW_NOW = 4;

	//预约挂号
	public static final String KEY_SCHEDULE = "SCHEDULE";
	public static final String KEY_SCHEDULE_TIME = "SCHEDULE_TIME";
	public static final String KEY_SCHEDULE_CONFIRM = "SCHEDULE_CONFIRM";
	public static final String KEY_SCHEDULE_INDEX = "SCHEDULE_INDEX";
	public static final String KEY_DEVICE_TYPE = "device_type";
	public static final String KEY_DEVICE_VALUE = "device_value";
	/**
	 * 选照片
	 */
	public static final int REQUEST_CODE_TAKE_PICTURE = 1;
	public static final int REQUEST_CODE_LOAD_IMAGE = 2;
	public static final int REQUEST_CODE_IMAGE_CROP = 3;

	/**
	 * Every request code in this class differs from every other one, so an incoming result can be
	 * traced back to the request that produced it.
	 */
	public static final int REQUEST_HOME_SCANNING_QR_CODE = 512; // 首页扫码
	public static final int REQUEST_DET_SCANNING_QR_CODE = 513;
	public static final int REQUEST_HOME_CLASS = 769;

	public static final int REQUEST_USER_INFO_SETTING = 1280;
	public static final String KEY_ACTION_PAGEINDEX = "ACTION_PAGEINDEX";
	public static final int REQUEST_DEVICELIST = 256;

	/**
	 * The reservation, bed and card flows take the consecutive codes 3001 to 3009.
	 */
	public static final int REQUEST_B_RESERVE_ACTIVITY = 3001;
	public static final int REQUEST_PRENATAL_RESERVE_DOCTOR = 3002;
	public static final int REQUEST_PRENATAL_RESERVE_CONFIRM = 3003;
	public static final int REQUEST_RESERVE_SUCCESS = 3004;
	public static final int REQUEST_BED_RESERVE_ROOM_INFO = 3005;
	public static final int REQUEST_BED_RESERVE_BED_INFO = 3006;
	public static final int REQUEST_BED_RESERVE_CONFIRM = 3007;
	public static final int REQUEST_BED_RESERVE_PAY_RESULT = 3008;
	public static final int REQUEST_BIND_CARD = 3009;

	public static final int REQUEST_BIND_MEDICAL_CARD = 1024; // 绑定医院卡 request
	public static final int REQUEST_HOSPITAL = 6002;
	public static final int REQUEST_LOCATION = 6001;
	//关注座标
	public static final int REQUEST_FOLLOW_POINT = 5001;
	public static final int REQUEST_MINE_IMAGE = 4001;

	/**
	 * The permission request code, 7001, lies outside the ranges used by the activity request
	 * codes.
	 */
	public static final int PERMISSION_FOR_ACCESS_COARSE_LOCATION = 7001; // 定位权限请求
}
