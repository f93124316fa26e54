/*
 * Plain holder for one IM contact: an account id, a nickname and a remark. ChattingActivity and
 * setClientUser both fill the remark with an avatar.
 */
package com.dalberen.hospital.im.ui.contact;

import com.dalberen.hospital.im.core.ClientUser;

/**
 * IM 联系人：账号、昵称，remark 存头像地址。
 */
public class ECContacts {
	private String contactid;
	private String nickname;
	private String remark;

	public ECContacts() {
	}

	public ECContacts(String contactid, String nickname, String remark) {
		this.contactid = contactid;
		this.nickname = nickname;
		this.remark = remark;
	}

	/** 以登录用户本人作为联系人 */
	public void setClientUser(ClientUser user) {
		// Copies the logged-in user's id, name and avatar into the three fields; user must not be
		// null.
		contactid = user.getUserId();
		nickname = user.getUserName();
		remark = user.getUserAvatar();
	}

	public String getContactid() {
		return contactid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
