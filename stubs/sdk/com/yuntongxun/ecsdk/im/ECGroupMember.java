/*
 * Stand-in for the IM SDK (com.yuntongxun.ecsdk), which no registry serves: a messaging
 * server's client, replaced by a small in-process server (see ECDevice). Called members only.
 */
package com.yuntongxun.ecsdk.im;

/** A member of a group. */
public class ECGroupMember {
	private String voipAccount;
	private String displayName;

	public String getVoipAccount() {
		return voipAccount;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
