/*
 * Stand-in for the IM SDK (com.yuntongxun.ecsdk), which no registry serves: a messaging
 * server's client, replaced by a small in-process server (see ECDevice). Called members only.
 */
package com.yuntongxun.ecsdk.im.group;

import android.os.Parcel;

/** An invite to join a group, from its admin, with the admin's declared text. */
public class ECInviterMsg extends ECGroupNoticeMessage {
	private final String admin;
	private final String declared;

	public ECInviterMsg(String groupId, String admin, String declared) {
		super(ECGroupMessageType.INVITE, groupId);
		this.admin = admin;
		this.declared = declared;
	}

	public String getAdmin() {
		return admin;
	}

	public String getDeclared() {
		return declared;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(admin);
		dest.writeString(declared);
	}
}
