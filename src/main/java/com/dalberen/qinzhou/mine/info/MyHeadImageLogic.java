/*
 * Uploads an avatar file for the current account on a background thread and delivers the result
 * through a Handler, and writes the new path into the stored IM contact record. The single
 * instance is created on the first getInstance call and reused after that. Callers get onSuccess
 * with the server JSON text when the server reports status 1, and onFailed(-1, "") in every other
 * case, except when there is no user id.
 */
package com.dalberen.qinzhou.mine.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dalberen.hospital.im.storage.ContactSqlManager;
import com.dalberen.hospital.im.ui.contact.ECContacts;
import com.dalberen.qinzhou.config.DeerConfig;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.logic.AccountLogic;
import com.dalberen.qinzhou.util.HttpRequest;
import com.dalberen.qinzhou.util.StringUtil;

import java.io.File;

import org.json.JSONObject;

public class MyHeadImageLogic {
	private static MyHeadImageLogic imageLogic = null;
	/**
	 * The upload endpoint, built from the configured server host.
	 */
	private final String uploadImageUrl = DeerConfig.SERVER_HOST + "/appXLdoctor/saveImgs.do";
	
	private MyHeadImageLogic(){
		
	}
	
	public static MyHeadImageLogic getInstance(){
		if(imageLogic == null){
			imageLogic = new MyHeadImageLogic();
		}
		return imageLogic;
	}
	
	private String getUserId(Context context){
		AccountLogic logic = new AccountLogic();
		return logic.getAccount(context).getUserId();
	}

	@SuppressLint("HandlerLeak")
	public void uploadUserHeadImage(final Context context, final File imageFile, final NetCallBack<String> callback){
		String userId = getUserId(context);
		// Without a user id, onSuccess("") is called synchronously. MyHeadImageActivity then fails
		// to parse "" as JSON and shows its failure tip.
		if(userId == null || TextUtils.isEmpty(userId)){
			if(callback != null)
				callback.onSuccess("");
			return;
		}
		final String params = "userId=" + userId;
		// The no-argument Handler binds to the calling thread's Looper. Callbacks therefore run on
		// the thread that called this method, which is the UI thread when called from
		// MyHeadImageActivity.
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// what 1 carries the response JSON in the "result" bundle entry. Any other what,
				// here always 2, is reported as a failure.
				if(msg.what == 1){
					if(callback !=null)
						callback.onSuccess(msg.getData().getString("result", ""));
				}else{
					if(callback !=null)
						callback.onFailed(-1, "");
				}
				super.handleMessage(msg);
			}
			
		};
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Posts the user id as a form parameter together with the single image file.
				HttpRequest mHttpRequest = HttpRequest.postFiles(context, uploadImageUrl, params, new String[]{imageFile.getPath()}, null);
				try {
					if(mHttpRequest.mErrorFlag){
						handler.sendEmptyMessage(2);
					}else{
						String str = StringUtil.inputStreamToString(mHttpRequest.mInStream);
				        JSONObject object = new JSONObject(str);
				        // For example, {"status":1,"paths":["a.jpg"]} is passed on whole and
				        // {"status":0} becomes a failure. A missing status or a non-JSON body
				        // throws, and the catch sends a failure.
				        int status = object.getInt("status");
				        if(status == 1){
				        	Message msg = new Message();
				        	msg.what = 1;
				        	Bundle bundle = new Bundle();
				        	bundle.putString("result", object.toString());
				        	msg.setData(bundle);
				        	handler.sendMessage(msg);
				        }else{
				        	handler.sendEmptyMessage(2);
				        }
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
	
	//容联头像设置
	public void updateImContact(Context context, String url){
		AccountLogic accountLogic = new AccountLogic();
		String userId = accountLogic.getAccount(context).getUserId();
		ECContacts im = ContactSqlManager.getContact(userId);
		if(im != null)
			im.setRemark(url);
		ContactSqlManager.insertContact(im);
	}
}
