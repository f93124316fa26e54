/*
 * Stores personal-info strings as key/value pairs in Android SharedPreferences, with a separate
 * preferences file for each account. Callers take the shared instance from getInstance and call
 * set or get, passing a Context each time. Every read and write first resolves the current
 * account's file through initPreferences. Writes go through one editor per call and are committed
 * before the call returns.
 */
package com.dalberen.qinzhou.mine.info;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalberen.qinzhou.net.logic.AccountLogic;
import com.dalberen.qinzhou.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人信息原生存储类
 */

public class MyInfoDataKeeper {

	
	/**
	 * Created lazily on the first getInstance call and then reused. The synchronized methods lock
	 * this instance, so callers that share it do not interleave reads and writes.
	 */
	public static MyInfoDataKeeper mineInfoDataKeeper = null;
	
	private final String TAG = "MineInfoDataKeeper";
	
	public static MyInfoDataKeeper getInstance(){
		if(mineInfoDataKeeper == null){
			mineInfoDataKeeper = new MyInfoDataKeeper();
		}
		return mineInfoDataKeeper;
	}
	
	private static final String PREFS_USER_INFO_KEEPER = "com_dalberen_user_info_keeper";
	
	public MyInfoDataKeeper(){
		
	}
	/**
	 * 初始化SharedPreferences（按用户ID区分）
	 * @param context 上下文对象
	 * @return 当前用户的SharedPreferences
	 */
	private synchronized SharedPreferences initPreferences(Context context){
		String uid = new AccountLogic().getAccount(context).getUserId();
		LogUtil.d(TAG, "initPreferences uid="+uid);
		// There is one preferences file per account, e.g. uid "42" gives
		// "com_dalberen_user_info_keeper_42". The uid is looked up on every call, so after an account
		// switch reads and writes go to the new user's file.
		SharedPreferences preferences = context.getSharedPreferences(PREFS_USER_INFO_KEEPER+"_"+uid, Context.MODE_PRIVATE);
		return preferences;
	}
	
	public synchronized void set(Context context ,List<MyInfoMetaData> metaDatas){
		// A null or empty list returns before any preferences file is opened, so nothing is
		// written.
		if(metaDatas == null || metaDatas.size() == 0){
			return ;
		}
		SharedPreferences preferences = initPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		for(int i=0;i<metaDatas.size();i++){
			MyInfoMetaData data = metaDatas.get(i);
			// All entries go into one editor, so a key repeated in the list keeps the value of its
			// last occurrence.
			editor.putString(data.getKey(), data.getValue());
		}
		// commit writes synchronously, so the values are on disk before set returns.
		editor.commit();
	}
	public synchronized void set(Context context ,MyInfoMetaData metaData){
		if(metaData == null){
			return ;
		}
		SharedPreferences preferences = initPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(metaData.getKey(), metaData.getValue());
		editor.commit();
	}
	
	public synchronized Map<String,String> get(Context context ,String[] keyArray){
		Map<String,String> backMap = new HashMap<String,String>();
		// A null or empty key array gives an empty map without touching preferences.
		if(keyArray == null || keyArray.length == 0){
			return backMap;
		}
		SharedPreferences preferences = initPreferences(context);
		for(int i=0;i<keyArray.length;i++){
			// A key never stored maps to "" rather than null, so every requested key appears in
			// the result; repeated keys collapse into one map entry.
			String value = preferences.getString(keyArray[i], "");
			backMap.put(keyArray[i], value);
		}
		return backMap;
	}
	
}
