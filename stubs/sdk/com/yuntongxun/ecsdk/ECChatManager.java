/*
 * Stand-in for the IM SDK (com.yuntongxun.ecsdk), which no registry serves: a messaging
 * server's client, replaced by a small in-process server (see ECDevice). Called members only.
 */
package com.yuntongxun.ecsdk;

/** Sends messages through the in-process server. */
public class ECChatManager {
	public interface OnSendMessageListener {
		void onSendMessageComplete(ECError error, ECMessage message);
	}

	ECChatManager() {
	}

	/**
	 * Sends from the logged-in account (or from the message's own sender, as another client of
	 * the server would): the receiver gets it at once when logged in here, else when it next
	 * logs in.
	 */
	public void sendMessage(ECMessage message, OnSendMessageListener listener) {
		ECError error;
		if (ECDevice.account == null && message.getForm() == null) {
			error = new ECError(ECError.NOT_LOGGED_IN, "not logged in");
		} else if (message.getTo() == null || message.getTo().isEmpty()) {
			error = new ECError(ECError.INVALID_PARAMS, "no receiver");
		} else {
			if (message.getForm() == null) {
				message.setFrom(ECDevice.account);
			}
			ECDevice.deliver(message.getTo(), message.received());
			error = new ECError(ECError.SUCCESS, "");
		}
		if (listener != null) {
			listener.onSendMessageComplete(error, message);
		}
	}
}
