/*
 * Follows, unfollows and checks a doctor for the signed-in user through a lazily created shared
 * instance. Each request first reads the user id from the stored account and, when it is empty,
 * fails with code -1 before anything is sent. It then sends a short query through ObservableUtil
 * and passes the request layer's error code on to the callback. Follow and unfollow report success
 * with null, and the check turns the numeric isCollect field into a Boolean.
 */
package com.dalberen.qinzhou.net.logic;

import android.content.Context;
import android.text.TextUtils;

import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.ObservableUtil;
import com.dalberen.qinzhou.util.JsonParseUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FocusDoctorLogic {

    private static FocusDoctorLogic logic = null;

    private FocusDoctorLogic() {

    }

    public static FocusDoctorLogic getInstance() {
        if (logic == null) {
            logic = new FocusDoctorLogic();
        }
        return logic;
    }

    /**
     * The follow and unfollow endpoints sit under different services and name the doctor
     * differently: doctorId for follow and the check, refId for unfollow.
     */
    private final String focusOnDoctorUrl = "/appHospital/saveCollection.do";
    private final String focusOffDoctorUrl = "/appXLdoctor/cancelCollection";
    private final String isFocusDoctorUrl = "/appXLdoctor/isCollect.do";

    /**
     * Passed to startGetting for follow and unfollow; the check request passes false directly.
     */
    private final boolean isShowDialog = true;

    /**
     * Reads the user id from the account that AccountLogic returns for this context.
     */
    private String getUserId(Context context) {
        AccountLogic logic = new AccountLogic();
        return logic.getAccount(context).getUserId();
    }

    public synchronized void requestFocusOnDoctor(Context context, String doctorId, final NetCallBack<Void> callback) {
        String userId = getUserId(context);
        // The early return happens only when a callback is present; with a null callback and an
        // empty id, the request is sent with an empty userId.
        if (TextUtils.isEmpty(userId) && callback != null) {
            callback.onFailed(-1, "当前登录态失效了");
            return;
        }
        // With userId 7 and doctorId 42, this gives userId=7&doctorId=42&cType=d.
        String params = "userId=" + userId + "&doctorId=" + doctorId + "&cType=d";

        ObservableUtil<Void> util = new ObservableUtil<>(context, new ObservableUtil.NetRequestCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(int code, JSONObject data) {
                if (callback != null) {
                    callback.onFailed(code, "关注失败了");
                }
            }

            @Override
            public Void doParse(JSONObject data) throws JSONException {
                return null;
            }
        });

        util.startGetting(focusOnDoctorUrl, params, isShowDialog);
    }

    public synchronized void requestFocusOffDoctor(Context context, String doctorId, final NetCallBack<Void> callback) {
        String userId = getUserId(context);
        if (TextUtils.isEmpty(userId) && callback != null) {
            callback.onFailed(-1, "当前登录态失效了");
            return;
        }
        String params = "userId=" + userId + "&refId=" + doctorId + "&cType=d";

        ObservableUtil<Void> util = new ObservableUtil<>(context, new ObservableUtil.NetRequestCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(int code, JSONObject data) {
                if (callback != null) {
                    callback.onFailed(code, "关注失败了");
                }
            }

            @Override
            public Void doParse(JSONObject data) throws JSONException {
                return null;
            }
        });

        util.startGetting(focusOffDoctorUrl, params, isShowDialog);
    }

    public synchronized void requestIsFocusDoctor(Context context, String doctorId, final NetCallBack<Boolean> callback) {
        String userId = getUserId(context);
        if (TextUtils.isEmpty(userId) && callback != null) {
            callback.onFailed(-1, "当前登录态失效了");
            return;
        }
        String params = "userId=" + userId + "&doctorId=" + doctorId;

        ObservableUtil<Boolean> util = new ObservableUtil<>(context, new ObservableUtil.NetRequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(int code, JSONObject data) {
                if (callback != null) {
                    // A failed check passes the request layer's code on with an empty message.
                    callback.onFailed(code, "");
                }
            }

            @Override
            public Boolean doParse(JSONObject data) throws JSONException {
                int result = JsonParseUtil.parseInt(data, "isCollect");
                // Any non-zero isCollect counts as followed: 1 or 2 give true, and only 0 gives
                // false.
                return result == 0 ? false : true;
            }
        });

        util.startGetting(isFocusDoctorUrl, params, false);
    }

}
