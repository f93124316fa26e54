/*
 * Keeps one process-wide IM session. init logs the current ClientUser in through ECDevice, with
 * this singleton as both the connect listener and the chat listener. onConnectState tracks the
 * connect state and the kicked-off flag, and saves the user for the next automatic login. The
 * receive callbacks store incoming messages and group notices, then broadcast them inside the
 * app's own package. init must run before any callback can fire, because the listeners are
 * registered there and the broadcasts go through the context that init saves; logout resets the
 * state and clears the current user.
 */
package com.dalberen.hospital.im.ui;

import android.content.Context;
import android.content.Intent;

import com.dalberen.hospital.im.common.CCPAppManager;
import com.dalberen.hospital.im.common.utils.ECPreferenceSettings;
import com.dalberen.hospital.im.common.utils.ECPreferences;
import com.dalberen.hospital.im.core.ClientUser;
import com.dalberen.hospital.im.core.ContactsCache;
import com.dalberen.hospital.im.service.MessageDialogService;
import com.dalberen.hospital.im.storage.GroupNoticeSqlManager;
import com.dalberen.hospital.im.storage.GroupSqlManager;
import com.dalberen.hospital.im.storage.IMessageSqlManager;
import com.dalberen.hospital.im.ui.contact.ECContacts;
import com.dalberen.hospital.im.ui.group.DemoGroupNotice;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

/**
 * IM SDK 的登录、连接状态与收到的消息、群通知。
 * 收到消息后保存并发出 ACTION_MESSAGE（附会话 id）；收到群通知后保存，并交给群通知的对话框
 * （MainActivity 注册的 MessageDialogReceiver 与 MessageDialogService）。
 */
public class SDKCoreHelper implements ECDevice.OnECDeviceConnectListener, OnChatReceiveListener {
	/** 收到新消息的广播 */
	public static final String ACTION_MESSAGE = "com.dalberen.hospital.im.ACTION_MESSAGE";
	/** ACTION_MESSAGE 所属会话的 id */
	public static final String EXTRA_SESSION_ID = "sessionId";
	/** 群通知对话框的广播（MainActivity.ACTION_IM_DIALOG） */
	private static final String ACTION_IM_DIALOG = "com.dalberen.qinzhou.im.MessageDialogReceiver";
	/** 被踢下线的错误码 */
	private static final int ERROR_KICKED_OFF = 175004;

	/**
	 * Created eagerly; every static method reads and writes this one instance's fields.
	 */
	private static final SDKCoreHelper sInstance = new SDKCoreHelper();

	private Context mContext;
	/**
	 * Starts as CONNECT_FAILED, so before any init getConnectState reports not connected.
	 */
	private ECDevice.ECConnectState mConnect = ECDevice.ECConnectState.CONNECT_FAILED;
	private boolean mKickOff = false;

	private SDKCoreHelper() {
	}

	/** 以保存的自动登录账号登录 */
	public static void init(Context context) {
		init(context, ECInitParams.LoginMode.AUTO);
	}

	/** 以 CCPAppManager 的当前用户登录；AUTO 模式先还原保存的自动登录账号 */
	public static void init(Context context, ECInitParams.LoginMode mode) {
		// Stored as the application context, so the singleton holds on to no activity. It is set
		// before the user check, so it is present whenever init has run at all.
		sInstance.mContext = context.getApplicationContext();
		if (mode == ECInitParams.LoginMode.AUTO) {
			// In AUTO mode, the user string that onConnectState saved on the last successful
			// connect is turned back into a ClientUser. When from yields null, the current user is
			// left as it was.
			ClientUser saved = ClientUser.from(ECPreferences.getSharedPreferences().getString(
					ECPreferenceSettings.SETTINGS_REGIST_AUTO.getId(), ""));
			if (saved != null) {
				CCPAppManager.setClientUser(saved);
			}
		}
		ClientUser user = CCPAppManager.getClientUser();
		// With no user there is no login and no listener registration, and the connect state keeps
		// its previous value.
		if (user == null) {
			return;
		}
		ECInitParams params = ECInitParams.createParams();
		params.setUserid(user.getUserId());
		params.setAppKey(user.getAppKey());
		params.setToken(user.getAppToken());
		params.setAuthType(user.getLoginAuthType());
		params.setMode(mode);
		// The chat listener is in place before the login starts, and mContext is already set for
		// the broadcasts the callbacks send.
		ECDevice.setOnChatReceiveListener(sInstance);
		// Reported as CONNECTING until the SDK answers through onConnectState.
		sInstance.mConnect = ECDevice.ECConnectState.CONNECTING;
		ECDevice.login(params, sInstance);
	}

