/*
 * Requests a page of the signed-in user's doctors and returns them as a list through a
 * NetCallBack. myDoctorList checks the user id and starts an ObservableUtil request.
 * parseDoctorInfo then turns the reply's doctorInfo array into entities, mapping a lone null entry
 * to an empty list.
 */
package com.dalberen.qinzhou.net.logic;

import android.content.Context;
import android.text.TextUtils;

import com.dalberen.qinzhou.mine.mydoctor.MyDoctorInfoEntity;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.ObservableUtil;
import com.dalberen.qinzhou.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDoctorLogic{

	private final String MY_DOCTOR_LIST_URL = "/appHospital/getMyDoctorInfo.do";
	private final boolean isShowDialog = false;

	private String getUserId(Context context) {
		AccountLogic logic = new AccountLogic();
		String userId = logic.getAccount(context).getUserId();
		return userId;
	}

	/**
	 * synchronized locks this instance only while the request is built and started. An empty user
	 * id fails with code 0 and no request is made.
	 */
	public synchronized void myDoctorList(final Context context,final int pageNum,final int pageSize,final NetCallBack<List<MyDoctorInfoEntity>> callback) {

		String userId = getUserId(context);

		if (TextUtils.isEmpty(userId)) {
			if (callback != null) {
				callback.onFailed(0, "你当前的登录态无效");
			}
			return;
		}
		final String params = "userId=" + userId + "&pageNum="+pageNum+"&pageSize=" +pageSize;
		new ObservableUtil<List<MyDoctorInfoEntity>>(context,
				new ObservableUtil.NetRequestCallback<List<MyDoctorInfoEntity>>() {
					@Override
					public void onSuccess(List<MyDoctorInfoEntity> response) {
						if (callback != null) {
							callback.onSuccess(response);
						}
					}

					@Override
					public void onError(int ret, JSONObject jsonObject) {
						if (callback != null) {
							callback.onFailed(ret, "");
						}
					}

					@Override
					public List<MyDoctorInfoEntity> doParse(JSONObject jsonObject)
							throws JSONException {
						return parseDoctorInfo(jsonObject);
					}
				}).startGetting(MY_DOCTOR_LIST_URL, params, isShowDialog);
	}


	private List<MyDoctorInfoEntity> parseDoctorInfo(JSONObject jsonObject) throws JSONException {

		List<MyDoctorInfoEntity> temp;

		// A reply with doctorInfo [null] serializes to "[null]" and gets an empty ArrayList
		// instead of a list holding null. A missing doctorInfo key throws JSONException from
		// getJSONArray.
		if (!"[null]".equalsIgnoreCase(jsonObject
				.getJSONArray("doctorInfo").toString())) {
			temp = GsonUtil
					.jsonToList(jsonObject
									.getJSONArray("doctorInfo")
									.toString(),
							new TypeToken<List<MyDoctorInfoEntity>>() {
							}.getType());
		} else {
			temp = new ArrayList<>();
		}

		return temp;
	}
}
