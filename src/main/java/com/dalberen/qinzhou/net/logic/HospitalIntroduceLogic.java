/*
 * Loads a hospital's introduction through a lazily created shared instance. The request is sent
 * only when the device reports a network connection. The reply's hospitalInfo object is mapped to
 * HospitalIntroduceEntity with GsonUtil, and the callback receives either that entity or an
 * onFailed code and message.
 */
package com.dalberen.qinzhou.net.logic;

import android.content.Context;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.home.HospitalIntroduceEntity;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.ObservableUtil;
import com.dalberen.qinzhou.util.GsonUtil;
import com.dalberen.qinzhou.util.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HospitalIntroduceLogic {

    private static HospitalIntroduceLogic introduceLogic = null;

    private HospitalIntroduceLogic() {

    }

    public static HospitalIntroduceLogic getInstance() {

        if (introduceLogic == null) {
            introduceLogic = new HospitalIntroduceLogic();
        }

        return introduceLogic;
    }

    private final String INTRODUCE_URL = "/appHospital/getHospitalInfo.do";
    /**
     * Passed to startGetting as its third argument; it is false here, unlike the follow requests.
     */
    private boolean isShowDialog = false;

    public void requestHospitalIntroduce(Context context, String hospitalId, final NetCallBack<HospitalIntroduceEntity> callback) {
        // When offline, the callback gets -1 with the app's network error string and no request is
        // made; with a null callback, nothing happens.
        if (!NetUtil.isConnected(context)) {
            if (callback != null) {
                callback.onFailed(-1, context.getResources().getString(R.string.deer_net_err));
            }
        } else {
            String params = "hospitalId=" + hospitalId;

            ObservableUtil<HospitalIntroduceEntity> util = new ObservableUtil<>(context, new ObservableUtil.NetRequestCallback<HospitalIntroduceEntity>() {
                @Override
                public void onSuccess(HospitalIntroduceEntity data) {
                    if (callback != null) {
                        // A null entity is turned into failure -1, so onSuccess never receives
                        // null.
                        if (data == null) {
                            callback.onFailed(-1, "当前读取医院信息出现了点问题");
                            return;
                        }
                        callback.onSuccess(data);
                    }
                }

                @Override
                public void onError(int code, JSONObject data) {
                    if (callback != null) {
                        callback.onFailed(code, "加载数据出错了");
                    }
                }

                @Override
                public HospitalIntroduceEntity doParse(JSONObject data) throws JSONException {
                    return parsePositationIntroduceJSON(data);
                }
            });

            util.startGetting(INTRODUCE_URL, params, isShowDialog);
        }
    }

    private HospitalIntroduceEntity parsePositationIntroduceJSON(JSONObject data) throws JSONException {
        // getJSONObject throws JSONException when hospitalInfo is missing; otherwise the object is
        // turned back into JSON text for GsonUtil to map.
        HospitalIntroduceEntity entity = GsonUtil.jsonToBean(data.getJSONObject("hospitalInfo").toString(), HospitalIntroduceEntity.class);
        return entity;
    }

}
