/*
 * Sends readings from weight scales, thermometers, blood pressure meters, fetal heart monitors,
 * wrist straps and blood glucose meters to a server, and fetches week or month histories back.
 * Each public method builds a form-style string of key=value pairs joined by '&', wraps an
 * anonymous NetRequestCallback in an ObservableUtil and calls startGetting with a path under one
 * of three service prefixes. The callback's doParse turns the JSON reply into entities through
 * GsonUtil, and onSuccess and onError pass results on to the caller's NetCallBack. Every save
 * method, on error, hands its exact parameter string to saveUploadFailData, which stores it
 * locally under a numeric device type. saveDeviceDataReupload later takes such a stored record,
 * picks the save path from its device type and sends the same string again.
 */
package com.dalberen.qinzhou.net.logic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dalberen.qinzhou.account.AccountEntity;
import com.dalberen.qinzhou.account.AccountKeeper;
import com.dalberen.qinzhou.detect.BleBloodPressEntity;
import com.dalberen.qinzhou.detect.BleBodyTemperatureEntity;
import com.dalberen.qinzhou.detect.BleFetalHeartWebEntity;
import com.dalberen.qinzhou.detect.BleWeightResult;
import com.dalberen.qinzhou.detect.BleWristStrapWebEntity;
import com.dalberen.qinzhou.detect.BloodGluEntity;
import com.dalberen.qinzhou.detect.DetectKeeper;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.ObservableUtil;
import com.dalberen.qinzhou.net.ObservableUtil.NetRequestCallback;
import com.dalberen.qinzhou.storage.DeviceStorageEntity;
import com.dalberen.qinzhou.storage.DeviceStorageManager;
import com.dalberen.qinzhou.util.DeerDateUtil;
import com.dalberen.qinzhou.util.DeviceInfo;
import com.dalberen.qinzhou.util.GsonUtil;
import com.dalberen.qinzhou.util.JsonParseUtil;
import com.dalberen.qinzhou.util.LogUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/** 设备数据提交，资料管理类
 */
public class DetectLogic {

	/**
	 * Log tag passed to LogUtil.d when a history request succeeds, so those log lines carry the
	 * simple class name.
	 */
	private final String TAG = DetectLogic.class.getSimpleName();

	//设备的服务名
	private final String DETECT_SERVICE_NAME = "/appXLdoctor";
	
	// 体脂秤/保存 体重
	private final String SAVE_WEIGHT_URL = DETECT_SERVICE_NAME + "/saveWeight.do";
	// 体脂秤/体重 一周列表
	private final String GET_WEIGHT_WEEK_DATA_URL = DETECT_SERVICE_NAME + "/getWeightWeekData.do";
	// 体脂秤/体重 一个月列表
	private final String GET_WEIGHT_MONTH_DATA_URL = DETECT_SERVICE_NAME + "/getWeightMonthData.do";

	/**
	 * Week and month codes for weight; the request method compares its type argument only against
	 * this pair, so a code belonging to another device selects no path.
	 */
	public static final int WEIGTH_DATA_TYPE_WEEK = 1;
	public static final int WEIGTH_DATA_TYPE_MONTH = 2;

	//体温计/数据
	private final String SAVE_TEMPERATURE_URL= DETECT_SERVICE_NAME + "/saveTemperature.do";
	//体温计/温度数据/一周
	private final String GET_TEMPERATURE_WEEK_DATA_URL = DETECT_SERVICE_NAME + "/getTemperatureWeekData.do";
	//体温计/温度数据/一个月
	private final String GET_TEMPERATURE_MONTH_DATA_URL = DETECT_SERVICE_NAME + "/getTemperatureMonthData.do";
	/**
	 * Temperature codes are 9 and 16, not the next free pair, so code by value rather than by
	 * assuming the codes run in sequence across devices.
	 */
	public static final int TEMPERATURE_DATA_TYPE_WEEK = 9;
	public static final int TEMPERATURE_DATA_TYPE_MONTH = 16;
	
	//血压计/保存 血压
	private final String SAVE_BLOODMETER_URL = DETECT_SERVICE_NAME + "/saveBloodmeter.do";
	//血压计/保存 血压 ask
	private final String SAVE_BLOODMETER_ASK_URL = DETECT_SERVICE_NAME + "/saveBloodmeterAsk.do";
	//血压计/血压数据/一周
	private final String GET_BLOODPRESS_WEEK_DATA_URL = DETECT_SERVICE_NAME + "/getBloodMeterWeekData.do";
	//血压计/血压数据/一个月
	private final String GET_BLOODPRESS_MONTH_DATA_URL = DETECT_SERVICE_NAME + "/getBloodMeterMonthData.do";
	/**
	 * Blood pressure history codes, checked only by requestBloodPressData.
	 */
	public static final int BLOODPRESS_DATA_TYPE_WEEK = 3;
	public static final int BLOODPRESS_DATA_TYPE_MONTH = 4;
	
	//胎心仪/保存 胎心
	private final String SAVE_FETAL_HEART_URL = DETECT_SERVICE_NAME + "/saveHeartesting.do";
	//胎心仪/胎心数据/一周
	private final String GET_FETALHEART_WEEK_DATA_URL = DETECT_SERVICE_NAME + "/getHeartWeekData.do";
	//胎心仪/胎心数据/一个月
	private final String GET_FETALHEART_MONTH_DATA_URL = DETECT_SERVICE_NAME + "/getHeartMonthData.do";
	/**
	 * Fetal heart history codes, checked only by requestFetalHeartData.
	 */
	public static final int FETALHEART_DATA_TYPE_WEEK = 5;
	public static final int FETALHEART_DATA_TYPE_MONTH = 6;
	
	//手环/保存 运动
	private final String SAVE_WRISTSTRAP_URL = "/appWristStrap/saveWristStrap.do";
	//手环/手环数据/一周
	private final String GET_WRISTSTRAP_WEEK_DATA_URL = "/appWristStrap/getWeekWristStrap.do";
	//手环/手环数据/一个月
	private final String GET_WRISTSTRAP_MONTH_DATA_URL = "/appWristStrap/getMonthWristStrap.do";
	/**
	 * Wrist strap history codes, checked only by requestWristStrapData.
	 */
	public static final int WRISTSTRAP_DATA_TYPE_WEEK = 7;
	public static final int WRISTSTRAP_DATA_TYPE_MONTH = 8;

