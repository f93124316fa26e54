/*
 * Uploads local files one by one on a new background thread and reports the combined result once
 * through UploadFileCallback. The worker posts one Message per file to a Handler created in
 * uploadFile, so the handler runs on the calling thread's Looper. The handler collects returned
 * ids, remembers the first failure, and acts only on the message flagged isLast.
 */
package com.dalberen.qinzhou.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dalberen.qinzhou.config.DeerConfig;
import com.dalberen.qinzhou.util.HttpRequest;
import com.dalberen.qinzhou.util.JsonParseUtil;
import com.dalberen.qinzhou.util.LogUtil;
import com.dalberen.qinzhou.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UploadFileUtil {
	private final String LOG_TAG = "UploadFileUtil";
	
	private UploadFileUtil() {
	}

	private static UploadFileUtil fileUtil = null;
	
	/**
	 * Lazy singleton; each upload keeps its own list, bundle and handler, so the instance holds no
	 * per-upload state.
	 */
	public static UploadFileUtil getInstance(){
		if(fileUtil == null){
			fileUtil = new UploadFileUtil();
		}
		return fileUtil;
	}
	
	
	private String uploadFileUrl = "/appImage/upload.do";
	
	public interface UploadFileCallback{
		/** 图片上传-成功 */
		void onSuccess(List<String> fileIds);
		/** 图片上传-失败 */
		void onFail(int errorCode,String errorMsg);
	}
	
	/**
	 * 上传文件
	 * @param filePaths 文件的完整路径
	 * @param type 上传参数type
	 * @param label 上传参数label
	 * @param callback 回调接口
	 */
	@SuppressLint("HandlerLeak") 
	public synchronized void uploadFile(final Context context,final String[] filePaths,final String type,final String label,final UploadFileCallback callback){
		// Holds only the ids of successful files, so after a failure the list is shorter than
		// filePaths.
		final List<String> uploadValue = new ArrayList<String>();
		// Holds the first failure's status and errorCode; a successful last message reports this
		// failure instead of calling onSuccess.
		final Bundle firstFailure = new Bundle();
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				boolean isLast = data.getBoolean("isLast", false);
				switch (msg.what) {
				case 1://上传成功
					String id;
					id = data.getString("id","");
					uploadValue.add(id);
					if(isLast && callback != null){
						// Example with three files where the second fails: the second stores its
						// status and calls nothing, then the third succeeds with isLast and
						// triggers onFail with the stored status.
						if(firstFailure.containsKey("status")){
							callback.onFail(firstFailure.getInt("status"), firstFailure.getString("errorCode", ""));
						}else{
							callback.onSuccess(uploadValue);
						}
					}
					break;
				case 2://上传失败
					String errorCode;
					int status;
					status = data.getInt("status",0);
					errorCode = data.getString("errorCode","");
					if(!firstFailure.containsKey("status")){
						firstFailure.putInt("status", status);
						firstFailure.putString("errorCode", errorCode);
					}
					// A failing last file reports its own status and errorCode, not the stored
					// first failure.
					if(callback != null && isLast){
						callback.onFail(status,errorCode);
					}
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		final String url = DeerConfig.SERVER_HOST + uploadFileUrl;
		// synchronized covers only this setup; the uploads run on this thread after uploadFile
		// returns. With an empty filePaths no message is sent and the callback never fires.
		new Thread(new Runnable() {
			@Override
			public void run() {
				for(int i=0;i<filePaths.length;i++){
					boolean isLast;
					if(i+1 == filePaths.length){
						isLast = true ;
					}else{
						isLast = false;
					}
					File temp = new File(filePaths[i]);
					String textPrms = "name="+temp.getName()+"&type="+type+"&label="+label;
					HttpRequest request = HttpRequest.postFiles(context,url, textPrms, new String[]{filePaths[i]}, null);
					Message msg = new Message();
					Bundle data = new Bundle();
					try {
						String response;
						// A transport error stops the loop and reports status 3 with isLast forced
						// true, so later files are never sent and the callback fires now.
						if(request.mErrorFlag){
							msg.what = 2;
							data.putInt("status", 3);
							data.putString("errorCode", "");
							data.putBoolean("isLast", true);
							msg.setData(data);
							handler.sendMessage(msg);
							return;
						}else{
							response = StringUtil.inputStreamToString(request.mInStream);
							JSONObject result = new JSONObject(response);
							LogUtil.d(LOG_TAG, "result data="+result.toString());
							int status = JsonParseUtil.parseInt(result, "status");
							String success = JsonParseUtil.parseString(result, "success");
							String errorCode= JsonParseUtil.parseString(result, "errorCode");
							
							data.putInt("status", status);
							data.putString("errorCode", errorCode);
							data.putBoolean("isLast", isLast);
							
							// Success needs status 1 and success equal to "true" ignoring case;
							// the id comes from data.id.
							if(status == 1 && success.equalsIgnoreCase("true")){
								msg.what = 1;
								JSONObject dataObj = result.getJSONObject("data");
								String id = dataObj.getString("id");
								data.putString("id", id);
							}else{
								msg.what = 2;
							}
							msg.setData(data);
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						// Any read or parse exception, including a missing data.id, reports status
						// 2 and moves on to the next file.
						msg.what = 2;
						data.putInt("status", 2);
						data.putString("errorCode", "");
						data.putBoolean("isLast", isLast);
						msg.setData(data);
						handler.sendMessage(msg);
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
}
