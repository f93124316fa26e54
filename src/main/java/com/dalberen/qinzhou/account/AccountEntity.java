/*
 * Holds one user's account data as a serializable value. The string getters turn a null or empty
 * field into "" on read, so callers never get null from them. Login state depends only on whether
 * the user id is set. The token is set apart from the constructor and has no such null guard.
 */
package com.dalberen.qinzhou.account;

import android.text.TextUtils;

import java.io.Serializable;

public class AccountEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userId;
	private String phone;
	private String userName;
	private String name;
	private String lastLogin;
	private int status = 0;
	private String token;

	private AccountEntity() {
	}

	public AccountEntity(String userId, String phone, String userName,
			String nickName, String lastLogin, int status) {
		this.userId = userId;
		this.phone = phone;
		this.userName = userName;
		// The nickName argument is stored in name, which getName returns.
		this.name = nickName;
		this.lastLogin = lastLogin;
		this.status = status;
	}

	public String getUserId() {
		if (TextUtils.isEmpty(userId)) {
			userId = "";
		}

		return userId;
	}

	public String getPhone() {
		if (TextUtils.isEmpty(phone)) {
			phone = "";
		}

		return phone;
	}

	public String getUserName() {
		if (TextUtils.isEmpty(userName)) {
			userName = "";
		}
		return userName;
	}

	public String getName() {
		if (TextUtils.isEmpty(name)) {
			name = "";
		}

		return name;
	}

	public String getLastLogin() {
		if (TextUtils.isEmpty(lastLogin)) {
			lastLogin = "";
		}

		return lastLogin;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * True for any non-empty user id, so an entity rebuilt from empty preferences reads as logged
	 * out.
	 */
	public boolean isLogon() {
		return !TextUtils.isEmpty(userId);
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
