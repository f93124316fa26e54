/*
 * Runs POST or GET requests against the configured server host and delivers each reply to a
 * callback on the main thread. baseRequest and baseGetRequest append the hospital id and token to
 * the query and make the blocking HTTP call on the IO scheduler. They emit one string: the body,
 * or the HTTP status code as text when the request flagged an error. The start methods observe on
 * the main thread through a BaseSubscribe, map 404 and 408 to the two negative codes, and parse
 * the JSON. They then dispatch to the NetRequestCallback given at construction, which also
 * supplies the parser.
 */
package com.dalberen.qinzhou.net;

import android.content.Context;
import android.text.TextUtils;

import com.dalberen.qinzhou.account.AccountKeeper;
import com.dalberen.qinzhou.config.DeerConfig;
import com.dalberen.qinzhou.home.HospitalInfoEntity;
import com.dalberen.qinzhou.home.HospitalInfoKeeper;
import com.dalberen.qinzhou.util.HttpRequest;
import com.dalberen.qinzhou.util.LogUtil;
import com.dalberen.qinzhou.util.StringUtil;
import com.dalberen.qinzhou.util.TipsUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ObservableUtil<T> {
	private final String LOG_TAG = "ObservableUtil";
	
	private Context context;
	/**
	 * Receives every outcome and supplies doParse; when it is null, every outcome is dropped,
	 * because even the unchecked success path throws into a catch that checks for null.
	 */
	private NetRequestCallback<T> callback;
	
	/** 接口不存在 */
	public static final int URL_NOT_FOUND_ERROR = -1003;
	/** 链接超时 */
	public static final int NET_TIME_OUT_ERROR = -1004;
	/** 参数解析错误 */
	private final int PARSE_PARAMS_ERROR = -1001;
	/** 抛出异常 */
	private final int THROWABLE_ERROR = -1002;
	
	/**
	 * Hidden so that instances are built with a context and a callback.
	 */
	private ObservableUtil(){}
	
	public ObservableUtil(Context context,NetRequestCallback<T> callback) {
		this.context = context;
		this.callback = callback;
	}

	public interface NetRequestCallback<T> {
		/** 解析json-成功 */
		public void onSuccess(T data);
		/** 请求失败 */
		public void onError(int errorCode,JSONObject errorJsonObject);
		/**解析json*/
		public T doParse(JSONObject obj) throws JSONException;
	}
	
	/**
	 * Prefers the id of the cached hospital info when it is present and non-empty, otherwise falls
	 * back to the stored default id.
	 */
	private String getHospitalId(){
		HospitalInfoEntity info = HospitalInfoKeeper.fetchHospitalInfo(context);
		String defalutHospitalId = HospitalInfoKeeper.fetchDefaultHospitalId(context);
		String gettingHospitalId = defalutHospitalId;
		if(info != null && !TextUtils.isEmpty(info.getHospitalId())){
			gettingHospitalId = info.getHospitalId();
		}
		return gettingHospitalId;
	}
	
	/**
	 * Called while the query is built, so it runs on the caller's thread, not on the IO thread.
	 */
	private String getToken(){
		return AccountKeeper.fetchAccountEntity(context).getToken();
	}
	
	/**
	 * The query is built eagerly when the Observable is created, but the HTTP call runs only on
	 * subscription. Example: params "page=1" gives "page=1&hospitalId=<id>&token=<token>", and
	 * empty params give "hospitalId=<id>&token=<token>".
	 */
	private Observable<String> baseRequest(final String requestUrl,String params){
		String tempParams = "";
		if(TextUtils.isEmpty(params)){
			tempParams = "";
		}else{
			tempParams = params + "&";
		}
		// Substring check: any text containing hospitalId, in a key or a value, suppresses the
		// added one.
		if(!tempParams.contains("hospitalId")){
			tempParams += "hospitalId="+getHospitalId()+"&";
		}
		final String paramsFinal =tempParams +"token="+getToken(); 
		return Observable.create(new Observable.OnSubscribe<String>() {

			@Override
			public void call(Subscriber<? super String> subscriber) {
				HttpRequest request = HttpRequest.post(context, DeerConfig.SERVER_HOST+requestUrl,paramsFinal);
				String response;
				try {
					// With the error flag set, the status code is emitted as text, such as "404",
					// so subscribers tell codes from bodies by value.
					if(request.mErrorFlag){
						response = String.valueOf(request.mRespondCode);
					}else{
						InputStream is = request.mInStream;
						response = StringUtil.inputStreamToString(is);
					}
					LogUtil.d(LOG_TAG, "requestUrl="+DeerConfig.SERVER_HOST+requestUrl+",response="+response);
					subscriber.onNext(response);
					subscriber.onCompleted();
				} catch (IOException e) {
					e.printStackTrace();
					subscriber.onError(e);
					subscriber.onCompleted();
				}
			}
		}).subscribeOn(Schedulers.io());
	}
	
	/**
	 * Same query building and emission as baseRequest, but the query is sent with HttpRequest.get.
	 */
	private Observable<String> baseGetRequest(final String requestUrl,String params){
		String tempParams = "";
		if(TextUtils.isEmpty(params)){
			tempParams = "";
		}else{
			tempParams = params + "&";
		}
		if(!tempParams.contains("hospitalId")){
			tempParams += "hospitalId="+getHospitalId()+"&";
		}
		final String paramsFinal =tempParams +"token="+getToken(); 
		return Observable.create(new Observable.OnSubscribe<String>() {

			@Override
			public void call(Subscriber<? super String> subscriber) {
				HttpRequest request = HttpRequest.get(context, DeerConfig.SERVER_HOST+requestUrl,paramsFinal);
				String response;
				try {
					if(request.mErrorFlag){
						response = String.valueOf(request.mRespondCode);
					}else{
						InputStream is = request.mInStream;
						response = StringUtil.inputStreamToString(is);
					}
					LogUtil.d(LOG_TAG, "baseGetRequest requestUrl="+DeerConfig.SERVER_HOST+requestUrl+",response="+response+",http.mErrorFlag="+request.mErrorFlag);
					subscriber.onNext(response);
					subscriber.onCompleted();
				} catch (IOException e) {
					e.printStackTrace();
					subscriber.onError(e);
					subscriber.onCompleted();
				}
			}
		}).subscribeOn(Schedulers.io());
	}
	
	/**
	 * POST方式开始请求
	 * @param method 类似"/http/check.do"带路径的类名
	 * @param params 上述请求的参数
	 * @param isShowDialog 是否显示等待框
	 */
	public void startGetting(String method,String params,boolean isShowDialog){
		// Success requires a status field equal to 1; any other status is passed as the error code
		// along with the whole reply object. An error code other than 404 or 408, such as "500",
		// fails JSON parsing and becomes PARSE_PARAMS_ERROR.
		baseRequest(method, params).observeOn(AndroidSchedulers.mainThread())
		.subscribe(new BaseSubscribe<String>(context,isShowDialog) {
			@Override
			public void onNext(String result) {
				// Calls the base first so that the loading dialog closes before any callback runs.
				super.onNext(result);
				if(String.valueOf(HttpURLConnection.HTTP_NOT_FOUND).equals(result)){
					if(callback != null){
						callback.onError(URL_NOT_FOUND_ERROR,null);
					}
				}else if(String.valueOf(HttpURLConnection.HTTP_CLIENT_TIMEOUT).equals(result)){
					if(callback != null){
						callback.onError(NET_TIME_OUT_ERROR,null);
					}
				}else{
					try {
						JSONObject jsonObject = new JSONObject(result);
						int status = jsonObject.getInt("status");
						if(status == 1){
							if(callback != null){
								callback.onSuccess(callback.doParse(jsonObject));
							}
						}else{
							if(callback != null){
								callback.onError(status,jsonObject);
							}
						}
					} catch (Exception e) {
						if(callback != null){
							callback.onError(PARSE_PARAMS_ERROR,null);
						}
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onError(Throwable e) {
				// The base closes the dialog; the throwable itself is not passed on, only
				// THROWABLE_ERROR.
				super.onError(e);
				if(callback != null){
					callback.onError(THROWABLE_ERROR,null);
				}
			}
		});
	}
	
	/**
	 * POST方式开始请求，不校验status，直接解析返回结果
	 * @param method 类似"/http/check.do"带路径的类名
	 * @param params 上述请求的参数
	 * @param isShowDialog 是否显示等待框
	 */
	public void startGettingForResultMap(String method,String params,boolean isShowDialog){
		// Skips the status check: any JSON object reply goes straight to doParse, so the parser
		// must handle failure statuses itself.
		baseRequest(method, params).observeOn(AndroidSchedulers.mainThread())
		.subscribe(new BaseSubscribe<String>(context,isShowDialog) {
			@Override
			public void onNext(String result) {
				super.onNext(result);
				if(String.valueOf(HttpURLConnection.HTTP_NOT_FOUND).equals(result)){
					if(callback != null){
						callback.onError(URL_NOT_FOUND_ERROR,null);
					}
				}else if(String.valueOf(HttpURLConnection.HTTP_CLIENT_TIMEOUT).equals(result)){
					if(callback != null){
						callback.onError(NET_TIME_OUT_ERROR,null);
					}
				}else{
					try {
						JSONObject jsonObject = new JSONObject(result);
						callback.onSuccess(callback.doParse(jsonObject));
					} catch (Exception e) {
						if(callback != null){
							callback.onError(PARSE_PARAMS_ERROR,null);
						}
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onError(Throwable e) {
				super.onError(e);
				if(callback != null){
					callback.onError(THROWABLE_ERROR,null);
				}
			}
		});
	}
	
	/**
	 * GET方式开始请求
	 * @param method 类似"/http/check.do"带路径的类名
	 * @param params 上述请求的参数
	 * @param isShowDialog 是否显示等待框
	 */
	public void startGetRequest(String method,String params,boolean isShowDialog){
		// Same 404/408 mapping and status dispatch as startGetting, applied to a GET request.
		baseGetRequest(method, params).observeOn(AndroidSchedulers.mainThread())
		.subscribe(new BaseSubscribe<String>(context,isShowDialog) {
			@Override
			public void onNext(String result) {
				super.onNext(result);
				if(String.valueOf(HttpURLConnection.HTTP_NOT_FOUND).equals(result)){
					if(callback != null){
						callback.onError(URL_NOT_FOUND_ERROR,null);
					}
				}else if(String.valueOf(HttpURLConnection.HTTP_CLIENT_TIMEOUT).equals(result)){
					if(callback != null){
						callback.onError(NET_TIME_OUT_ERROR,null);
					}
				}else{
					try {
						JSONObject jsonObject = new JSONObject(result);
						int status = jsonObject.getInt("status");
						if(status == 1){
							if(callback != null){
								callback.onSuccess(callback.doParse(jsonObject));
							}
						}else{
							if(callback != null){
								callback.onError(status,jsonObject);
							}
						}
					} catch (Exception e) {
						if(callback != null){
							callback.onError(PARSE_PARAMS_ERROR,null);
						}
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onError(Throwable e) {
				super.onError(e);
				if(callback != null){
					callback.onError(THROWABLE_ERROR,null);
				}
			}
		});
	}
	
	/**
	 * 错误码是否需要弹出详细提示
	 * @param errorCode 错误码
	 * @param context 上下文
	 * @return 是否已弹出提示
	 */
	public static boolean showErrorTip(int errorCode,Context context){
		// Returns true only for the two codes it shows a tip for; callers handle any other code,
		// including server statuses, themselves.
		boolean doNext = true;
		if(errorCode == URL_NOT_FOUND_ERROR){
			TipsUtil.showTips(context, "-1003接口不见了 >_<");
		}else if(errorCode == NET_TIME_OUT_ERROR){
			TipsUtil.showTips(context, "-1004链接超时 >_<");
		}else{
			doNext = false;
		}
		return doNext;
	}
}
