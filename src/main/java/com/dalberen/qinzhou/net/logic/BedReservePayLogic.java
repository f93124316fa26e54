/*
 * Runs an Alipay payment for a bed reservation in three separate steps: fetching a signed order
 * string from the server, running the SDK payment, and posting the SDK result to a sync-back
 * endpoint. The two server calls go through ObservableUtil and report either a parsed string or an
 * extracted error message through IBedReservePayOrder. The payment call runs the blocking SDK call
 * on a worker thread and hops back to the caller's thread through a Handler before invoking
 * IBedReservePayCallback. The methods share no state besides the endpoint paths, so any chaining
 * of the steps happens in the caller.
 */
package com.dalberen.qinzhou.net.logic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.dalberen.qinzhou.net.ObservableUtil;
import com.dalberen.qinzhou.sdk.alipay.PayResult;
import com.dalberen.qinzhou.util.JsonParseUtil;
import com.dalberen.qinzhou.util.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class BedReservePayLogic {

    /**
     * Message code that routes the SDK result to the Handler; the switch ignores any other what
     * value.
     */
    private static final int SDK_PAY_FLAG = 1;
    private final String TAG = "BedReservePayLogic";
    private static BedReservePayLogic payLogic = null;

    private String orderInfoSignUrl = "/appBedOrder/payUrl";
    private String orderInfoSyncBackUrl = "/appAlipay/syncBack";

    private BedReservePayLogic() {

    }

    public static BedReservePayLogic getInstance() {

        if (payLogic == null) {
            payLogic = new BedReservePayLogic();
        }

        return payLogic;
    }

    /**
     * Result of the two server requests: onSuccess gets the parsed string, and onFail gets the
     * server's errorMessage or an empty string.
     */
    public interface IBedReservePayOrder {
        public void onSuccess(String result);
        public void onFail(String errorInfo);
    }

    /**
     * Receives the raw SDK status code and the PayResult rendered by toStringParams.
     */
    public interface IBedReservePayCallback {
        public void onResult(String resultStatus, String resultInfo);
    }

    public synchronized void requestBedReservePayOrderSign(Context context, String orderid, final IBedReservePayOrder callback){
        // Builds a single parameter; StringBuffer appends a null orderid as the text null, giving
        // orderId=null.
        StringBuffer sbParams = new StringBuffer();
        sbParams.append("orderId=")
                .append(orderid);

        String params = sbParams.toString();

        ObservableUtil<String> util = new ObservableUtil<>(context, new ObservableUtil.NetRequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(int code, JSONObject data) {
                // If the error body has no readable errorMessage, the JSONException is printed and
                // onFail still fires with an empty string.
                if (callback != null) {
                    String errorInfo = "";
                    try {
                        errorInfo = JsonParseUtil.parseString(data, "errorMessage");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onFail(errorInfo);
                }


            }

            @Override
            public String doParse(JSONObject data) throws JSONException {
                // Expects the signed order under data.url; a missing data object makes
                // getJSONObject throw JSONException.
                JSONObject jsonObject = data.getJSONObject("data");
                return JsonParseUtil.parseString(jsonObject, "url");
            }
        });

        util.startGetting(orderInfoSignUrl, params, true);
    }

    public synchronized void requestPayResult(Context context, String resultInfo, final IBedReservePayOrder callback){
        // resultInfo is sent unchanged as the whole query string of the sync-back request.
        String params = resultInfo;

        ObservableUtil<String> util = new ObservableUtil<>(context, new ObservableUtil.NetRequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(int code, JSONObject data) {
                if (callback != null) {
                    String errorInfo = "";
                    try {
                        errorInfo = JsonParseUtil.parseString(data, "errorMessage");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onFail(errorInfo);
                }
            }

            @Override
            public String doParse(JSONObject data) throws JSONException {
                // Turns the success flag into the strings true or false, because the callback
                // interface only carries strings.
                boolean isSuccess = JsonParseUtil.parseBoolean(data, "success");
                return isSuccess ? "true" : "false";
            }
        });

        util.startGetting(orderInfoSyncBackUrl, params, true);
    }

    public synchronized void requestBedReservePay(final Activity activity, final String orderInfo, final IBedReservePayCallback callback) {
        // The no-argument Handler binds to the calling thread's Looper, so this method must be
        // called from a thread that has one, such as the main thread; handleMessage then runs on
        // that thread.
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        String resultInfo = payResult.getResult();// 同步返回需要验证的信息

                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        TextUtils.equals(resultStatus, "9000");
                        if (callback != null) {
                            callback.onResult(resultStatus, payResult.toStringParams());
                        }

                        break;
                    }
                    default:
                        break;
                }
            }
        };

        // payV2 blocks until the payment flow ends, so it runs on a new thread, and its result map
        // is posted to mHandler instead of being delivered from the worker thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                LogUtil.d(TAG, result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
