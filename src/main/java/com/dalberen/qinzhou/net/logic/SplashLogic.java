/*
 * Requests the splash page images from the start-page endpoint and delivers them as a list of
 * SplashEntity to the caller's NetCallBack. A single lazily created instance builds one
 * ObservableUtil per request, whose doParse reads the response's "list" array through
 * parseSplashList and whose onSuccess and onError forward the outcome.
 */
package com.dalberen.qinzhou.net.logic;

import android.content.Context;

import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.ObservableUtil;
import com.dalberen.qinzhou.splash.SplashEntity;
import com.dalberen.qinzhou.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闪屏页面Logic
 */
public class SplashLogic {
    private final String TAG = SplashLogic.class.getSimpleName();

    private final String SPLASH_SERVICE_NAME = "/appImage/";

    /**
     * Resolves to "/appImage/findStartPage" by joining the service prefix and the method name.
     */
    private final String FIND_START_PAGE = SPLASH_SERVICE_NAME + "findStartPage";

    private static SplashLogic mLogic;

    /**
     * Lazily creates the single instance on first use and returns it thereafter.
     */
    public static SplashLogic getInstance() {
        if (mLogic == null) {
            mLogic = new SplashLogic();
        }
        return mLogic;
    }

    private SplashLogic() {
    }

    /**
     * 获取闪屏页的图片
     *
     * @param context  上下文
     * @param callBack 回调接口
     */
    public synchronized void requestSplashImage(final Context context, final NetCallBack<List<SplashEntity>> callBack) {
        // The endpoint takes no query parameters, so an empty string is sent.
        String param = "";
        ObservableUtil<List<SplashEntity>> getNetRequest = new ObservableUtil<>(context,
                new ObservableUtil.NetRequestCallback<List<SplashEntity>>() {

                    @Override
                    public void onSuccess(List<SplashEntity> response) {
                        if (callBack != null) {
                            // A null list from parseSplashList is passed through as success, so
                            // callers must handle null.
                            callBack.onSuccess(response);
                        }
                    }

                    @Override
                    public void onError(int ret, JSONObject json) {
                        if (callBack != null) {
                            // The server's code and error JSON are dropped; callers always get
                            // code 0 and an empty message.
                            callBack.onFailed(0, "");
                        }
                    }

                    @Override
                    public List<SplashEntity> doParse(JSONObject json) throws JSONException {
                        return parseSplashList(json);
                    }
                });
        getNetRequest.startGetting(FIND_START_PAGE, param, false);
    }

    /**
     * 解析闪屏页列表
     *
     * @param json 返回的json
     * @return 闪屏页列表
     */
    private List<SplashEntity> parseSplashList(JSONObject json) throws JSONException {
        List<SplashEntity> welcomePageEntityList = null;
        // An absent or JSON-null "list" yields null; a non-array value makes getJSONArray throw.
        if (json.has("list") && !json.get("list").equals(JSONObject.NULL)) {
            welcomePageEntityList = (List<SplashEntity>) GsonUtil.jsonToList(json.getJSONArray("list").toString(),
                    new TypeToken<List<SplashEntity>>() {
                    }.getType());
        }
        return welcomePageEntityList;
    }
}
