/*
 * Stand-in for the IM SDK (com.yuntongxun.ecsdk), which no registry serves: a messaging
 * server's client, replaced by a small in-process server (see ECDevice). Called members only.
 */
package com.yuntongxun.ecsdk;

/** The logged-in account's profile. */
public class PersonInfo {
	private String nickName;

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
