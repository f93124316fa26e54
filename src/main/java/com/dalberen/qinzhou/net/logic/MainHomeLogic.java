/*
 * Fetches hospital lists from two server paths and hands the results to a NetCallBack. Each public
 * request builds a query string, wraps the caller's callback in a NetRequestCallback and starts it
 * through ObservableUtil. The reply's JSONObject comes back through doParse, which calls one of
 * the two private parsers. The parsed list then reaches onSuccess, or the return code reaches
 * onError. While parsing, the province-and-city request also stores default hospital, keyword and
 * eduId values through HospitalInfoKeeper.
 */
package com.dalberen.qinzhou.net.logic;

import android.content.Context;
import android.text.TextUtils;

import com.dalberen.qinzhou.home.HospitalInfoEntity;
import com.dalberen.qinzhou.home.HospitalInfoKeeper;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.ObservableUtil;
import com.dalberen.qinzhou.util.GsonUtil;
import com.dalberen.qinzhou.util.JsonParseUtil;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainHomeLogic {
    private static MainHomeLogic logic = null;
	private final String HOSPITAL_LIST_URL = "/appHospital/getHospitalList.do";
    private final String HOSPITAL_LIST_BY_CITY_URL = "/appHospital/getHospitalByCityidc.do";


    private MainHomeLogic() {

    }

    /**
     * Returns the shared instance, creating it only while logic is still null; the constructor is
     * private, so callers must come through here.
     */
    public static MainHomeLogic getIntance() {
        if (logic == null) {
			logic = new MainHomeLogic();
        }

        return logic;
    }

    public void requestHospitalList(final Context context, String provinceName,
                                    String cityName, String cityCode, final NetCallBack<List<HospitalInfoEntity>> callback) {
        // The name value joins province and city with a middle dot, and all values are
        // concatenated as given. For example, Guangxi, Qinzhou and code c give
        // name=Guangxi·Qinzhou&cityCode=c.
        final String params = "name=" + provinceName + "·" + cityName + "&cityCode=" + cityCode;

        new ObservableUtil<List<HospitalInfoEntity>>(context,
                new ObservableUtil.NetRequestCallback<List<HospitalInfoEntity>>() {
                    @Override
                    public void onSuccess(List<HospitalInfoEntity> response) {
                        if (callback != null) {
                            // A null or empty list is reported as failure code -2 rather than as
                            // success, so onSuccess here receives at least one hospital.
                            if(response == null || response.isEmpty()){
                                callback.onFailed(-2,"当前数据为空");
                            }else{
                                callback.onSuccess(response);
                            }
                        }
                    }

                    @Override
                    public void onError(int ret, JSONObject jsonObject) {
                        if (callback != null) {
                            // The server's JSON body is not passed on; callers get only the return
                            // code and an empty message.
                            callback.onFailed(ret, "");
                        }
                    }

                    @Override
                    public List<HospitalInfoEntity> doParse(JSONObject jsonObject)
                            throws JSONException {
                        // This parser also persists default-hospital settings, so parsing a reply
                        // has a side effect on stored data.
                        return parseHospitalInfoList(context, jsonObject);
                    }
                }).startGetting(HOSPITAL_LIST_URL, params, false);
    }

    /**
     * 根据城市名获取医院列表
     * @param context
     * @param cityName
     * @param callback
     */
    public void requestHospitalListByCity(final Context context, String cityName, final NetCallBack<List<HospitalInfoEntity>> callback) {
        final String params = "cityName=" + cityName;

        new ObservableUtil<List<HospitalInfoEntity>>(context,
                new ObservableUtil.NetRequestCallback<List<HospitalInfoEntity>>() {
                    @Override
                    public void onSuccess(List<HospitalInfoEntity> response) {
                        if (callback != null) {
                            // Unlike requestHospitalList, a null or empty list is forwarded to
                            // onSuccess as it is.
                            callback.onSuccess(response);
                        }
                    }

                    @Override
                    public void onError(int ret, JSONObject jsonObject) {
                        if (callback != null) {
                            callback.onFailed(ret,"");
                        }
                    }

                    @Override
                    public List<HospitalInfoEntity> doParse(JSONObject jsonObject)
                            throws JSONException {
                        return parseHospitalInfoListByCity(context,jsonObject);
                    }
                }).startGetting(HOSPITAL_LIST_BY_CITY_URL, params, false);
    }

    private List<HospitalInfoEntity> parseHospitalInfoList(Context context, JSONObject jsonObject) throws JSONException {
        // getJSONArray throws JSONException when hospitalInfo is missing or is not an array, and
        // that exception propagates out of doParse.
        List<HospitalInfoEntity> list = GsonUtil.jsonToList(jsonObject
                .getJSONArray("hospitalInfo").toString(),
                new TypeToken<List<HospitalInfoEntity>>() {
                }.getType());

        // keyword and eduId are read only inside this branch, so without a defaultId key neither
        // is saved even if present. An empty defaultId skips only the default-hospital save.
        if (jsonObject.has("defaultId")) {

            String defaultId = jsonObject.getString("defaultId");

            if (!TextUtils.isEmpty(defaultId)) {

                // hospitalName and antenatalUrl are read from the top-level reply object, not from
                // the hospitalInfo entries.
                HospitalInfoKeeper.saveHospitalInfoDefault(context, defaultId, JsonParseUtil
                        .parseString(jsonObject, "hospitalName"), JsonParseUtil
                        .parseString(jsonObject, "antenatalUrl"));
            }
            if (jsonObject.has("keyword")) {
                HospitalInfoKeeper.saveKeyWord(context,
                        jsonObject.getString("keyword"));
            }
            if (jsonObject.has("eduId")) {
                HospitalInfoKeeper.saveEduId(context,
                        jsonObject.getString("eduId"));
            }
        }
        return list;
    }

    /**
     * 解析医院数据
     * @param context
     * @param jsonObject
     * @return
     * @throws JSONException
     */
    private List<HospitalInfoEntity> parseHospitalInfoListByCity(Context context, JSONObject jsonObject) throws JSONException {
        // Reads the hList array instead of hospitalInfo and stores nothing; a missing hList makes
        // getJSONArray throw JSONException.
        List<HospitalInfoEntity> list = GsonUtil.jsonToList(jsonObject
                        .getJSONArray("hList").toString(),
                new TypeToken<List<HospitalInfoEntity>>() {
                }.getType());
        return list;
    }

}
