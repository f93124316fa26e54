/*
 * Stores the start-page configuration as a JSON string in a private SharedPreferences file and
 * reads it back for the welcome screen. requestStartPageConfig fetches the configuration, passes
 * the result to the caller's NetCallBack, and then writes that same value into the preferences.
 * getStartPageConfigKeeper reads the stored string later, and isHasStartPageConfig builds on that
 * read.
 */
package com.dalberen.qinzhou.net.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.ObservableUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎页Logic
 */
public class WelcomeLogic {
    /**
     * The preferences file name and key are shared by the writer and reader below, so changing
     * either one hides previously saved configuration.
     */
    private final String PREFS_START_PAGE_KEEPER = "deer_start_page_keeper";
    private final String KEY_START_PAGE_CONFIG_INFO = "start_page_config";

    private static WelcomeLogic logic = null;

    private String startConfigUrl = "";

    public static WelcomeLogic getInstance() {
        if (logic == null) {
            logic = new WelcomeLogic();
        }
        return logic;
    }

    private WelcomeLogic() {
    }

    /**
     * 首页（欢迎界面）启动页设定配置信息keeper
     *
     * @param context 上下文
     * @param json    启动页对象
     */
    private void setStartPageConfigKeeper(Context context, String json) {
        if (context != null) {
            // Null becomes an empty string, so the stored value is never null and readers only
            // need to check for emptiness.
            json = TextUtils.isEmpty(json) ? "" : json;
            SharedPreferences mSharedPre = context.getSharedPreferences(PREFS_START_PAGE_KEEPER, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mSharedPre.edit();
            editor.putString(KEY_START_PAGE_CONFIG_INFO, json);
            // commit writes to disk synchronously on the calling thread; its boolean result is not
            // checked.
            editor.commit();
        }
    }

    /**
     * 首页（欢迎界面）程序启动的时候获取启动页设定配置信息keeper
     *
     * @return 启动页设定配置信息json
     */
    public String getStartPageConfigKeeper(Context context) {
        // Returns an empty string when context is null or nothing has been saved yet.
        String json = "";
        if (context != null) {
            SharedPreferences mSharedPre = context.getSharedPreferences(PREFS_START_PAGE_KEEPER, Context.MODE_PRIVATE);
            json = mSharedPre.getString(KEY_START_PAGE_CONFIG_INFO, "");
        }
        return json;
    }

    /**
     * 判断首次是否有启动页数据
     *
     * @return 图片地址
     */
    public String isHasStartPageConfig(Context context) {
        String startPageImageUrl = "";
        String startPageJson = getStartPageConfigKeeper(context);
        if (!TextUtils.isEmpty(startPageJson)) {
            try {
                // The stored text is only checked for whether it parses as a JSON object; a
                // failure is just printed.
                new JSONObject(startPageJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return startPageImageUrl;
    }

    /**
     * 获取启动页设定配置信息
     *
     * @param context  上下文
     * @param callBack 回调接口
     */
    public synchronized void requestStartPageConfig(final Context context, final NetCallBack<String> callBack) {
        String param = "";
        ObservableUtil<String> getNetRequest = new ObservableUtil<>(context, new ObservableUtil.NetRequestCallback<String>() {

            @Override
            public void onSuccess(String response) {
                if (callBack != null) {
                    callBack.onSuccess(response);
                }
                // The value is saved after the caller is notified and whether or not a callback
                // was given.
                setStartPageConfigKeeper(context, response);
            }

            @Override
            public void onError(int ret, JSONObject json) {
                if (callBack != null) {
                    // The error code is replaced with 0, while the error JSON text is still passed
                    // along.
                    callBack.onFailed(0, null == json ? "" : json.toString());
                }
            }

            @Override
            public String doParse(JSONObject json) throws JSONException {
                return null;
            }
        });
        getNetRequest.startGetting(startConfigUrl, param, false);
    }
}
