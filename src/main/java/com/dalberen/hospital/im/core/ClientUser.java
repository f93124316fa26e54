/*
 * The identity and credentials used to log into the IM SDK, plus profile fields. toString writes
 * every field as a JSON object. from reads it back. This round trip is how an auto-login account
 * is stored as the SETTINGS_REGIST_AUTO string and restored later.
 */
package com.dalberen.hospital.im.core;

import com.yuntongxun.ecsdk.ECInitParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前登录 IM 的用户。toString 给出 JSON 文本（自动登录时保存），from 由它还原。
 */
public class ClientUser {
	private String userId;
	private String appKey;
	private String appToken;
	private String userName;
	private String userAvatar;
	private String userSex;
	private int userAge;
	/**
	 * This defaults to NORMAL_AUTH, and `from` falls back to the same value when the JSON has no
	 * authentication type.
	 */
	private ECInitParams.LoginAuthType loginAuthType = ECInitParams.LoginAuthType.NORMAL_AUTH;

	public ClientUser(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppToken() {
		return appToken;
	}

	public void setAppToken(String appToken) {
		this.appToken = appToken;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}

	public void setUserAge(int userAge) {
		this.userAge = userAge;
	}

	public ECInitParams.LoginAuthType getLoginAuthType() {
		return loginAuthType;
	}

	public void setLoginAuthType(ECInitParams.LoginAuthType loginAuthType) {
		this.loginAuthType = loginAuthType;
	}

	@Override
	public String toString() {
		JSONObject o = new JSONObject();
		try {
			// org.json's put with a null value removes the key, so unset fields are simply absent
			// from the text, and `from` restores them as null.
			o.put("userId", userId).put("appKey", appKey).put("appToken", appToken).put("userName", userName)
					.put("userAvatar", userAvatar).put("userSex", userSex).put("userAge", userAge)
					.put("loginAuthType", loginAuthType.name());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o.toString();
	}

	/** 由 toString 的文本还原；文本不对时为 null */
	public static ClientUser from(String text) {
		try {
			JSONObject o = new JSONObject(text);
			// userId is the only required key. If it is missing, getString throws, and `from`
			// returns null.
			ClientUser user = new ClientUser(o.getString("userId"));
			user.appKey = o.optString("appKey", null);
			user.appToken = o.optString("appToken", null);
			user.userName = o.optString("userName", null);
			user.userAvatar = o.optString("userAvatar", null);
			user.userSex = o.optString("userSex", null);
			// A missing age reads as 0.
			user.userAge = o.optInt("userAge");
			// An unknown type name makes valueOf throw, so the whole restore gives null instead of
			// a partial user.
			user.loginAuthType = ECInitParams.LoginAuthType.valueOf(o.optString("loginAuthType", "NORMAL_AUTH"));
			return user;
		} catch (Exception e) {
			return null;
		}
	}
}
