/*
 * Sends one text message through the SMS service on a new thread and reports the outcome on the
 * main thread. sendSMS posts the phone and text and reads resCode, smsId and createDate from the
 * JSON reply. The caller's code is handed back only when resCode equals RES_OK; any other resCode
 * goes to sendFailed.
 */
package com.dalberen.qinzhou.validate;

import android.os.Handler;
import android.os.Looper;

import com.dalberen.qinzhou.util.HttpRequest;
import com.dalberen.qinzhou.util.LogUtil;
import com.dalberen.qinzhou.util.StringUtil;

import org.json.JSONObject;

/**
 * 短信平台的客户端：请平台把一条短信发到手机上。平台回答JSON：
 * {"resCode":"000000","smsId":"…","createDate":"…"}，resCode不是"000000"即失败。
 * 结果在主线程回调。
 */
public class JsonReqClient {
	private static final String TAG = "JsonReqClient";
	/** 短信平台的地址 */
	public static final String SMS_SERVER = "http://sms.client.example/sms/send";
	/** 成功的resCode */
	public static final String RES_OK = "000000";
	/** 网络不通或回答无法解析时的resCode */
	public static final String RES_NET_ERROR = "-1";

	public interface ValidateCodeGetCallback {
		void sendSMSSuccess(String smsId, String createDate, String code);

		void sendFailed(String resCode);
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** Sends text to phone on a thread of its own; code is handed back on success. */
	public void sendSMS(final String phone, final String text, final String code,
			final ValidateCodeGetCallback callback) {
		// Each call starts its own thread, so concurrent sends run independently of each other.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This stays RES_NET_ERROR when the request sets its error flag or the reply
				// cannot be read or parsed, so every such failure reaches sendFailed.
				String resCode = RES_NET_ERROR;
				String smsId = null;
				String createDate = null;
				HttpRequest request = HttpRequest.post(null, SMS_SERVER, "phone=" + phone + "&text=" + text);
				if (!request.mErrorFlag) {
					try {
						JSONObject reply = new JSONObject(StringUtil.inputStreamToString(request.mInStream));
						// A reply that has no resCode also counts as RES_NET_ERROR.
						resCode = reply.optString("resCode", RES_NET_ERROR);
						smsId = reply.optString("smsId");
						createDate = reply.optString("createDate");
					} catch (Exception e) {
						LogUtil.e(e);
					}
				}
				final String res = resCode;
				final String id = smsId;
				final String date = createDate;
				// Both callbacks are delivered through the main looper, so callers may touch views
				// inside them.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (RES_OK.equals(res)) {
							callback.sendSMSSuccess(id, date, code);
						} else {
							LogUtil.d(TAG, "send sms failed: " + res);
							callback.sendFailed(res);
						}
					}
				});
			}
		}).start();
	}
}
