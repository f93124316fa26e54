/*
 * Stand-in for the IM SDK (com.yuntongxun.ecsdk), which no registry serves: a messaging
 * server's client, replaced by a small in-process server (see ECDevice). Called members only.
 */
package com.yuntongxun.ecsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Places calls. A call's media is a host and is not built: the server only records each call
 * placed (callee and type).
 */
public class ECVoIPCallManager {
	public enum CallType { VOICE, VIDEO, DIRECT }

	/** Calls placed, as "type:callee", in order. */
	public static final List<String> CALLS = new ArrayList<String>();

	ECVoIPCallManager() {
	}

	/** The new call's id, or null when no account is logged in or no callee is named. */
	public String makeCall(CallType type, String callee) {
		if (ECDevice.account == null || callee == null || callee.isEmpty()) {
			return null;
		}
		CALLS.add(type + ":" + callee);
		return UUID.randomUUID().toString();
	}
}
