/*
 * Sends prenatal-check requests to the server and turns the JSON replies into entity objects or
 * lists that are handed to a NetCallBack. Most request methods build a "key=value&..." string from
 * their arguments, often adding the account's user id, and pick an endpoint path. They then give
 * ObservableUtil a NetRequestCallback whose doParse calls one of the private parse helpers below,
 * after which ObservableUtil reports through onSuccess or onError. Save and update go a different
 * way: uploadFile posts files on a new thread and passes the outcome back through a Handler. The
 * list parsers share one rule: an array that serializes as "[null]" becomes an empty list, and any
 * other array is mapped by Gson.
 */
package com.dalberen.qinzhou.checknotify;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dalberen.qinzhou.config.DeerConfig;
import com.dalberen.qinzhou.mine.mydoctor.MyDoctorInfoEntity;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.ObservableUtil;
import com.dalberen.qinzhou.net.logic.AccountLogic;
import com.dalberen.qinzhou.util.DeviceInfo;
import com.dalberen.qinzhou.util.GsonUtil;
import com.dalberen.qinzhou.util.HttpRequest;
import com.dalberen.qinzhou.util.JsonParseUtil;
import com.dalberen.qinzhou.util.LogUtil;
import com.dalberen.qinzhou.util.StringUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckNotifyLogic {
	private final String TAG = CheckNotifyLogic.class.getSimpleName();
	/**
	 * Shared instance, created on the first getInstance call and reused after that.
	 */
	private static CheckNotifyLogic logic = null;

	/**
	 * Most endpoint paths below build on SERVICE_NAME. Only the doctor-list path uses
	 * SERVICE_NAME_NEW.
	 */
	private final String SERVICE_NAME = "/appAntenatals";
	private final String SERVICE_NAME_NEW = "/appNewAntametal";

	private final String CHECK_NOTIFY_DATA = SERVICE_NAME
			+ "/listAllItemHospitals";
	private final String CHECK_HISTORY_LIST_URL = SERVICE_NAME
			+ "/findOutpatientc.do";
	private final String CHECK_NOTIFY_BASE_URL = SERVICE_NAME + "/findData.do";
	/**
	 * Unlike the other paths, save and update include DeerConfig.SERVER_HOST. They are the only
	 * paths handed to HttpRequest.postFiles through uploadFile rather than to ObservableUtil.
	 */
	private final String CHECK_NOTIFY_DATA_SAVE = DeerConfig.SERVER_HOST + SERVICE_NAME + "/saveOutpatientc.do";
	private final String CHECK_NOTIFY_DATA_UPDATE = DeerConfig.SERVER_HOST + SERVICE_NAME + "/updateOutpatientc.do";
	private final String CHECK_NOTIFY_DOCTOR_LIST_URL = SERVICE_NAME_NEW + "/doctorList.do";

	private final String CHECK_NOTIFY_DATA_LIST_URL = SERVICE_NAME + "/findOutpatientByUser";
	private final String CHECK_NOTIFY_DETAIL_URL = SERVICE_NAME + "/getOutpatientReport";
	private final String CHECK_NOTIFY_FINISHANTENATALUSERITEM_URL = SERVICE_NAME + "/finishAntenatalUserItem";

	private final boolean isShowDialog = true;

	private CheckNotifyLogic() {
	}

	/**
	 * Creates the instance when the field is still null and otherwise returns the existing one.
	 */
	public static CheckNotifyLogic getInstance() {
		if (null == logic) {
			logic = new CheckNotifyLogic();
		}
		return logic;
	}

	/**
	 * 获得账户id
	 * 
	 * @param context
	 * @return
	 */
	private String getUserId(Context context) {
		// A fresh AccountLogic is built on every call, and the id is read from whatever account it
		// returns for this context.
		AccountLogic logic = new AccountLogic();
		return logic.getAccount(context).getUserId();
	}

	/**
	 * 确定状态
	 * @param context		获得context的对象
	 * @param titleId		孕几次检查item的id
	 * @param dueDate		预产期
	 * @param callback		回调
	 */
	public synchronized void finishAntenatalUserItem(Context context,String time, String titleId,
			String dueDate,final NetCallBack<Void> callback) {
		// Values are joined exactly as passed. For example, time "3" and titleId "12" give
		// "time=3&titleId=12&userId=<account id>&dueDate=<dueDate>".
		String param = "time=" + time + "&titleId=" + titleId + "&userId=" + getUserId(context)
				+ "&dueDate=" + dueDate;

		ObservableUtil<Void> observableUtil = new ObservableUtil<Void>(context,
				new ObservableUtil.NetRequestCallback<Void>() {

					@Override
					public Void doParse(JSONObject jsonObject) throws JSONException {
						// The reply body is not read, so a success reaches the caller as
						// onSuccess(null).
						return null;
					}

					@Override
					public void onSuccess(Void data) {
						if (null != callback) {
							callback.onSuccess(data);
						}
					}

					@Override
					public void onError(int errorCode, JSONObject jsonObject) {
						if (null != callback) {
							// Every failure becomes code -1 with a fixed message, and the server's
							// errorCode and reply are dropped.
							callback.onFailed(-1, "数据跑丢了");
						}
					}
				});
		// The third argument is the same flag that reqCheckNotifyInfoNew's callers pass as
		// showLoading.
		observableUtil.startGetting(CHECK_NOTIFY_FINISHANTENATALUSERITEM_URL, param, true);
	}

	/**
	 * 产检记录主页
	 * @param context			获得context的对象
	 * @param hospitalId		医院id
	 * @param acount			孕几次查询标记
	 * @param callback			回调
	 */
	public synchronized void reqCheckNotifyData(Context context, String hospitalId, String acount,
			final NetCallBack<List<CheckListEntity>> callback) {
		
		// Only the hospital id and the "acount" marker are sent; no user id is added here.
		String param = "hospitalId="+hospitalId +"&acount="+ acount;

		ObservableUtil<List<CheckListEntity>> observableUtil = new ObservableUtil<List<CheckListEntity>>(context,
				new ObservableUtil.NetRequestCallback<List<CheckListEntity>>() {

					@Override
					public List<CheckListEntity> doParse(JSONObject jsonObject) throws JSONException {
						// Reads the "hlist" array of the reply.
						return parseCheckInfo(jsonObject);
					}

					@Override
					public void onSuccess(List<CheckListEntity> data) {
						if (null != callback) {
							callback.onSuccess(data);
						}
					}

					@Override
					public void onError(int errorCode, JSONObject jsonObject) {
						if (null != callback) {
							callback.onFailed(-1, "数据跑丢了");
						}
					}
				});
		observableUtil.startGetting(CHECK_NOTIFY_DATA, param, true);
	}
	

	
	/**
	 * 产检记录历史页面
	 * @param context			获得context的对象
	 * @param callback			回调
	 */
	public synchronized void reqCheckHistoryData(Context context, final NetCallBack<List<CheckNotifyHistoryEntity>> callback) {

		// History is requested by the account's user id alone, and the third argument to
		// startGetting below is false.
		String param = "uid="+getUserId(context);

		ObservableUtil<List<CheckNotifyHistoryEntity>> observableUtil = new ObservableUtil<List<CheckNotifyHistoryEntity>>(context,
				new ObservableUtil.NetRequestCallback<List<CheckNotifyHistoryEntity>>() {

					@Override
					public List<CheckNotifyHistoryEntity> doParse(JSONObject jsonObject) throws JSONException {
						return parseCheckHistory(jsonObject);
					}

					@Override
					public void onSuccess(List<CheckNotifyHistoryEntity> data) {
						if (null != callback) {
							callback.onSuccess(data);
						}
					}

					@Override
					public void onError(int errorCode, JSONObject jsonObject) {
						if (null != callback) {
							callback.onFailed(-1, "当前页面数据跑丢了");
						}
					}
				});
		observableUtil.startGetting(CHECK_HISTORY_LIST_URL, param, false);
	}
	
	/**
	 * 底部抽屉
	 * @param requestParam		选择类型对应的参数
	 * @param baseType	 		1:选择医院 2: 选择科室 3:选择医生
	 */
	public synchronized void reqCheckNotifyAddBaseData(Context context, String requestParam, final int baseType, final NetCallBack<List<CheckNotifyBaseEntity>> callback) {

		// 定义应答回调处理
		ObservableUtil<List<CheckNotifyBaseEntity>> observableUtil = new ObservableUtil<List<CheckNotifyBaseEntity>>(context,
				new ObservableUtil.NetRequestCallback<List<CheckNotifyBaseEntity>>() {

					@Override
					public List<CheckNotifyBaseEntity> doParse(JSONObject jsonObject) throws JSONException {
						
						// baseType picks which array is read from the same findData.do reply: 1
						// reads hospitalList, 2 reads officeList and 3 reads doctorList. For
						// example, baseType 2 calls parseOfficeList. Any other value returns null,
						// and that null is passed to onSuccess.
						if (baseType == TYPE_BASE_HOSPITAL) {
							return parseHosptialList(jsonObject);
						} else if (baseType == TYPE_BASE_OFFICE) {
							return parseOfficeList(jsonObject);
						} else if (baseType == TYPE_BASE_DOCTOR) {
							return parseDoctorList(jsonObject);
						} 
						return null;
					}

					@Override
					public void onSuccess(List<CheckNotifyBaseEntity> data) {
						if (null != callback) {
							callback.onSuccess(data);
						}
					}

					@Override
					public void onError(int errorCode, JSONObject jsonObject) {
						if (null != callback) {
							callback.onFailed(-1, "当前页面数据跑丢了");
						}
					}
				});
		// requestParam is sent as the caller built it. It is what decides the reply the server
		// sends for the chosen baseType.
		observableUtil.startGetting(CHECK_NOTIFY_BASE_URL, requestParam, true);
	}

	/**
	 * 产检信息添加(保存)
	 * @param context			获得context的对象
	 * @param filePaths			报告：String[0]表示没传检查报告
	 * @param entity			数据
	 * @param callback			回调
	 */
	public void reqCheckNotifySave(Context context, String[] filePaths,
			CheckNotifyHistoryEntity entity, final NetCallBack<String> callback) {
		// Nothing is sent without a non-empty user id. In that case the callback gets onSuccess
		// with an empty string, which is the same channel a real reply uses.
		String userId = getUserId(context);
		if (userId != null && !TextUtils.isEmpty(userId)) {
			// Required fields are always appended. A null getter result appears as the text null,
			// because that is how Java string concatenation renders a null.
			String param = "uid=" + userId + "&hospitalId="
					+ entity.getHospitalId() + "&officeId="
					+ entity.getOfficeId() + "&doctorId="
					+ entity.getDoctorId() + "&pregnancy="
					+ entity.getPregnancy() + "&check="
					+ entity.getCheck() + "&systolic="
					+ entity.getSystolic() + "&diastolic="
					+ entity.getDiastolic() + "&womb="
					+ entity.getWomb() + "&outpatientpDate="
					+ entity.getOutpatientpDate();

			// Weight, waist and heart are added only when they are non-empty, whereas the update
			// request always sends them.
			if (!TextUtils.isEmpty(entity.getWeight())) {
				param += "&weight=" + entity.getWeight();
			}
			if (!TextUtils.isEmpty(entity.getWaist())) {
				param += "&waist=" + entity.getWaist();
			}
			if (!TextUtils.isEmpty(entity.getHeart())) {
				param += "&heart=" + entity.getHeart();
			}
			// The app version code goes only into the save request and is appended last.
			param += "&version=" + DeviceInfo.getVersionCode(context);

			// filePaths may be a zero-length array, which the method documentation defines as no
			// report files.
			uploadFile(context, CHECK_NOTIFY_DATA_SAVE, filePaths, param,
					callback);
		} else if (callback != null) {
			callback.onSuccess("");
		}
	}

	/**
	 * Builds the same form as the save request, plus the record id ("oid") and the caller-built
	 * delFiles and allFiles strings, then posts through uploadFile. A missing user id
	 * short-circuits to onSuccess("") as in the save request.
	 */
	@SuppressLint("HandlerLeak")
	public void reqCheckNotifyUpdate(Context context, String delFileParam,
			String allFileParam, String[] filePaths,
			CheckNotifyHistoryEntity entity, final NetCallBack<String> callback) {
		String userId = getUserId(context);
		if (userId != null && !TextUtils.isEmpty(userId)) {
			String param = "uid=" + userId + "&hospitalId="
					+ entity.getHospitalId() + "&officeId="
					+ entity.getOfficeId() + "&doctorId="
					+ entity.getDoctorId() + "&pregnancy="
					+ entity.getPregnancy() + "&check="
					+ entity.getCheck() + "&weight="
					+ entity.getWeight() + "&waist="
					+ entity.getWaist() + "&heart="
					+ entity.getHeart() + "&systolic="
					+ entity.getSystolic() + "&diastolic="
					+ entity.getDiastolic() + "&womb="
					+ entity.getWomb() + "&outpatientpDate="
					+ entity.getOutpatientpDate();

			// delFileParam and allFileParam are inserted exactly as given, so the caller must
			// format them as the server expects.
			param += "&oid=" + entity.getId() + "&delFiles=" + delFileParam
					+ "&allFiles=" + allFileParam;

			uploadFile(context, CHECK_NOTIFY_DATA_UPDATE, filePaths, param,
					callback);
						
		} else if (callback != null) {
			callback.onSuccess("");
		}
	}
	
	/**
	 * 上传检查报告
	 * @param context			获得context的对象
	 * @param url				上传地址
	 * @param filePaths			文件路径
	 * @param param				接口参数
	 * @param callback			回调
	 */
	@SuppressLint("HandlerLeak")
	private void uploadFile(final Context context, final String url, final String[] filePaths,
			final String param,
			final NetCallBack<String> callback) {
		//执行结果
		final Handler handler = new Handler() {
			// Runs on the Looper of the thread that created the Handler, so the callbacks fire
			// there rather than on the worker thread. The message codes are: 1 is success with the
			// outPatient JSON, 2 is a transport error or server status 2, and 3 is any other
			// failure.
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (callback != null) {
						// Hands the caller the raw outPatient JSON text; the caller does the
						// parsing.
						String entityStr = msg.getData().getString("outPatient");
						callback.onSuccess(entityStr);
					}
					break;
				case 2:
					if (callback != null) {
						// A status-2 reply from the server arrives here with status 2. A transport
						// error is sent as an empty message, so getInt falls back to -1.
						int status = msg.getData().getInt("status", -1);
						callback.onFailed(status, "");
					}
					break;
				// Covers unknown status values and any exception thrown while reading or parsing
				// the reply.
				case 3:
					if (callback != null)
						callback.onFailed(-1, "");
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		// The network call and stream reading run on a new thread. The Handler must already exist
		// on the calling thread, because a no-argument Handler binds to that thread's Looper.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Posts param together with the files. The final argument is passed as null.
				HttpRequest request = HttpRequest.postFiles(context, url, param, filePaths,
						null);
				try {
					// mErrorFlag is checked before mInStream is touched, so the stream is only
					// read when the request did not flag an error.
					if (request.mErrorFlag) {
						handler.sendEmptyMessage(2);
					} else {
						// Reads the whole response into a string and parses it as a single JSON
						// object.
						String data = StringUtil
								.inputStreamToString(request.mInStream);
						JSONObject jsonObject = new JSONObject(data);
						LogUtil.d(TAG,"返回的数据="+jsonObject.toString());
						// getInt throws when "status" is missing or not numeric. The catch below
						// then turns that into message 3.
						int returnStatus = jsonObject.getInt("status");
						if (returnStatus == 1) {
							// A status-1 reply without an "outPatient" object also throws here and
							// ends up as message 3.
							String entityStr = jsonObject.getJSONObject("outPatient").toString();
							Message msg = new Message();
							msg.what = 1;
							Bundle data1 = new Bundle();
							// status is stored as well, but the code-1 branch of handleMessage
							// reads only outPatient.
							data1.putInt("status", returnStatus);
							data1.putString("outPatient", entityStr);
							msg.setData(data1);
							handler.sendMessage(msg);
						} else if (returnStatus == 2) {
							Message msg = new Message();
							msg.what = 2;
							Bundle data1 = new Bundle();
							data1.putInt("status", returnStatus);
							msg.setData(data1);
							handler.sendMessage(msg);
						} else {
							// Any status other than 1 or 2, for example 0, ends as onFailed(-1,
							// "").
							handler.sendEmptyMessage(3);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Parse, stream or JSON errors all collapse into message 3, so the caller sees
					// onFailed(-1, "").
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}
	
	
	/**
	 * 关注医生
	 * @param requestParam		请求参数
	 * @param baseType	 		未使用
	 */
	public synchronized void reqDoctorListData(Context context, String requestParam, final int baseType, final NetCallBack<List<MyDoctorInfoEntity>> callback) {

		// 定义应答回调处理
		ObservableUtil<List<MyDoctorInfoEntity>> observableUtil = new ObservableUtil<List<MyDoctorInfoEntity>>(context,
				new ObservableUtil.NetRequestCallback<List<MyDoctorInfoEntity>>() {

					// baseType is not read anywhere in this method; every reply is parsed with
					// parseDoctorListNew.
					@Override
					public List<MyDoctorInfoEntity> doParse(JSONObject jsonObject) throws JSONException {
						
						return parseDoctorListNew(jsonObject);
					}

					@Override
					public void onSuccess(List<MyDoctorInfoEntity> data) {
						if (null != callback) {
							callback.onSuccess(data);
						}
					}

					@Override
					public void onError(int errorCode, JSONObject jsonObject) {
						if (null != callback) {
							callback.onFailed(-1, "当前页面数据跑丢了");
						}
					}
				});
		// This is the only request that calls startGetRequest instead of startGetting. Its
		// endpoint is under SERVICE_NAME_NEW.
		observableUtil.startGetRequest(CHECK_NOTIFY_DOCTOR_LIST_URL, requestParam, true);
	}

	/**
	 * 产检提醒选择时间，修改，查看时需要调用
	 * @param context		获得context的对象
	 * @param hospitalId	医院id
	 * @param times			孕几次查询标记
	 * @param date			日期，即检查时间
	 * @param callback		回调
	 */
	public synchronized void reqCheckNotifyInfo(Context context,String hospitalId, String times,String date, final NetCallBack<CheckNotifyHistoryEntity> callback) {
		// Shares its endpoint and parameters with reqCheckNotifyInfoNew, but parses the reply into
		// the older CheckNotifyHistoryEntity shape. The loading flag is fixed to true here.
		String userId = getUserId(context);

		String param = "userId=" + userId + "&hospitalId=" + hospitalId
				+ "&date=" + date+"&time="+times;
		// 定义应答回调处理
		ObservableUtil<CheckNotifyHistoryEntity> observableUtil = new ObservableUtil<CheckNotifyHistoryEntity>(context,
				new ObservableUtil.NetRequestCallback<CheckNotifyHistoryEntity>() {

					@Override
					public CheckNotifyHistoryEntity doParse(JSONObject jsonObject) throws JSONException {

						return parseCheckNotifyTime(jsonObject);
					}

					@Override
					public void onSuccess(CheckNotifyHistoryEntity data) {
						if (null != callback) {
							callback.onSuccess(data);
						}
					}

					@Override
					public void onError(int errorCode, JSONObject jsonObject) {
						if (null != callback) {
							// When the server sends a reply body, its full JSON text is passed as
							// the failure message; otherwise the message is empty.
							if(jsonObject == null){
								callback.onFailed(-1, "");
							}else{
								callback.onFailed(-1, jsonObject.toString());
							}
						}
					}
				});
		observableUtil.startGetting(CHECK_NOTIFY_DATA_LIST_URL, param, true);
	}
	
	/**
	 * 查看结果详情
	 * @param context		获得context的对象
	 * @param reportId		报告id
	 * @param hospitalId	医院id
	 * @param callback		回调
	 */
	public void reqReportDetail(Context context,String reportId,String hospitalId,
			final NetCallBack<List<CheckNotifyReportDetailEntity>> callback) {
		// The report id and hospital id are combined with the account's user id, and the third
		// argument to startGetting below is false.
		String userId = getUserId(context);
		String param = "userId=" + userId + "&hospitalId=" + hospitalId
				 +"&reportId="+reportId;
		// 定义应答回调处理
		ObservableUtil<List<CheckNotifyReportDetailEntity>> observableUtil = new ObservableUtil<List<CheckNotifyReportDetailEntity>>(context,
				new ObservableUtil.NetRequestCallback<List<CheckNotifyReportDetailEntity>>() {

					@Override
					public List<CheckNotifyReportDetailEntity> doParse(JSONObject jsonObject) throws JSONException {
						return parseReportDetail(jsonObject);
					}

					@Override
					public void onSuccess(List<CheckNotifyReportDetailEntity> data) {
						if (null != callback) {
							callback.onSuccess(data);
						}
					}

					@Override
					public void onError(int errorCode, JSONObject jsonObject) {
						if (null != callback) {
							if(jsonObject == null){
								callback.onFailed(-1, "");
							}else{
								callback.onFailed(-1, jsonObject.toString());
							}
						}
					}
				});
		observableUtil.startGetting(CHECK_NOTIFY_DETAIL_URL, param, false);
	}
	/**
	 * 产检提醒信息
	 * @param context			获得context的对象
	 * @param hospitalId		医院id
	 * @param times				孕几次查询标记
	 * @param date				日期，即检查时间
	 * @param showLoading		是否显示加载框
	 * @param callback			回调
	 */
	public synchronized void reqCheckNotifyInfoNew(Context context,String hospitalId, String times,String date,boolean showLoading, final NetCallBack<CheckNotifyEntity> callback) {
		// Same request as reqCheckNotifyInfo, except the caller chooses the loading flag and the
		// whole "data" object is mapped to CheckNotifyEntity.
		String userId = getUserId(context);
		String param = "userId=" + userId + "&hospitalId=" + hospitalId
				+ "&date=" + date+"&time="+times;
		// 定义应答回调处理
		ObservableUtil<CheckNotifyEntity> observableUtil = new ObservableUtil<CheckNotifyEntity>(context,
				new ObservableUtil.NetRequestCallback<CheckNotifyEntity>() {

					@Override
					public CheckNotifyEntity doParse(JSONObject jsonObject) throws JSONException {

						return parseCheckNotifyTimeNew(jsonObject);
					}

					@Override
					public void onSuccess(CheckNotifyEntity data) {
						if (null != callback) {
							callback.onSuccess(data);
						}
					}

					@Override
					public void onError(int errorCode, JSONObject jsonObject) {
						if (null != callback) {
							if(jsonObject == null){
								callback.onFailed(-1, "");
							}else{
								callback.onFailed(-1, jsonObject.toString());
							}
						}
					}
				});
		observableUtil.startGetting(CHECK_NOTIFY_DATA_LIST_URL, param,showLoading);
	}
	
	/**
	 * 查看结果detail
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	private List<CheckNotifyReportDetailEntity> parseReportDetail(JSONObject jsonObject) throws JSONException {
		// getJSONObject throws JSONException when "data" is missing, and the exception propagates
		// out of doParse.
		JSONObject jsonObject2 = jsonObject.getJSONObject("data");

		// Three cases give an empty list: "reportDetails" is absent, is JSON null, or serializes
		// as "[null]". For example, {"data":{"reportDetails":[null]}} yields an empty list.
		if (jsonObject2.has("reportDetails")) {
			if (jsonObject2.get("reportDetails").equals(JSONObject.NULL)) {
				return new ArrayList<CheckNotifyReportDetailEntity>();
			} else {
				if ("[null]".equalsIgnoreCase(jsonObject2.getJSONArray("reportDetails").toString())) {
					List<CheckNotifyReportDetailEntity> entities = new ArrayList<CheckNotifyReportDetailEntity>();
					return entities;
				} else {
					return GsonUtil.jsonToList(jsonObject2.getJSONArray("reportDetails").toString(),
							new TypeToken<List<CheckNotifyReportDetailEntity>>(){}.getType());
				}
			}
		}
		return new ArrayList<CheckNotifyReportDetailEntity>();
	}

	/**
	 * 产检提醒时间解析
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	private CheckNotifyHistoryEntity parseCheckNotifyTime(JSONObject jsonObject) throws JSONException {
		// Starts from an empty entity. This is the object returned when "data" or "outpatient" is
		// missing or null.
		CheckNotifyHistoryEntity entity = new CheckNotifyHistoryEntity();
		if (jsonObject.has("data")) {
			JSONObject jsonObject2 = jsonObject.getJSONObject("data");

			int hasPay = JsonParseUtil.parseInt(jsonObject2, "hasPay");
			entity.setHasPay(hasPay);
			List<CheckListEntity> checkListEntities = null;
			
			if (jsonObject2.has("antenatalItems")) {
				// A JSON null "antenatalItems" leaves the items unset rather than setting an empty
				// list.
				if (jsonObject2.get("antenatalItems").equals(JSONObject.NULL)) {
				} else {
					checkListEntities = GsonUtil.jsonToList(jsonObject2.getJSONArray("antenatalItems")
							.toString(), new TypeToken<List<CheckListEntity>>() {}.getType());
					entity.setAntenatalItems(checkListEntities );
				}
			}
			
			// hasOutpatient is only applied to the outpatient object below. The base entity
			// returned elsewhere never has it set.
			int hasOutpatient = JsonParseUtil.parseInt(jsonObject2, "hasOutpatient");
			if (jsonObject2.has("outpatient")) {
				if (jsonObject2.get("outpatient").equals(JSONObject.NULL)) {
					// A null outpatient returns the base entity with only hasPay and the items
					// filled in.
					return entity;
				} else {
					// When an outpatient exists, this new object is what gets returned. The hasPay
					// and antenatalItems parsed above are carried over to it.
					CheckNotifyHistoryEntity entity1 = GsonUtil.jsonToBean(jsonObject2.getJSONObject("outpatient").toString(), CheckNotifyHistoryEntity.class);
					entity1.setHasOutpatient(hasOutpatient);
					entity1.setHasPay(hasPay);
					if (checkListEntities != null) {
						entity1.setAntenatalItems(checkListEntities);
					}
					
					// A report list is attached only when "reports" is present, not JSON null and
					// not "[null]"; otherwise the report list stays unset.
					if (jsonObject2.has("reports")) {
						if (jsonObject2.get("reports").equals(JSONObject.NULL)) {
						} else {
							if ("[null]".equalsIgnoreCase(jsonObject2.getJSONArray("reports").toString())) {
								
							} else {
								List<CheckNotifyReportEntity> reportEntities = GsonUtil.jsonToList(jsonObject2
										.getJSONArray("reports").toString(),
										new TypeToken<List<CheckNotifyReportEntity>>(){}.getType());
								entity1.setReportList(reportEntities );
							}
						}
					}
					
					return entity1;
				}
			}
		}
		return entity;
	}
	
	/**
	 * 产检提醒时间解析
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	private CheckNotifyEntity parseCheckNotifyTimeNew(JSONObject jsonObject) throws JSONException {
		// Without "data" the method returns a default CheckNotifyEntity rather than null. With
		// "data", the whole object is handed to Gson.
		CheckNotifyEntity entity = new CheckNotifyEntity();
		if (jsonObject.has("data")) {
			JSONObject jsonObject2 = jsonObject.getJSONObject("data");
			entity = GsonUtil.jsonToBean(jsonObject2.toString(), CheckNotifyEntity.class);
		}
		return entity;
	}

	/**
	 * 选择抽屉中医院列表解析
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	private List<CheckNotifyBaseEntity> parseHosptialList(JSONObject jsonObject) throws JSONException {

		// getJSONArray throws when "hospitalList" is missing or is not an array. A one-element
		// array holding null prints as "[null]" and is mapped to an empty list.
		String json = jsonObject.getJSONArray("hospitalList").toString();
		if ("[null]".equalsIgnoreCase(json)) {
			List<CheckNotifyBaseEntity> entities = new ArrayList<CheckNotifyBaseEntity>();
			return entities;
		} else {
			List<CheckNotifyBaseEntity> entities = GsonUtil.jsonToList(json, new TypeToken<List<CheckNotifyBaseEntity>>(){}.getType());
			return entities;
		}
	}
	
	/**
	 * 选择抽屉中科室列表解析
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	private List<CheckNotifyBaseEntity> parseOfficeList(JSONObject jsonObject) throws JSONException {

		// Same rule as the hospital parser, applied to "officeList".
		String json = jsonObject.getJSONArray("officeList").toString();
		if ("[null]".equalsIgnoreCase(json)) {
			List<CheckNotifyBaseEntity> entities = new ArrayList<CheckNotifyBaseEntity>();
			return entities;
		} else {
			List<CheckNotifyBaseEntity> entities =  GsonUtil.jsonToList(json, new TypeToken<List<CheckNotifyBaseEntity>>(){}.getType());
			return entities;
		}
	}
	
	/**
	 * 选择抽屉中医生列表解析
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	private List<CheckNotifyBaseEntity> parseDoctorList(JSONObject jsonObject) throws JSONException {
		// Same rule again, applied to "doctorList". Entries are mapped to the same
		// CheckNotifyBaseEntity type as hospitals and offices.
		String json = jsonObject.getJSONArray("doctorList").toString();
		if ("[null]".equalsIgnoreCase(json)) {
			List<CheckNotifyBaseEntity> entities = new ArrayList<CheckNotifyBaseEntity>();
			return entities;
		} else {
			List<CheckNotifyBaseEntity> entities = GsonUtil.jsonToList(json, new TypeToken<List<CheckNotifyBaseEntity>>(){}.getType());
			return entities;
		}
	}
	
	/**
	 * 关注医生
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	private List<MyDoctorInfoEntity> parseDoctorListNew(JSONObject jsonObject) throws JSONException {
		// Reads the "list" array from the followed-doctor reply and maps its entries to
		// MyDoctorInfoEntity.
		String json = jsonObject.getJSONArray("list").toString();
		if ("[null]".equalsIgnoreCase(json)) {
			List<MyDoctorInfoEntity> entities = new ArrayList<MyDoctorInfoEntity>();
			return entities;
		} else {
			List<MyDoctorInfoEntity> entities  = GsonUtil.jsonToList(json,
					new TypeToken<List<MyDoctorInfoEntity>>(){}.getType());
			return entities;
		}
	}


	/**
	 * 产检历史页解析
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	private List<CheckNotifyHistoryEntity> parseCheckHistory(JSONObject jsonObject) throws JSONException {
		// History records come from "uoList". Each entry uses the same entity type that the save
		// and update requests take as input.
		String json = jsonObject.getJSONArray("uoList").toString();
		if ("[null]".equalsIgnoreCase(json)) {
			List<CheckNotifyHistoryEntity> entities = new ArrayList<CheckNotifyHistoryEntity>();
			return entities;
		} else {
			List<CheckNotifyHistoryEntity> entities = GsonUtil.jsonToList(json,
					new TypeToken<List<CheckNotifyHistoryEntity>>(){}.getType());
			return entities;
		}
	}

    /**
     * 产检信息
     * @param jsonObject
     * @return
     */
	private List<CheckListEntity> parseCheckInfo(JSONObject jsonObject) throws JSONException {
		// Reads "hlist", the array requested by reqCheckNotifyData.
		String json = jsonObject.getJSONArray("hlist").toString();
		if ("[null]".equalsIgnoreCase(json)) {
			List<CheckListEntity> entities = new ArrayList<CheckListEntity>();
			return entities;
		} else {
			List<CheckListEntity> entities = GsonUtil.jsonToList(json,
					new TypeToken<List<CheckListEntity>>(){}.getType());
			return entities;
		}
	}
	


	

	/**
	 * These are the baseType values that reqCheckNotifyAddBaseData compares against to choose a
	 * parser: 1 hospitals, 2 offices, 3 doctors.
	 */
	public static final int TYPE_BASE_HOSPITAL = 1;
	public static final int TYPE_BASE_OFFICE = 2;
	public static final int TYPE_BASE_DOCTOR = 3;

	

}
