/*
 * Stand-in for the IM SDK (com.yuntongxun.ecsdk), which no registry serves: a messaging
 * server's client, replaced by a small in-process server (see ECDevice). Called members only.
 */
package com.yuntongxun.ecsdk;

/** Login parameters: account, app key, token, auth type and mode. */
public class ECInitParams {
	public enum LoginAuthType { NORMAL_AUTH }

	public enum LoginMode { AUTO, FORCE_LOGIN }

	private String userid;
	private String appKey;
	private String token;
	private LoginAuthType authType = LoginAuthType.NORMAL_AUTH;
	private LoginMode mode = LoginMode.AUTO;

	public static ECInitParams createParams() {
		return new ECInitParams();
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserid() {
		return userid;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setAuthType(LoginAuthType authType) {
		this.authType = authType;
	}

	public void setMode(LoginMode mode) {
		this.mode = mode;
	}

	/** Every field is needed to log in. */
	public boolean validate() {
		return userid != null && !userid.isEmpty() && appKey != null && !appKey.isEmpty()
				&& token != null && !token.isEmpty() && authType != null && mode != null;
	}
}