	//血糖仪的服务名
	private final String BLOODGLU_SERVICE_NAME = "/appBloodSugar";
	// 提交 血糖
	private final String SAVE_BLOODGLU_URL = BLOODGLU_SERVICE_NAME + "/saveBloodSugar";
	// 取得 血糖 列表
	private final String GET_BLOODGLU_LIST_URL = BLOODGLU_SERVICE_NAME + "/findBloodSugarList";
	// 取得 血糖 图表所需 列表
	private final String GET_BLOODGLU_CHART_LIST_URL = BLOODGLU_SERVICE_NAME + "/findBloodSugarChart";
	
	/**
	 * Unlike the other devices, blood glucose periods are strings; the blood glucose request
	 * methods send them verbatim as the timeType parameter, e.g. "timeType=week&".
	 */
	public static final String BLOODGLU_DATA_TYPE_WEEK = "week";
	public static final String BLOODGLU_DATA_TYPE_MONTH = "month";

	//数据的保存状态(1:保存 2:失败后重新上传保存)
	private static final int SAVE_TYPE_BASE = 1;
	/**
	 * Save types compared in saveUploadFailData: 1 marks a first upload whose failure should be
	 * stored locally, 2 marks a resend of stored data.
	 */
	private static final int SAVE_TYPE_REUPLOAD = 2;

	/**
	 * Replaced with a new DeviceStorageManager bound to the current user id each time a failed
	 * upload is stored, so it always reflects the account at the time of the last failure.
	 */
	private DeviceStorageManager storageManager = null;
	
	/**
	 * Gives the user id that saveUploadFailData uses as the owner of stored records.
	 */
	private String getUserId(Context context) {
		AccountLogic logic = new AccountLogic();
    	AccountEntity accountEntity = logic.getAccount(context);
    	// With no account present, records are stored under the empty user id instead of throwing.
    	if(accountEntity == null) return "";
    	return accountEntity.getUserId();
	}

	/** 提交/保存 体重
	 * @param context
	 * @param result
	 * @param callback
	 */
	public synchronized void saveWeight(final Context context, String userId,
			BleWeightResult result, final NetCallBack<Void> callback) {
    	// Builds e.g. "userId=42&weight=<JSON of result>&deviceTime=<current date>"; the userId
    	// pair is dropped when userId is null or empty, so the string then starts at "weight=".
    	StringBuffer sbParams = new StringBuffer();
   
		if(!TextUtils.isEmpty(userId)){
			sbParams.append("userId=").append(userId).append("&");
		}
		// The whole BleWeightResult is serialized by GsonUtil into the single weight parameter,
		// not split into separate fields.
		sbParams.append("weight=").append(GsonUtil.objectToJson(result)).append("&deviceTime=" + DeerDateUtil.getCurrentDate());
		final String params = sbParams.toString();
		// Always a first upload, so a failure here is stored for later resending under device type
		// 1.
		saveWeight(context, params,SAVE_TYPE_BASE,callback);
	}

	/** 提交/保存 体温
	 * @param context
	 * @param result
	 * @param callback
	 */
	public synchronized void saveBodyTemperature(final Context context, String userId,
			BleBodyTemperatureEntity result, final NetCallBack<Void> callback) {
    	// Builds "userId=...&temperature=...&deviceId=...&deviceTime=..." from the entity's own
    	// temperature and device id; userId is left out when empty.
    	StringBuffer sbParams = new StringBuffer();
   
		if(!TextUtils.isEmpty(userId)){
			sbParams.append("userId=").append(userId).append("&");
		}
		sbParams.append("temperature=").append(result.getTemperature()).append("&deviceId=").append(result.getDeviceId()).append("&deviceTime=" + DeerDateUtil.getCurrentDate());
		final String params = sbParams.toString();
		// Sends with save type 1, so an error stores this string under device type 6.
		saveTemperature(context, params,SAVE_TYPE_BASE,callback);
	}

