/*
 * Stand-in for the IM SDK (com.yuntongxun.ecsdk), which no registry serves: a messaging
 * server's client, replaced by a small in-process server (see ECDevice). Called members only.
 */
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

/** Hears what the server delivers to the logged-in account. */
public interface OnChatReceiveListener {
	void onReceivedMessage(ECMessage message);

	void onReceiveGroupNoticeMessage(ECGroupNoticeMessage notice);
}
