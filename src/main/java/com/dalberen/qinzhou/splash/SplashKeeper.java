/*
 * Persists splash-screen data and a guide-page marker string in one private SharedPreferences
 * file. The splash entity is stored as JSON under KEY_SPLASH via GsonUtil and turned back into a
 * SplashEntity on fetch, while the guide value is stored as a raw string under KEY_GUIDE. Every
 * method does nothing and returns its default when the context is null, and writes use commit, so
 * they finish before returning.
 */
package com.dalberen.qinzhou.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.dalberen.qinzhou.util.GsonUtil;

public class SplashKeeper {

    public static final String KEY_SPLASH = "splash";
    public static final String KEY_GUIDE = "guide";//引导页标记

    private static final String PREFS_SPLASH_KEEPER = "com_dalberen_splash_keeper";

    public static void saveSplash(Context context, SplashEntity splash) {
        final String data = GsonUtil.objectToJson(splash);
        saveSplash(context, data);
    }

    public static void saveSplash(Context context, String data) {
        if (null != context) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_SPLASH_KEEPER, Context.MODE_PRIVATE);
            Editor editor = prefs.edit();
            editor.putString(KEY_SPLASH, data);
            // commit writes synchronously on the calling thread and returns only once the value is
            // stored.
            editor.commit();
        }
    }

    public static SplashEntity fetchSplash(Context context) {
        SplashEntity splash = null;
        if (null != context) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_SPLASH_KEEPER, Context.MODE_PRIVATE);
            String data = prefs.getString(KEY_SPLASH, "");
            // An absent key yields the "" default, so nothing saved gives a null result without
            // any parse attempt.
            if (!TextUtils.isEmpty(data)) {
                splash = (SplashEntity) GsonUtil.jsonToBean(data, SplashEntity.class);
            }
        }
        return splash;
    }

    public static void saveGuidePage(Context context, String savestr) {
        if (null != context) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_SPLASH_KEEPER, Context.MODE_PRIVATE);
            Editor editor = prefs.edit();
            editor.putString(KEY_GUIDE, savestr);
            editor.commit();
        }
    }

    //获取版本信息
    public static String fetchGuidePage(Context context) {
        String strVersion = null;
        if (null != context) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_SPLASH_KEEPER, Context.MODE_PRIVATE);
            // Returns null only for a null context; with nothing saved it returns the empty
            // default instead.
            strVersion = prefs.getString(KEY_GUIDE, "");
        }
        return strVersion;
    }

    public static boolean clearSplash(Context context) {
        boolean ret = false;
        if (null != context) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_SPLASH_KEEPER, Context.MODE_PRIVATE);
            // Removes only the splash entry and leaves the guide value in place; the result is
            // commit's success flag.
            ret = prefs.edit().remove(KEY_SPLASH).commit();
        }
        return ret;
    }
}
