/*
 * Callback through which received messages are handed to a listener.
 */
package com.dalberen.hospital.im.ui.chatting;

import com.yuntongxun.ecsdk.ECMessage;

public interface IChattingReport {
	
	
	/** SDK已收到消息的通知，如果是收到消息页面就会收到该消息 */
	public void reportMessage(ECMessage message);
	
	

}
