/*
 * Static helpers that store and read hospital choices and two small user values, so any caller
 * with a Context shares the same data. Each save uses commit, which writes synchronously, and each
 * fetch falls back to an empty string for a key that was never written. The selected hospital is
 * saved and loaded as a whole HospitalInfoEntity, while the default hospital is written in one
 * call but read field by field. HospitalIntroduceActivity reads both sets and prefers the selected
 * values when they are not empty.
 */
package com.dalberen.qinzhou.home;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Everything is kept in the private preferences file "com_dalberen_hospital_keeper". The chosen
 * hospital and the default hospital use separate keys, next to a search keyword and the user's
 * eduId.
 */
public class HospitalInfoKeeper {

    private static final String PREFS_HOSPITAL_KEEPER = "com_dalberen_hospital_keeper";

    private static final String KEY_HOSPITAL_ID = "hospital_id";
    private static final String KEY_HOSPITAL_NAME = "hospital_name";
    private static final String KEY_HOSPITAL_ANTENATAL_URL = "hospital_antenatal_url";
    
    private static final String KEY_DEFAULT_HOSPITAL_ID = "default_hospital_id";
    private static final String KEY_DEFAULT_HOSPITAL_NAME = "default_hospital_name";
    private static final String KEY_DEFAULT_HOSPITAL_ANTENATAL_URL = "default_hospital_antenatal_url";
    private static final String KEY_KEYWORD = "keyword";
    
    private static final String KEY_EDUID = "eduId";
    
    /**
     * A null context or entity writes nothing. The getters turn null fields into "", so stored
     * values are never null; the city is not stored and always comes back empty.
     */
    public static void saveHospitalInfo(Context context, HospitalInfoEntity hospitalInfo) {
        if (hospitalInfo == null || context == null) {
            return;
        }
        
        SharedPreferences sp = context.getSharedPreferences(PREFS_HOSPITAL_KEEPER, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putString(KEY_HOSPITAL_ID, hospitalInfo.getHospitalId());
        e.putString(KEY_HOSPITAL_NAME, hospitalInfo.getHospitalName());
        e.putString(KEY_HOSPITAL_ANTENATAL_URL, hospitalInfo.getAntenatalUrl());
        e.commit();
    }
    
    /**
     * Returns null only for a null context; otherwise it returns a new entity with "" for anything
     * never saved. Callers must therefore test for empty fields, not null, to tell whether a
     * hospital was chosen.
     */
    public static HospitalInfoEntity fetchHospitalInfo(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_HOSPITAL_KEEPER, Context.MODE_PRIVATE);
        String hospitalId = sp.getString(KEY_HOSPITAL_ID, "");
        String hospitalName = sp.getString(KEY_HOSPITAL_NAME, "");
        String antenatalUrl = sp.getString(KEY_HOSPITAL_ANTENATAL_URL, "");
        HospitalInfoEntity entity = new HospitalInfoEntity();
        entity.setHospitalId(hospitalId);
        entity.setHospitalName(hospitalName);
        entity.setAntenatalUrl(antenatalUrl);
        return entity;
    }
    
    /**
     * Requires a non-null context, since it is used directly. A null argument passed to putString
     * removes that key, so the matching fetch returns "" again.
     */
    public static void saveHospitalInfoDefault (Context context, String hpId, String hpName, String hpAntenatalUrl) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_HOSPITAL_KEEPER, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putString(KEY_DEFAULT_HOSPITAL_ID, hpId);
        e.putString(KEY_DEFAULT_HOSPITAL_NAME, hpName);
        e.putString(KEY_DEFAULT_HOSPITAL_ANTENATAL_URL, hpAntenatalUrl);
        e.commit();
    }
    
    /**
     * Gives null for a null context but "" when no default was saved, so callers can see either
     * empty value.
     */
    public static String fetchDefaultHospitalId(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_HOSPITAL_KEEPER, Context.MODE_PRIVATE);
        String hpId = sp.getString(KEY_DEFAULT_HOSPITAL_ID, "");
        return hpId;
    }
    
    /**
     * Same null and empty rules as fetchDefaultHospitalId.
     */
    public static String fetchDefaultHospitalName(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_HOSPITAL_KEEPER, Context.MODE_PRIVATE);
        String hpName = sp.getString(KEY_DEFAULT_HOSPITAL_NAME, "");
        return hpName;
    }
    
    /**
     * Same null and empty rules as fetchDefaultHospitalId.
     */
    public static String fetchDefaultHospitalAntenatal(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_HOSPITAL_KEEPER, Context.MODE_PRIVATE);
        String hpAntenatalUrl = sp.getString(KEY_DEFAULT_HOSPITAL_ANTENATAL_URL, "");
        return hpAntenatalUrl;
    }
    
    /**
     * 缓存一个关键字
     */
    public static void saveKeyWord(Context context, String keyword) {
        // Only one keyword is kept; each save replaces the previous value, and a null context
        // skips the write.
        if (context == null) {
            return ;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_HOSPITAL_KEEPER, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putString(KEY_KEYWORD, keyword);
        e.commit();
    }
    
    /**
     * 获取关键字
     */
    public static String fetchKeyword(Context context) {
        // Unlike the default-hospital readers, a null context yields "" rather than null, the same
        // as a missing key.
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_HOSPITAL_KEEPER, Context.MODE_PRIVATE);
        return sp.getString(KEY_KEYWORD, "");
    }
    
    /**
     * 缓存当前用户EduId
     */
    public static void saveEduId(Context context,String eduId) {
        // Same rule as saveKeyWord: a single value, replaced on each save, with nothing written
        // for a null context.
        if (context == null) {
            return ;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_HOSPITAL_KEEPER, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putString(KEY_EDUID, eduId);
        e.commit();
    }
    /**
     * 获取当前用户的EduId
     */
    public static String fetchEduId(Context context) {
        // Returns "" both for a null context and for an id that was never saved.
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_HOSPITAL_KEEPER, Context.MODE_PRIVATE);
        return sp.getString(KEY_EDUID, "");
    }
}