	public static ECDevice.ECConnectState getConnectState() {
		return sInstance.mConnect;
	}

	public static boolean isKickOff() {
		return sInstance.mKickOff;
	}

	/**
	 * 退出 IM
	 * @param isNotice 是否提示（退出不提示）
	 */
	public static void logout(boolean isNotice) {
		ECDevice.logout();
		// Returns to the state of a fresh process. The saved auto-login entry is not touched, so a
		// later AUTO init can still restore that user from it.
		sInstance.mConnect = ECDevice.ECConnectState.CONNECT_FAILED;
		sInstance.mKickOff = false;
		CCPAppManager.setClientUser(null);
	}

	@Override
	public void onConnectState(ECDevice.ECConnectState state, ECError error) {
		mConnect = state;
		// Recomputed on every callback, so any later state with a different error code clears the
		// flag.
		mKickOff = error.errorCode == ERROR_KICKED_OFF;
		ClientUser user = CCPAppManager.getClientUser();
		// Only a successful connect with a known user rewrites the saved auto-login entry. Errors
		// while saving are printed and do not change the state already recorded.
		if (state == ECDevice.ECConnectState.CONNECT_SUCCESS && user != null) {
			try {
				ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, user.toString(), true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onReceivedMessage(ECMessage message) {
		// The session's cached contact, when there is one, supplies the nickname and remark stored
		// with the message. Unknown senders are stored with nulls.
		ECContacts contact = ContactsCache.getInstance().getContact(message.getSessionId());
		IMessageSqlManager.insertIMessage(message, contact == null ? null : contact.getNickname(),
				contact == null ? null : contact.getRemark(), true);
		// setPackage keeps the broadcast inside this app. ChattingActivity refreshes only when
		// this extra equals its own peer id.
		mContext.sendBroadcast(new Intent(ACTION_MESSAGE).setPackage(mContext.getPackageName())
				.putExtra(EXTRA_SESSION_ID, message.getSessionId()));
	}

	@Override
	public void onReceiveGroupNoticeMessage(ECGroupNoticeMessage notice) {
		// The stored notice also provides the group id and name used for the group row and for the
		// summary entry in the message list.
		DemoGroupNotice system = GroupNoticeSqlManager.insertNotice(notice);
		GroupSqlManager.insertGroup(system.getGroupId(), system.getGroupName());
		IMessageSqlManager.insertNotice("群组通知", system.getGroupName(), System.currentTimeMillis());
		Intent intent = new Intent(ACTION_IM_DIALOG).setPackage(mContext.getPackageName())
				.putExtra("msgType", "group").putExtra("notice", notice).putExtra("system", system);
		mContext.sendBroadcast(intent);
		// The same intent is copied and pointed at MessageDialogService, so it reaches both the
		// registered receivers and the service.
		mContext.startService(new Intent(intent).setClass(mContext, MessageDialogService.class));
		// A final ACTION_MESSAGE under NOTICE_SESSION_ID lets message views refresh for the notice
		// entry.
		mContext.sendBroadcast(new Intent(ACTION_MESSAGE).setPackage(mContext.getPackageName())
				.putExtra(EXTRA_SESSION_ID, IMessageSqlManager.NOTICE_SESSION_ID));
	}
}
