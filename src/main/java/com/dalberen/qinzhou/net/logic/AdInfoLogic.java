/*
 * Fetches the banner (ad) list for a section of the app and issues an ad sub-article request, both
 * through ObservableUtil. requestAdInfosList picks the hospital id from HospitalInfoKeeper and
 * builds the query. doParseAdInfoList then turns the response's "adInfoList" array into
 * AdInfoEntity objects for the caller's NetCallBack. Both methods share the same error handling,
 * which reads the response's "msg" field and always reports code 0.
 */
package com.dalberen.qinzhou.net.logic;

import android.content.Context;
import android.text.TextUtils;

import com.dalberen.qinzhou.home.AdInfoEntity;
import com.dalberen.qinzhou.home.HospitalInfoKeeper;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.ObservableUtil;
import com.dalberen.qinzhou.util.GsonUtil;
import com.dalberen.qinzhou.util.JsonParseUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app每个版块的广告信息（BANNER）
 */
public class AdInfoLogic {
    private final String ADINFO_SERVICE_NAME = "/appAdInfo";
    private final String GET_ADINFOS_URL = ADINFO_SERVICE_NAME + "/getAdInfos";
    /**
     * Public, unlike the other paths, so it can be read from outside this class.
     */
    public final String GET_ADSUBINFO_ARTICLE = ADINFO_SERVICE_NAME + "/getAdSubInfoArticle";

    /***
     * 获取当前将要启动的版块信息
     * @param context
     */
    public synchronized void requestAdInfosList(final Context context, String sectionType,
                                                boolean showDialog,
                                                final NetCallBack<ArrayList<AdInfoEntity>> callback) {
        StringBuffer sbParams = new StringBuffer();
        // The default hospital id is the fallback. The id in the stored hospital info overrides it
        // when non-empty: default "1" with stored "5" gives hospitalId=5, while an empty stored id
        // keeps 1.
        String hospitalId = HospitalInfoKeeper.fetchDefaultHospitalId(context);
        String hospitalInfoId = HospitalInfoKeeper.fetchHospitalInfo(context).getHospitalId();
        //sp这个版块信息是否已经存在（选择过医院）
        if (!TextUtils.isEmpty(hospitalInfoId)) {
            hospitalId = hospitalInfoId;
        }
        // The query becomes "sectionType=S&hospitalId=H".
        sbParams.append("sectionType=").append(sectionType).append("&");
        sbParams.append("hospitalId=").append(hospitalId);
        String params = sbParams.toString();
        ObservableUtil<ArrayList<AdInfoEntity>> observableUtil = new ObservableUtil<>(
                context, new ObservableUtil.NetRequestCallback<ArrayList<AdInfoEntity>>() {
            @Override
            public void onSuccess(ArrayList<AdInfoEntity> response) {
                if (null != callback) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(int ret, JSONObject jsonObject) {
                if (null != callback) {
                    try {
                        String errorMsg = JsonParseUtil.parseString(jsonObject, "msg");
                        // Only the second message gets user-visible text. The first, and any other
                        // message, give an empty message, and the server's ret is replaced by 0 in
                        // every case.
                        if (errorMsg.equals("Bnum_error01")) {
                            callback.onFailed(0, "");
                        } else if (errorMsg.equals("Bnum_error02")) {
                            callback.onFailed(0, "当前访问的接口有问题了 ~~~~(>_<)~~~~");
                        } else {
                            callback.onFailed(0, "");
                        }
                    } catch (JSONException e) {
                        // If the response has no readable "msg", the exception is printed and the
                        // caller's callback is not called.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public ArrayList<AdInfoEntity> doParse(JSONObject jsonObject) throws JSONException {
                return doParseAdInfoList(jsonObject);
            }
        });

        observableUtil.startGetting(
                GET_ADINFOS_URL, params, showDialog);

    }

    /***
     * 获取广告的子文章信息
     * @param context
     */
    public synchronized void requestAdSubInfoArticle(final Context context, String adId,
                                                     final NetCallBack<Void> callback) {
        StringBuffer sbParams = new StringBuffer();
        // The trailing "&" leaves the query as "adId=A&".
        sbParams.append("adId=").append(adId).append("&");

        String params = sbParams.toString();
        ObservableUtil<Void> observableUtil = new ObservableUtil<>(
                context, new ObservableUtil.NetRequestCallback<Void>() {
            @Override
            public void onSuccess(Void response) {
                if (null != callback) {
                    // No body is parsed for this request (doParse returns null), so success only
                    // signals that the request completed.
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(int ret, JSONObject jsonObject) {
                if (null != callback) {
                    try {
                        String errorMsg = JsonParseUtil.parseString(jsonObject, "msg");
                        if (errorMsg.equals("Bnum_error01")) {
                            callback.onFailed(0, "");
                        } else if (errorMsg.equals("Bnum_error02")) {
                            callback.onFailed(0, "当前访问的接口有问题了 ~~~~(>_<)~~~~");
                        } else {
                            callback.onFailed(0, "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public Void doParse(JSONObject jsonObject) throws JSONException {
                return null;
            }
        });

        observableUtil.startGetting(
                GET_ADSUBINFO_ARTICLE, params, true);

    }


    private ArrayList<AdInfoEntity> doParseAdInfoList(JSONObject jsonObject) throws JSONException {
        // getJSONArray throws when "adInfoList" is absent. The array is serialized back to text
        // and given to Gson with a TypeToken, so the AdInfoEntity element type survives erasure.
        ArrayList<AdInfoEntity> articleList = (ArrayList<AdInfoEntity>) GsonUtil.jsonToList(
                jsonObject.getJSONArray("adInfoList").toString(),
                new TypeToken<ArrayList<AdInfoEntity>>() {
                }.getType());

        return articleList;
    }


}