	/** saveTemperature  保存体温
	 * @param context
	 * @param params
	 * @param saveType
	 * @param callback
	 */
	public synchronized void saveTemperature(final Context context,final String params,
			final int saveType, final NetCallBack<Void> callback) {
		
		// Sends a ready-made parameter string to the thermometer save path; the reply body is not
		// parsed into an entity, so a caller's onSuccess receives null.
		ObservableUtil<Void> util = new ObservableUtil<Void>(context,
				new NetRequestCallback<Void>() {

					@Override
					public void onSuccess(Void response) {
						if (callback != null) {
							callback.onSuccess(response);
							Log.i("onSuccess", "params = " + params);
						}
					}

					@Override
					public void onError(int ret, JSONObject jsonObject) {
						// Storing comes before the caller is told, so the local record exists even
						// if the caller's onFailed throws; with saveType 2 nothing is stored.
						saveUploadFailData(context,saveType,6,params);
						if (callback != null) {
							try {
								String errorMsg = JsonParseUtil.parseString(jsonObject, "msg");
								Log.i("onError", "errorMsg = " + errorMsg);
								// Bnum_error01 and any message other than Bnum_error02 map to code
								// 0 with an empty message.
								if (errorMsg.equals("Bnum_error01")){
									callback.onFailed(0,"");
								}else if (errorMsg.equals("Bnum_error02")){
									callback.onFailed(0, "当前访问的接口有问题了 ~~~~(>_<)~~~~");
								}else {
									callback.onFailed(0, "");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public Void doParse(JSONObject jsonObject)
							throws JSONException {
						// Returning null makes onSuccess get a null Void; the reply is only
						// printed.
						System.out.println(jsonObject);
						return null;
					}
				});
		
		System.out.println("params = " + params);
		// false is the progress flag that the history requests take from their isShowProgress
		// argument, so saves run without it.
		util.startGetting(SAVE_TEMPERATURE_URL, params, false);
	}
	
	/** 上传 体重
	 * @param context 上下文信息
	 * @param params    参数
	 * @param saveType  保存类型,上传失败后保存到本地
	 * @param callback  网络回调
	 */
	public synchronized void saveWeight(final Context context,final String params,
			final int saveType, final NetCallBack<Void> callback) {
		
		// Same flow as saveTemperature but against the weight path and device type 1; both public
		// saveWeight methods lead here.
		ObservableUtil<Void> util = new ObservableUtil<Void>(context,
				new NetRequestCallback<Void>() {

					@Override
					public void onSuccess(Void response) {
						if (callback != null) {
							callback.onSuccess(response);
						}
					}

					@Override
					public void onError(int ret, JSONObject jsonObject) {
						// Device type 1 is the code saveDeviceDataReupload maps back to the weight
						// save path.
						saveUploadFailData(context,saveType,1,params);
						if (callback != null) {
							try {
								String errorMsg = JsonParseUtil.parseString(jsonObject, "msg");
								if (errorMsg.equals("Bnum_error01")){
									callback.onFailed(0,"");
								}else if (errorMsg.equals("Bnum_error02")){
									callback.onFailed(0, "当前访问的接口有问题了 ~~~~(>_<)~~~~");
								}else {
									// Unlike most handlers here, any message other than the two
									// known codes is passed on with the server's own ret and msg,
									// e.g. ret 5 and "bad data" reach the caller unchanged.
									callback.onFailed(ret, errorMsg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public Void doParse(JSONObject jsonObject)
							throws JSONException {
						System.out.println(jsonObject);
						return null;
					}

				});
		
		System.out.println("params = " + params);
		util.startGetting(SAVE_WEIGHT_URL, params, false);
	}

	/** 取得数据 体重
	 * @param context 上下文信息
	 * @param type  取得类型(一周 一个月)
	 * @param callback  网络回调
	 */
	public synchronized void requestWeightData(final Context context, String userId, final int type, boolean isShowProgress, final NetCallBack<ArrayList<BleWeightResult>> callback) {

    	// The only parameter is the user id; with an empty userId the request goes out with an
    	// empty parameter string.
    	StringBuffer sbParams = new StringBuffer();
		if(!TextUtils.isEmpty(userId)){
			sbParams.append("userId=").append(userId).append("&");
		}
		
		String params = sbParams.toString();
		
		// doParse runs on the reply JSON and its list is what onSuccess and the caller receive.
		ObservableUtil<ArrayList<BleWeightResult>> util = new ObservableUtil<ArrayList<BleWeightResult>>(context,
				new NetRequestCallback<ArrayList<BleWeightResult>>() {
					
					@Override
					public void onSuccess(ArrayList<BleWeightResult> response) {
						LogUtil.d(TAG, response.toString());
						if (callback != null) {
							callback.onSuccess(response);
						}
					}

					@Override
					public void onError(int ret, JSONObject jsonObject) {
						if (callback != null) {
							try {
								String errorMsg = JsonParseUtil.parseString(jsonObject, "msg");
								if (errorMsg.equals("Bnum_error01")){
									callback.onFailed(0,"");
								}else if (errorMsg.equals("Bnum_error02")){
									callback.onFailed(0, "当前访问的接口有问题了 ~~~~(>_<)~~~~");
								}else {
									callback.onFailed(0, "");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public ArrayList<BleWeightResult> doParse(JSONObject jsonObject)
							throws JSONException {
						
						// A reply without a "weights" array makes getJSONArray throw JSONException
						// out of doParse.
						return doParseWeightList(jsonObject);
					}
				});
		
		String url = "";
		
		// WEIGTH_DATA_TYPE_WEEK (1) picks the week path and WEIGTH_DATA_TYPE_MONTH (2) the month
		// path; any other value leaves url empty and the request is still sent with that empty
		// path.
		if(type == WEIGTH_DATA_TYPE_WEEK){
			url = GET_WEIGHT_WEEK_DATA_URL;
		}else if(type == WEIGTH_DATA_TYPE_MONTH){
			url = GET_WEIGHT_MONTH_DATA_URL;
		}
		
		// isShowProgress is handed straight to ObservableUtil, so the caller decides whether
		// progress is shown for history loads.
		util.startGetting(url, params, isShowProgress);
	}
	
	/** 取得数据 体温
	 * @param context 上下文信息
	 * @param type  取得类型(一周 一个月)
	 * @param callback  网络回调
	 */
	public synchronized void requestTemperatureData(final Context context, String userId, final int type, boolean isShowProgress, final NetCallBack<ArrayList<BleBodyTemperatureEntity>> callback) {

    	// Same shape as requestWeightData, differing only in the temperature paths, type codes and
    	// the reply key parsed.
    	StringBuffer sbParams = new StringBuffer();
		if(!TextUtils.isEmpty(userId)){
			sbParams.append("userId=").append(userId).append("&");
		}
		
		String params = sbParams.toString();
		
		ObservableUtil<ArrayList<BleBodyTemperatureEntity>> util = new ObservableUtil<ArrayList<BleBodyTemperatureEntity>>(context,
				new NetRequestCallback<ArrayList<BleBodyTemperatureEntity>>() {
					
					@Override
					public void onSuccess(ArrayList<BleBodyTemperatureEntity> response) {
						LogUtil.d(TAG, response.toString());
						if (callback != null) {
							callback.onSuccess(response);
						}
					}

					@Override
					public void onError(int ret, JSONObject jsonObject) {
						if (callback != null) {
							try {
								String errorMsg = JsonParseUtil.parseString(jsonObject, "msg");
								if (errorMsg.equals("Bnum_error01")){
									callback.onFailed(0,"");
								}else if (errorMsg.equals("Bnum_error02")){
									callback.onFailed(0, "当前访问的接口有问题了 ~~~~(>_<)~~~~");
								}else {
									callback.onFailed(0, "");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public ArrayList<BleBodyTemperatureEntity> doParse(JSONObject jsonObject)
							throws JSONException {
						
						return doParseTemperatureList(jsonObject);
					}
				});
		
		String url = "";
		
		// Only 9 selects the week path and only 16 the month path; passing a weight code such as 1
		// leaves url empty.
		if(type == TEMPERATURE_DATA_TYPE_WEEK){
			url = GET_TEMPERATURE_WEEK_DATA_URL;
		}else if(type == TEMPERATURE_DATA_TYPE_MONTH){
			url = GET_TEMPERATURE_MONTH_DATA_URL;
		}
		
		util.startGetting(url, params, isShowProgress);
	}
	
    private ArrayList<BleWeightResult> doParseWeightList(JSONObject jsonObject) throws JSONException{
    	// Reads the "weights" array, re-serializes it to a string and lets GsonUtil map each
    	// element to BleWeightResult using the TypeToken's generic type.
    	ArrayList<BleWeightResult> result = GsonUtil.jsonToList(jsonObject.getJSONArray("weights").toString(),new TypeToken<ArrayList<BleWeightResult>>() {}.getType());
		return result;
    }

    private ArrayList<BleBodyTemperatureEntity> doParseTemperatureList(JSONObject jsonObject) throws JSONException{
    	// Same as doParseWeightList, reading the "temperatures" array into
    	// BleBodyTemperatureEntity items.
    	ArrayList<BleBodyTemperatureEntity> result = GsonUtil.jsonToList(jsonObject.getJSONArray("temperatures").toString(),new TypeToken<ArrayList<BleBodyTemperatureEntity>>() {}.getType());
		return result;
    }
    
	/** 提交/保存 血压
	 * @param context
	 * @param mParams  已拼好的参数,为空时由其余参数拼出
	 * @param callback
	 */
	public synchronized void saveBloodmeter(
			final Context context, String mParams,String userId, String deviceId, String dateTime,
			String diastolic, String systolic, String heartrate,
			final NetCallBack<BleBloodPressEntity> callback) {

		// Equivalent to TextUtils.isEmpty(mParams): only a null or empty prepared string causes
		// the parameters to be rebuilt from the separate values.
		if (mParams == null || (mParams != null && mParams.equals(""))) {
			StringBuffer sbParams = new StringBuffer();

			if (!TextUtils.isEmpty(userId)) {
				sbParams.append("userId=").append(userId).append("&");
			}
			// Values are appended as given; a null deviceId, dateTime or reading is written as the
			// text "null" by StringBuffer.append.
			sbParams.append("deviceId=").append(deviceId).append("&");
			sbParams.append("dateTime=").append(dateTime).append("&");
			sbParams.append("diastolic=").append(diastolic).append("&");
			sbParams.append("systolic=").append(systolic).append("&");
			sbParams.append("heartrate=").append(heartrate).append("&");
			// deviceTime is the last pair and carries no trailing '&'.
			sbParams.append("deviceTime=" + DeerDateUtil.getCurrentDate());
			
			final String params = sbParams.toString();
			saveBloodmeter(context, params, SAVE_TYPE_BASE, callback);
		}else {
			// A non-empty mParams is sent as is and the separate reading arguments are ignored.
			saveBloodmeter(context, mParams, SAVE_TYPE_BASE, callback);
		}
	}
	
	/** 提交/保存 血压 ask
	 * @param context
	 * @param bloodmeterId
	 * @param callback
	 */
	public synchronized void saveBloodmeterAsk(
			final Context context, String bloodmeterId, String doctorId,
			final NetCallBack<BleBloodPressEntity> callback) {

    	// The user id comes from AccountKeeper here rather than from a caller argument as in
    	// saveBloodmeter.
    	String userId = AccountKeeper.fetchAccountEntity(context).getUserId();
		StringBuffer sbParams = new StringBuffer();
		
		if(!TextUtils.isEmpty(userId)){
			sbParams.append("userId=").append(userId).append("&");
		}
		sbParams.append("bloodmeterId=").append(bloodmeterId).append("&");
		// doctorId is the last pair, so the string ends without '&'; the bloodmeterId key is what
		// saveDeviceDataReupload uses to tell this request from a plain blood pressure save.
		sbParams.append("doctorId=").append(doctorId);
		String params = sbParams.toString();
		// Sent with save type 1, so a failure is stored under device type 2, the same type as
		// plain blood pressure saves.
		saveBloodmeterAsk(context, params, SAVE_TYPE_BASE, callback);
	}
	
	/** saveBloodmeter 保存血压
	 * @param context
	 * @param params
	 * @param saveType
	 * @param callback
	 */
	public synchronized void saveBloodmeter(final Context context,final String params,
			final int saveType, final NetCallBack<BleBloodPressEntity> callback) {
		
		// Unlike the other saves, the reply is parsed into a BleBloodPressEntity taken from its
		// "bloodmeter" object and handed to the caller.
		ObservableUtil<BleBloodPressEntity> util = new ObservableUtil<BleBloodPressEntity>(context,
				new NetRequestCallback<BleBloodPressEntity>() {

					@Override
					public void onSuccess(BleBloodPressEntity response) {
						if (callback != null) {
							callback.onSuccess(response);
						}
					}

					@Override
					public void onError(int ret, JSONObject jsonObject) {
						if(callback != null){
							// On any error the caller gets code 0 with the request string itself
							// as the message, not the server's msg, so it can keep or show what
							// failed.
							callback.onFailed(0, params);
						}
						
						// Here the caller is told first and the record stored afterwards, the
						// reverse of the weight and temperature handlers.
						saveUploadFailData(context,saveType,2,params);
					}

					@Override
					public BleBloodPressEntity doParse(JSONObject jsonObject)
							throws JSONException {
						
						return doParseBloodPress(jsonObject);
					}
				});
		
		util.startGetting(SAVE_BLOODMETER_URL, params, false);
	}
	
	/** saveBloodmeterAsk 保存血压 ask
	 * @param context
	 * @param params
	 * @param saveType
	 * @param callback
	 */
	public synchronized void saveBloodmeterAsk(final Context context,final String params,
			final int saveType, final NetCallBack<BleBloodPressEntity> callback) {
		// Mirrors saveBloodmeter except for the path; both parse the same "bloodmeter" reply
		// object.
		ObservableUtil<BleBloodPressEntity> util = new ObservableUtil<BleBloodPressEntity>(context,
				new NetRequestCallback<BleBloodPressEntity>() {

					@Override
					public void onSuccess(BleBloodPressEntity response) {
						if (callback != null) {
							callback.onSuccess(response);
						}
					}

					@Override
					public void onError(int ret, JSONObject jsonObject) {
						if(callback != null){
							// As in saveBloodmeter, the failed parameter string is returned as the
							// message.
							callback.onFailed(0, params);
						}
						
						// Stored as device type 2; its "bloodmeterId=" key later routes the resend
						// to the ask path.
						saveUploadFailData(context,saveType,2,params);
					}

					@Override
					public BleBloodPressEntity doParse(JSONObject jsonObject)
							throws JSONException {
						
						return doParseBloodPress(jsonObject);
					}
				});
		
		// Save type 2 passed in here means a failure is not stored again.
		util.startGetting(SAVE_BLOODMETER_ASK_URL, params, false);
	}
	
	/** 取得数据 血压
	 * @param context 上下文信息
	 * @param type  取得类型(一周 一个月)
	 * @param callback  网络回调
	 */
	public synchronized void requestBloodPressData(final Context context, String userId, final int type, boolean isShowProgress, final NetCallBack<ArrayList<BleBloodPressEntity>> callback) {

    	// The user id is the only parameter; the period is expressed by which of the two paths is
    	// chosen.
    	StringBuffer sbParams = new StringBuffer();
		if(!TextUtils.isEmpty(userId)){
			sbParams.append("userId=").append(userId).append("&");
		}
		
		String params = sbParams.toString();
		
		ObservableUtil<ArrayList<BleBloodPressEntity>> util = new ObservableUtil<ArrayList<BleBloodPressEntity>>(context,
				new NetRequestCallback<ArrayList<BleBloodPressEntity>>() {
					
					@Override
					public void onSuccess(ArrayList<BleBloodPressEntity> response) {
						LogUtil.d(TAG, response.toString());
						if (callback != null) {
							callback.onSuccess(response);
						}
					}

					@Override
					public void onError(int ret, JSONObject jsonObject) {
						if (callback != null) {
							try {
								String errorMsg = JsonParseUtil.parseString(jsonObject, "msg");
								if (errorMsg.equals("Bnum_error01")){
									callback.onFailed(0,"");
								}else if (errorMsg.equals("Bnum_error02")){
									callback.onFailed(0, "当前访问的接口有问题了 ~~~~(>_<)~~~~");
								}else {
									callback.onFailed(0, "");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public ArrayList<BleBloodPressEntity> doParse(JSONObject jsonObject)
							throws JSONException {
						
						return doParseBloodPressList(jsonObject);
					}
				});
		
		String url = "";
		
		// 3 selects the week path and 4 the month path; other values send the request to an empty
		// path.
		if(type == BLOODPRESS_DATA_TYPE_WEEK){
			url = GET_BLOODPRESS_WEEK_DATA_URL;
		}else if(type == BLOODPRESS_DATA_TYPE_MONTH){
			url = GET_BLOODPRESS_MONTH_DATA_URL;
		}
		
		util.startGetting(url, params, isShowProgress);
	}
	
    /** 血压 列表数据 解析
     * @param jsonObject
     * @return
     * @throws JSONException
     */
    private ArrayList<BleBloodPressEntity> doParseBloodPressList(JSONObject jsonObject) throws JSONException{
    	
    	// The reply key is "bloodMeters" with a capital M, unlike "bloodmeter" used for a single
    	// record in doParseBloodPress.
    	ArrayList<BleBloodPressEntity> result = GsonUtil.jsonToList(jsonObject.getJSONArray("bloodMeters").toString(),new TypeToken<ArrayList<BleBloodPressEntity>>() {}.getType());
		return result;
    }

    /** 血压 数据 解析
     * @param jsonObject
     * @return
     * @throws JSONException
     */
    private BleBloodPressEntity doParseBloodPress(JSONObject jsonObject) throws JSONException{
    	
    	// getJSONObject throws JSONException when "bloodmeter" is absent, which ends parsing of
    	// the save reply.
    	BleBloodPressEntity result =  GsonUtil.jsonToBean(jsonObject.getJSONObject("bloodmeter").toString(), BleBloodPressEntity.class);
		return result;
    }
    
	/** 提交/保存 胎心
	 * @param context
	 * @param paramMap
	 * @param callback
	 */
	public synchronized void saveFetalHeart(final Context context,
			HashMap<String, Object> paramMap, final NetCallBack<Void> callback) {
    	// Every map entry becomes key=value&, then deviceTime closes the string, e.g. {userId=42}
    	// gives "userId=42&deviceTime=<date>".
    	StringBuffer sbParams = new StringBuffer();
		
		// Pairs come out in HashMap iteration order, not insertion order, so nothing may depend on
		// the position of a key.
		Iterator<String> iterator = paramMap.keySet().iterator();
		while(iterator.hasNext()){
			String key = iterator.next();
			sbParams.append(key).append("=").append(paramMap.get(key)).append("&");
		}
		
		// deviceTime is added after the map entries; a map that already has a deviceTime key
		// produces that key twice.
		sbParams.append("deviceTime=" + DeerDateUtil.getCurrentDate());
		
		final String params = sbParams.toString();
		ObservableUtil<Void> util = new ObservableUtil<Void>(context,
				new NetRequestCallback<Void>() {

					@Override
					public void onSuccess(Void response) {
					}

					@Override
					public void onError(int ret, JSONObject jsonObject) {
						
						// Always save type 1, so every failed fetal heart upload is stored under
						// device type 5.
						saveUploadFailData(context,SAVE_TYPE_BASE,5,params);
					}

					@Override
					public Void doParse(JSONObject jsonObject)
							throws JSONException {
						System.out.println(jsonObject);
						return null;
					}

				});
		
		// Called directly from saveFetalHeart; there is no public overload taking a prepared
		// string for this device.
		util.startGetting(SAVE_FETAL_HEART_URL, params, false);
	}

	/** 取得数据 胎心
	 * @param context 上下文信息
	 * @param type  取得类型(一周 一个月)
	 * @param callback  网络回调
	 */
	public synchronized void requestFetalHeartData(final Context context, String userId, final int type, boolean isShowProgress, final NetCallBack<ArrayList<BleFetalHeartWebEntity>> callback) {

    	// The user id is the only parameter; the week or month choice is made by the path below.
    	StringBuffer sbParams = new StringBuffer();
		if(!TextUtils.isEmpty(userId)){
			sbParams.append("userId=").append(userId).append("&");
		}
		
		String params = sbParams.toString();
		
		ObservableUtil<ArrayList<BleFetalHeartWebEntity>> util = new ObservableUtil<ArrayList<BleFetalHeartWebEntity>>(context,
				new NetRequestCallback<ArrayList<BleFetalHeartWebEntity>>() {
					
					@Override
					public void onSuccess(ArrayList<BleFetalHeartWebEntity> response) {
						LogUtil.d(TAG, response.toString());
						if (callback != null) {
							callback.onSuccess(response);
						}
					}

					@Override
					public void onError(int ret, JSONObject jsonObject) {
						if (callback != null) {
							try {
								String errorMsg = JsonParseUtil.parseString(jsonObject, "msg");
								if (errorMsg.equals("Bnum_error01")){
									callback.onFailed(0,"");
								}else if (errorMsg.equals("Bnum_error02")){
									callback.onFailed(0, "当前访问的接口有问题了 ~~~~(>_<)~~~~");
								}else {
									callback.onFailed(0, "");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public ArrayList<BleFetalHeartWebEntity> doParse(JSONObject jsonObject)
							throws JSONException {
						
						return doParseFetalHeartList(jsonObject);
					}
				});
		
		String url = "";
		
		// 5 selects the week path and 6 the month path; any other code leaves url empty.
		if(type == FETALHEART_DATA_TYPE_WEEK){
			url = GET_FETALHEART_WEEK_DATA_URL;
		}else if(type == FETALHEART_DATA_TYPE_MONTH){
			url = GET_FETALHEART_MONTH_DATA_URL;
		}
		
		util.startGetting(url, params, isShowProgress);
	}

	/** 胎心 列表数据 解析
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	private ArrayList<BleFetalHeartWebEntity> doParseFetalHeartList(JSONObject jsonObject) throws JSONException{

		// Reads the "hearts" array into BleFetalHeartWebEntity items; a missing key throws
		// JSONException.
		ArrayList<BleFetalHeartWebEntity> result = GsonUtil.jsonToList(jsonObject.getJSONArray("hearts").toString(),new TypeToken<ArrayList<BleFetalHeartWebEntity>>() {}.getType());
		return result;
	}
	
	/** saveWristStrap 保存手环
	 * @param context
	 * @param params
	 * @param saveType
	 * @param callback
	 */
	public synchronized void saveWristStrap(final Context context,final String params,
			final int saveType, final NetCallBack<Void> callback) {
		// Sends a prepared wrist strap parameter string; both outcomes log saveType and params
		// before anything else.
		ObservableUtil<Void> util = new ObservableUtil<Void>(context,
				new NetRequestCallback<Void>() {

					@Override
					public void onSuccess(Void response) {
						Log.i("onSuccess", "saveType = " + saveType);
						Log.i("onSuccess", "params = " + params);
					}

					@Override
					public void onError(int ret, JSONObject jsonObject) {
						Log.i("onError", "saveType = " + saveType);
						Log.i("onError", "params = " + params);
						// Device type 4 is the code saveDeviceDataReupload maps back to the wrist
						// strap save path.
						saveUploadFailData(context,saveType,4,params);
					}

					@Override
					public Void doParse(JSONObject jsonObject)
							throws JSONException {
						System.out.println(jsonObject);
						return null;
					}
				});
		
		// Uses the "/appWristStrap" prefix rather than the shared device service prefix.
		util.startGetting(SAVE_WRISTSTRAP_URL, params, false);
	}

	/** 提交/保存 手环
	 * @param context
	 * @param paramMaps
	 * @param callback
	 */
	public synchronized void saveWristStraps(final Context context,ArrayList<HashMap<String, Object>> paramMaps, final NetCallBack<Void> callback) {
    	
    	// The whole list of maps becomes one JSON array string, so many records go in one request.
    	String params = GsonUtil.objectToJson(paramMaps);

    	StringBuffer sbParams = new StringBuffer();
		
    	// The JSON array is appended unchanged as the value of info, e.g.
    	// "info=[{...},{...}]&deviceTime=<date>".
    	sbParams.append("info=").append(params);
		sbParams.append("&deviceTime=" + DeerDateUtil.getCurrentDate());
		
		// First upload, so a failure stores the whole batch string as one record under device type
		// 4.
		saveWristStrap(context, sbParams.toString(), SAVE_TYPE_BASE, callback);
	}
	
	/** 取得数据 手环
	 * @param context 上下文信息
	 * @param type  取得类型(一周 一个月)
	 * @param callback  网络回调
	 */
	public synchronized void requestWristStrapData(final Context context, String userId, final int type, boolean isShowProgress, final NetCallBack<ArrayList<BleWristStrapWebEntity>> callback) {

    	// Builds "userId=42&version=<app version code>"; both pairs are skipped together when
    	// userId is empty, leaving an empty string.
    	StringBuffer sbParams = new StringBuffer();
		if(!TextUtils.isEmpty(userId)){
			sbParams.append("userId=").append(userId).append("&");
			
			// The version pair is placed inside the userId check, so it is sent only when a user
			// id is present.
			sbParams.append("version=" + DeviceInfo.getVersionCode(context));
		}
		
		String params = sbParams.toString();
		
		ObservableUtil<ArrayList<BleWristStrapWebEntity>> util = new ObservableUtil<ArrayList<BleWristStrapWebEntity>>(context,
				new NetRequestCallback<ArrayList<BleWristStrapWebEntity>>() {
					
					@Override
					public void onSuccess(ArrayList<BleWristStrapWebEntity> response) {
						LogUtil.d(TAG, response.toString());
						if (callback != null) {
							callback.onSuccess(response);
						}
					}

					@Override
					public void onError(int ret, JSONObject jsonObject) {
						if (callback != null) {
							try {
								String errorMsg = JsonParseUtil.parseString(jsonObject, "msg");
								if (errorMsg.equals("Bnum_error01")){
									callback.onFailed(0,"");
								}else if (errorMsg.equals("Bnum_error02")){
									callback.onFailed(0, "当前访问的接口有问题了 ~~~~(>_<)~~~~");
								}else {
									callback.onFailed(0, "");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public ArrayList<BleWristStrapWebEntity> doParse(JSONObject jsonObject)
							throws JSONException {
						
						return doParseWristStrapList(jsonObject);
					}
				});
		
		String url = "";
		
		// 7 selects the week path and 8 the month path; any other code leaves url empty.
		if(type == WRISTSTRAP_DATA_TYPE_WEEK){
			url = GET_WRISTSTRAP_WEEK_DATA_URL;
		}else if(type == WRISTSTRAP_DATA_TYPE_MONTH){
			url = GET_WRISTSTRAP_MONTH_DATA_URL;
		}
		
		util.startGetting(url, params, isShowProgress);
	}
	
    /** 手环 列表数据 解析
     * @param jsonObject
     * @return
     * @throws JSONException
     */
    private ArrayList<BleWristStrapWebEntity> doParseWristStrapList(JSONObject jsonObject) throws JSONException{
    	
		// Reads the "infoList" array into BleWristStrapWebEntity items.
		ArrayList<BleWristStrapWebEntity> result = GsonUtil.jsonToList(jsonObject.getJSONArray("infoList").toString(),new TypeToken<ArrayList<BleWristStrapWebEntity>>() {}.getType());
		return result;
    }

    /** 提交血糖结果
     * @param context
     * @param checkType  血糖测量类型
     * @param cNumber     血糖含量
     * @param callback
     */
    public void saveBloodGluData (final Context context, String checkType, double cNumber, final NetCallBack<Void> callback) {
    	
    	// The user id comes from AccountKeeper and the deviceId from the stored blood glucose MAC
    	// held by DetectKeeper.
    	String userId = AccountKeeper.fetchAccountEntity(context).getUserId();
    	String mac = DetectKeeper.fetchBloodGlucoseMac(context);
    	StringBuffer sbParams = new StringBuffer();
    	// Unlike the other builders, userId is appended even when empty, e.g.
    	// "userId=&deviceId=...&checkType=...&cNumber=5.6&deviceTime=<date>".
    	sbParams.append("userId=").append(userId).append("&")
    			.append("deviceId=").append(mac).append("&")
    			.append("checkType=").append(checkType).append("&")
    			.append("cNumber=").append(cNumber).append("&")
    			.append("deviceTime=" + DeerDateUtil.getCurrentDate());
    	
    	// First upload, so a failure here is stored under device type 3.
    	saveBloodGluData(context, sbParams.toString(), SAVE_TYPE_BASE, callback);
    }
    
    /** saveBloodGluData 保存血糖
     * @param context
     * @param params
     * @param saveType    保存状态,本地保存
     * @param callback
     */
    public void saveBloodGluData (final Context context,final String params,final int saveType, final NetCallBack<Void> callback) {
    	
    	// This method and its overload are not synchronized, unlike the other save and request
    	// methods, so calls may overlap with them on the same instance.
    	ObservableUtil<Void> util = new ObservableUtil<Void>(context,
    			new NetRequestCallback<Void>() {

    		@Override
    		public void onSuccess(Void response) {
    			if (callback != null) {
    				callback.onSuccess(response);
    			}
    		}

    		@Override
    		public void onError(int ret, JSONObject jsonObject) {
    			// Stores before the caller is told; the caller then gets the server's ret with an
    			// empty message, without reading msg.
    			saveUploadFailData(context,saveType,3,params);
    			
    			if(callback != null){
    				callback.onFailed(ret, "");
    			}
    		}

    		@Override
    		public Void doParse(JSONObject jsonObject)
    				throws JSONException {
    			System.out.println(jsonObject);
    			return null;
    		}

    	});
    	
    	// Blood glucose paths have no ".do" suffix, unlike the other devices.
    	util.startGetting(SAVE_BLOODGLU_URL, params, false);
    }
    
    /** 取得 血糖 图表所需数据
     * @param context
     * @param userId
     * @param type  week:一周, month:一月,
     * @param callback
     */
    public void requestBloodGluChartData(final Context context, String userId, String type, boolean isShowProgress, final NetCallBack<Map<String, List<BloodGluEntity>>> callback) {
    	
    	// Builds e.g. "userId=42&timeType=week&"; timeType is always present, even when userId is
    	// left out.
    	StringBuffer sbParams = new StringBuffer();
    	
    	if(!TextUtils.isEmpty(userId)){
    		sbParams.append("userId=").append(userId).append("&");
    	}
    	
    	// type is sent as given, normally BLOODGLU_DATA_TYPE_WEEK or BLOODGLU_DATA_TYPE_MONTH; no
    	// check is made here.
    	sbParams.append("timeType=").append(type).append("&");
    	
    	String params = sbParams.toString();
    	
    	ObservableUtil<Map<String, List<BloodGluEntity>>> util = new ObservableUtil<Map<String, List<BloodGluEntity>>>(context,
    			new NetRequestCallback<Map<String, List<BloodGluEntity>>>() {
    		
    		@Override
    		public void onSuccess(Map<String, List<BloodGluEntity>> response) {
    			LogUtil.d(TAG, response.toString());
    			if (callback != null) {
    				callback.onSuccess(response);
    			}
    		}
    		
    		@Override
    		public void onError(int ret, JSONObject jsonObject) {
    			if (callback != null) {
					try {
						String errorMsg = JsonParseUtil.parseString(jsonObject, "msg");
						if (errorMsg.equals("Bnum_error01")){
							callback.onFailed(0,"");
						}else if (errorMsg.equals("Bnum_error02")){
							callback.onFailed(0, "当前访问的接口有问题了 ~~~~(>_<)~~~~");
						}else {
							callback.onFailed(0, "");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
    		}
    		
    		@Override
    		public Map<String, List<BloodGluEntity>> doParse(JSONObject jsonObject)
    				throws JSONException {
    			
    			return doParseBloodGluChartList(jsonObject);
    		}
    	});
    	
    	// Same parameters as requestBloodGluData but a different path and a reply shaped as key to
    	// list.
    	util.startGetting(GET_BLOODGLU_CHART_LIST_URL, params, isShowProgress);
    }

    /** 取得 血糖 列表所需数据
     * @param context
     * @param userId
     * @param type  week:一周, month:一月,
     * @param callback
     */
    public void requestBloodGluData(final Context context, String userId, String type, boolean isShowProgress, final NetCallBack<Map<String, Map<String, BloodGluEntity>>> callback) {
    	
    	// Same parameter string as requestBloodGluChartData; the two differ in path and in the
    	// reply shape.
    	StringBuffer sbParams = new StringBuffer();
    	
    	if(!TextUtils.isEmpty(userId)){
    		sbParams.append("userId=").append(userId).append("&");
    	}
    	
    	sbParams.append("timeType=").append(type).append("&");
    	
    	String params = sbParams.toString();
    	
    	ObservableUtil<Map<String, Map<String, BloodGluEntity>>> util = new ObservableUtil<Map<String, Map<String, BloodGluEntity>>>(context,
    			new NetRequestCallback<Map<String, Map<String, BloodGluEntity>>>() {
    		
    		@Override
    		public void onSuccess(Map<String, Map<String, BloodGluEntity>> response) {
    			LogUtil.d(TAG, response.toString());
    			if (callback != null) {
    				callback.onSuccess(response);
    			}
    		}
    		
    		@Override
    		public void onError(int ret, JSONObject jsonObject) {
    			if (callback != null) {
					try {
						String errorMsg = JsonParseUtil.parseString(jsonObject, "msg");
						if (errorMsg.equals("Bnum_error01")){
							callback.onFailed(0,"");
						}else if (errorMsg.equals("Bnum_error02")){
							callback.onFailed(0, "当前访问的接口有问题了 ~~~~(>_<)~~~~");
						}else {
							callback.onFailed(0, "");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
    		}
    		
    		@Override
    		public Map<String, Map<String, BloodGluEntity>> doParse(JSONObject jsonObject)
    				throws JSONException {
    			
    			return doParseBloodGluList(jsonObject);
    		}
    	});
    	
    	// The reply is parsed into outer key to inner key to single BloodGluEntity.
    	util.startGetting(GET_BLOODGLU_LIST_URL, params, isShowProgress);
    }
    
    /** 血糖 TreeMap 列表数据 解析
     * @param jsonObject
     * @return
     * @throws JSONException
     */
    private TreeMap<String, Map<String, BloodGluEntity>> doParseBloodGluList(JSONObject jsonObject) throws JSONException{
    	
    	// Parsing into a TreeMap makes the caller iterate the outer keys in natural string order
    	// whatever order the server used.
    	TreeMap<String, Map<String,BloodGluEntity>> result = GsonUtil.jsonToMap(jsonObject.getJSONObject("data").toString(),new TypeToken<TreeMap<String, Map<String, BloodGluEntity>>>() {}.getType());
    	return result;
    }

    /** 血糖 TreeMap 列表数据 图表所需 解析
     * @param jsonObject
     * @return
     * @throws JSONException
     */
    private TreeMap<String, List<BloodGluEntity>> doParseBloodGluChartList(JSONObject jsonObject) throws JSONException{
    	
    	// Same as doParseBloodGluList but each outer key maps to a list of readings.
    	TreeMap<String, List<BloodGluEntity>> result = GsonUtil.jsonToMap(jsonObject.getJSONObject("data").toString(),new TypeToken<TreeMap<String, List<BloodGluEntity>>>() {}.getType());
    	return result;
    }
    
	/** 数据上传失败后，存到本地
	 * 设备类型（1:体脂计 2:血压计 3:血糖仪 4:手环 5:胎心仪 6:体温计）
	 */
	private void saveUploadFailData(Context context ,int saveType ,int deviceType ,String deviceData){
		// Only save type 1 is stored; a call with save type 2, used for resends, stores nothing,
		// so a resend that fails again adds no new record.
		if(saveType == 1){
			// A fresh manager is created for each failure and bound to the current user id, or to
			// an empty id when no account exists.
			storageManager = new DeviceStorageManager(context, getUserId(context));
			// The record holds the device type, the exact parameter string and the current time in
			// milliseconds as text, which is all saveDeviceDataReupload needs to resend.
			storageManager.addDeviceData(deviceType, deviceData, System.currentTimeMillis()+"");
		}
	}
	
	/** 重新上传保存
	 * @param context
	 * @param deviceData
	 * @param callback
	 */
	public void saveDeviceDataReupload(final Context context,final DeviceStorageEntity deviceData,final NetCallBack<Void> callback) {
		
    	// The stored string was sent before and is reused unchanged, including its original
    	// deviceTime.
    	final String params = deviceData.getDeviceData();
    	String url = "";
    	// Device type codes match those given by the save methods to saveUploadFailData.
    	switch (deviceData.getDeviceType()) {
		case 1:  //体重
			url = SAVE_WEIGHT_URL;
			break;

		case 2:  //血压
			// Plain blood pressure saves and ask saves are both stored as type 2; a string such as
			// "userId=42&bloodmeterId=7&doctorId=3" contains "bloodmeterId=" and goes to the ask
			// path, all others to the plain path.
			url = (params != null && params.contains("bloodmeterId=")) ? SAVE_BLOODMETER_ASK_URL : SAVE_BLOODMETER_URL;
			break;

		case 3:  //血糖
			url = SAVE_BLOODGLU_URL;
			break;

		case 4:  //手环
			url = SAVE_WRISTSTRAP_URL;
			break;

		case 5:  //胎心仪
			url = SAVE_FETAL_HEART_URL;
			break;

		case 6:  //体温计
			url = SAVE_TEMPERATURE_URL;
			break;
		}
    	
    	// An unknown device type leaves url empty and the caller gets -1 with an empty message and
    	// no request is sent.
    	if(TextUtils.isEmpty(url)){
			if (callback != null) {
				callback.onFailed(-1, "");
			}
    	}else{
    		// This callback never calls saveUploadFailData, so a failed resend leaves no extra
    		// local record.
    		ObservableUtil<Void> util = new ObservableUtil<Void>(context,
    				new NetRequestCallback<Void>() {

    					@Override
    					public void onSuccess(Void response) {
    						if (callback != null) {
    							callback.onSuccess(response);
    						}
    					}

    					@Override
    					public void onError(int ret, JSONObject jsonObject) {
    						// The server's ret is passed on with an empty message; msg in the
    						// reply is not read.
    						if(callback != null){
    							callback.onFailed(ret, "");
    						}
    					}

    					@Override
    					public Void doParse(JSONObject jsonObject)
    							throws JSONException {
    						System.out.println(jsonObject);
    						return null;
    					}

    				});

    		// Sent without a progress indicator, like the first-time saves.
    		util.startGetting(url, params, false);
    	}
		
	}
}
