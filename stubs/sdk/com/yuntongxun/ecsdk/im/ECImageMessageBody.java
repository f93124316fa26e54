/*
 * Stand-in for the IM SDK (com.yuntongxun.ecsdk), which no registry serves: a messaging
 * server's client, replaced by a small in-process server (see ECDevice). Called members only.
 */
package com.yuntongxun.ecsdk.im;

import com.yuntongxun.ecsdk.ECMessageBody;

/** An image message's content: where the image is served. */
public class ECImageMessageBody extends ECMessageBody {
	private String remoteUrl;

	public String getRemoteUrl() {
		return remoteUrl;
	}
}
