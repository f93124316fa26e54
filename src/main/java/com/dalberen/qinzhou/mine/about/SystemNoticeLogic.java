/*
 * Requests the version history from the server and turns it into UpgradeCfg entries for the notice
 * list. requestNoticeList starts a GET through ObservableUtil, whose doParse hook hands the
 * response JSON to parseVersion. The parsed list or an error code then reaches the caller's
 * NetCallBack.
 */
package com.dalberen.qinzhou.mine.about;

import android.content.Context;
import android.text.TextUtils;

import com.dalberen.qinzhou.download.UpgradeCfg;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.ObservableUtil;
import com.dalberen.qinzhou.util.JsonParseUtil;
import com.dalberen.qinzhou.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemNoticeLogic {
    private final String TAG = SystemNoticeLogic.class.getSimpleName();
    private static final String NOTICE_LIST_URL = "/appversions/findVersionHi.do";

    public synchronized void requestNoticeList(Context context, final NetCallBack<List<UpgradeCfg>> callback) {
        // The query string is fixed, so every request sends the same parameters.
        String params = ("appId=1");
        new ObservableUtil<List<UpgradeCfg>>(context,
                new ObservableUtil.NetRequestCallback<List<UpgradeCfg>>() {
                    @Override
                    public void onSuccess(List<UpgradeCfg> response) {
                        if (callback != null) callback.onSuccess(response);
                    }

                    @Override
                    public void onError(int ret, JSONObject jsonObject) {
                        if (callback != null) {
                            // The error JSON is dropped and an empty message is passed, so callers
                            // see only the code.
                            callback.onFailed(ret, "");
                        }
                    }

                    @Override
                    public List<UpgradeCfg> doParse(JSONObject jsonObject) throws JSONException {
                        return parseVersion(jsonObject);
                    }
                }).startGetting(NOTICE_LIST_URL, params, false);
    }

    private List<UpgradeCfg> parseVersion(JSONObject jsonData) throws JSONException {
        List<UpgradeCfg> list = new ArrayList<UpgradeCfg>();
        // A missing versionsList key makes getJSONArray throw JSONException, which doParse passes
        // on to ObservableUtil.
        JSONArray array = jsonData.getJSONArray("versionsList");
        for (int i = 0; i < array.length(); i++) {
            JSONObject versionJson = array.getJSONObject(i);
            String lowest = JsonParseUtil.parseString(versionJson, "versionLow");
            String highest = JsonParseUtil.parseString(versionJson, "versionHigh");
            String apkUrl = JsonParseUtil.parseString(versionJson, "apkUrl");
            String tempDetail = JsonParseUtil.parseString(versionJson, "describe");
            String detail = "";
            if (!TextUtils.isEmpty(tempDetail)) {
                // The literal backslash text \r\n (not an actual line break) is turned into a
                // full-width semicolon, then each piece gets a <br/> prefix; for example "Fix
                // A；Add B" becomes "<br/>Fix A<br/>Add B".
                String[] detailLen = tempDetail.replace("\\r\\n", "；").split("；");
                for (int j = 0; j < detailLen.length; j++) {
                    detail += "<br/>" + detailLen[j];
                }
            }
            // Missing versions and the text "null" fall back to "0.0.0", so later version
            // comparisons always get a string.
            if (TextUtils.isEmpty(highest) || highest.equals("null")) {
                LogUtil.d(TAG, "highest is empty");
                highest = "0.0.0";
            }
            if (TextUtils.isEmpty(lowest) || lowest.equals("null")) {
                LogUtil.d(TAG, "lowest is empty");
                lowest = "0.0.0";
            }
            UpgradeCfg cfg = new UpgradeCfg(lowest, highest, apkUrl, detail);
            // The prefix makes title non-empty, so the suffix is always appended; versionCode
            // "2.1" gives "V2.1更新".
            String title = "V" + JsonParseUtil.parseString(versionJson, "versionCode");
            if (!TextUtils.isEmpty(title)) {
                title += "更新";
            }
            cfg.setTitle(title);
            cfg.setCreateTime(JsonParseUtil.parseString(versionJson, "createTime"));
            list.add(cfg);
        }
        return list;
    }
}
