/*
 * Stand-in for the IM SDK (com.yuntongxun.ecsdk), which no registry serves: a messaging
 * server's client, replaced by a small in-process server (see ECDevice). Called members only.
 */
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's connection to the messaging server. The server runs in this process: it keeps
 * the account logged in here, the messages and group notices waiting for accounts that are not,
 * and each account's profile; it answers at once, on the caller's thread.
 */
public final class ECDevice {
	public enum ECConnectState { CONNECT_SUCCESS, CONNECTING, CONNECT_FAILED }

	public interface OnECDeviceConnectListener {
		void onConnectState(ECConnectState state, ECError error);
	}

	public interface OnSetPersonInfoListener {
		void onSetPersonInfoComplete(ECError error, int version);
	}

	/** The account logged in on this device, or null. */
	static String account;
	private static OnChatReceiveListener receiveListener;
	/** Messages and notices for accounts not logged in here, delivered when they log in. */
	private static final Map<String, List<Object>> mailbox = new HashMap<String, List<Object>>();
	private static final Map<String, PersonInfo> profiles = new HashMap<String, PersonInfo>();
	/** How many times each account saved its profile. */
	private static final Map<String, Integer> profileSaves = new HashMap<String, Integer>();
	private static final ECChatManager chatManager = new ECChatManager();
	private static final ECVoIPCallManager callManager = new ECVoIPCallManager();
	private static final ECGroupManager groupManager = new ECGroupManager();

	private ECDevice() {
	}

	public static void setOnChatReceiveListener(OnChatReceiveListener listener) {
		receiveListener = listener;
	}

	/** Logs in with params and reports the outcome to listener. */
	public static void login(ECInitParams params, OnECDeviceConnectListener listener) {
		if (!params.validate()) {
			listener.onConnectState(ECConnectState.CONNECT_FAILED,
					new ECError(ECError.INVALID_PARAMS, "incomplete login parameters"));
			return;
		}
		account = params.getUserid();
		listener.onConnectState(ECConnectState.CONNECT_SUCCESS, new ECError(ECError.SUCCESS, ""));
		List<Object> waiting = mailbox.remove(account);
		if (waiting != null) {
			for (Object item : waiting) {
				deliver(account, item);
			}
		}
	}

	public static void logout() {
		account = null;
	}

	public static ECConnectState getConnectState() {
		return account != null ? ECConnectState.CONNECT_SUCCESS : ECConnectState.CONNECT_FAILED;
	}

	public static ECChatManager getECChatManager() {
		return chatManager;
	}

	public static ECVoIPCallManager getECVoIPCallManager() {
		return callManager;
	}

	public static ECGroupManager getECGroupManager() {
		return groupManager;
	}

	/** Saves the logged-in account's profile; the version counts the account's saves. */
	public static void setPersonInfo(PersonInfo info, OnSetPersonInfoListener listener) {
		if (account == null) {
			listener.onSetPersonInfoComplete(new ECError(ECError.NOT_LOGGED_IN, "not logged in"), 0);
			return;
		}
		profiles.put(account, info);
		int version = profileSaves.merge(account, 1, Integer::sum);
		listener.onSetPersonInfoComplete(new ECError(ECError.SUCCESS, ""), version);
	}

	/** Hands a message or notice to account: now if logged in here, else when it logs in. */
	static void deliver(String to, Object item) {
		if (to.equals(account) && receiveListener != null) {
			if (item instanceof ECMessage) {
				receiveListener.onReceivedMessage((ECMessage) item);
			} else {
				receiveListener.onReceiveGroupNoticeMessage((ECGroupNoticeMessage) item);
			}
			return;
		}
		List<Object> box = mailbox.get(to);
		if (box == null) {
			box = new ArrayList<Object>();
			mailbox.put(to, box);
		}
		box.add(item);
	}
}
