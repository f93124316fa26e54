/*
 * Fetches the version record from the server and turns its JSON into an UpgradeCfg. getUpgradeCfg
 * starts an ObservableUtil request with the fixed parameter appId=1 and parses the reply through
 * parseUpgradeCfg. It then passes the result, or the error code with an empty message, to the
 * NetCallBack. Parsing splits the description into <br/>-joined lines and defaults missing version
 * strings to "0.0.0".
 */
package com.dalberen.qinzhou.download;

import android.content.Context;
import android.text.TextUtils;

import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.ObservableUtil;
import com.dalberen.qinzhou.util.JsonParseUtil;
import com.dalberen.qinzhou.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadMainModel {
    private final String TAG = "DownloadMainModel";

    private final String checkUpgradeUrl = "/appversions/findVersion.do";

    private Context context;

    public DownloadMainModel(Context context) {
        this.context = context;
    }

    public void getUpgradeCfg(final NetCallBack<UpgradeCfg> callback) {
        String params = "appId=1";
        new ObservableUtil<UpgradeCfg>(context, new ObservableUtil.NetRequestCallback<UpgradeCfg>() {
            public void onSuccess(UpgradeCfg response) {
                if(callback != null) {
                    callback.onSuccess(response);
                }
            }

            public void onError(int ret, JSONObject jsonObject) {
                if(callback != null) {
                    callback.onFailed(ret, "");
                }
            }

            // Any JSONException thrown by parseUpgradeCfg leaves this method uncaught.
            public UpgradeCfg doParse(JSONObject jsonObject) throws JSONException {
                return parseUpgradeCfg(jsonObject);
            }
        }).startGetting(checkUpgradeUrl, params, false);
    }

    private UpgradeCfg parseUpgradeCfg(JSONObject jsonData) throws JSONException {
        UpgradeCfg cfg = null;
        // Goes on unless jsonData is null or versionInfo is explicitly JSON null; a null result
        // then reaches the caller. If the key is absent, getJSONObject throws JSONException
        // instead.
        if (jsonData != null && !(jsonData.has("versionInfo") && jsonData.get("versionInfo").equals(JSONObject.NULL))) {
            JSONObject versionJson = jsonData.getJSONObject("versionInfo");
            if (versionJson != null) {
                String lowest = JsonParseUtil.parseString(versionJson, "versionLow");
                String highest = JsonParseUtil.parseString(versionJson, "versionHigh");
                String apkUrl = JsonParseUtil.parseString(versionJson, "apkUrl");
                String detail = "";
                String tempDetail = JsonParseUtil.parseString(versionJson, "describe");
                if (!TextUtils.isEmpty(tempDetail)) {
                    // "\\r\\n" is the four characters backslash, r, backslash, n, which are turned
                    // into the full-width semicolon before splitting on it. For example,
                    // "a\r\nb；c" yields "<br/>a<br/>b<br/>c". The result always starts with <br/>,
                    // and split drops trailing empty parts.
                    String[] detailLen = tempDetail.replace("\\r\\n","；").split("；");
                    LogUtil.d(TAG,"长度=" + detailLen.length);
                    for (int i = 0; i < detailLen.length; i++) {
                        detail = detail + "<br/>" + detailLen[i];
                    }
                }

                LogUtil.d(TAG, "version.highest =" + highest + ",version.lowest=" + lowest);
                // The literal text "null" counts as missing, just as empty does.
                if (TextUtils.isEmpty(highest) || highest.equals("null")) {
                    LogUtil.d(TAG, "highest is empty");
                    highest = "0.0.0";//当前最新版本
                }
                if (TextUtils.isEmpty(lowest) || lowest.equals("null")) {
                    LogUtil.d(TAG, "lowest is empty");
                    lowest = "0.0.0";//当前最低版本
                }
                cfg = new UpgradeCfg(lowest, highest, apkUrl, detail);
            }
        }
        return cfg;
    }


    /**
     * A failure carries only a code, and a success carries the parsed config.
     */
    public interface GetCfgCallback {
        void onFail(int ret);

        void onSucc(UpgradeCfg cfg);
    }
}
