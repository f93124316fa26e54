/*
 * Static entry point for the IM screens. It holds the process-wide application context and the
 * logged-in ClientUser, and builds the Intent that opens ChattingActivity with the contact's id,
 * name, avatar and optional preset text. It also passes voice and video calls to the SDK's call
 * manager and shows a tip when the call cannot start. The ClientUser must be set before code that
 * depends on the current user runs; for example, the database layer picks its per-account file
 * from it.
 */
package com.dalberen.hospital.im.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dalberen.hospital.im.ECApplication;
import com.dalberen.hospital.im.core.ClientUser;
import com.dalberen.hospital.im.ui.chatting.ChattingActivity;
import com.dalberen.hospital.im.ui.chatting.ChattingConst;
import com.dalberen.qinzhou.util.TipsUtil;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

/**
 * IM 的入口：应用上下文、当前登录用户、打开聊天页、发起音视频通话。
 */
public class CCPAppManager {
	/**
	 * The user stays null until setClientUser is called, and it is never cleared here.
	 */
	private static ClientUser mClientUser;

	/** 聊天页发出预置内容后回调一次（如保存检测结果的咨询），然后清除 */
	public static View.OnClickListener onClickListener = null;

	/**
	 * This returns the application object, so it only works after ECApplication.onCreate has run.
	 */
	public static Context getContext() {
		return ECApplication.getInstance();
	}

	public static void setClientUser(ClientUser user) {
		mClientUser = user;
	}

	public static ClientUser getClientUser() {
		return mClientUser;
	}

	/**
	 * 打开与 contactId 的聊天
	 * @param name 对方姓名
	 * @param avatar 对方头像地址
	 */
	public static void startChattingAction(Context context, String contactId, String name, String avatar) {
		startChattingActiondefault(context, contactId, name, avatar, null);
	}

	/** 打开与 contactId 的聊天，输入框预先填入 defaultText */
	public static void startChattingActiondefault(Context context, String contactId, String name, String avatar,
			String defaultText) {
		// All four extras are always put, so a null name, avatar or preset text reaches
		// ChattingActivity as an absent value.
		Intent intent = new Intent(context, ChattingActivity.class);
		intent.putExtra(ChattingConst.CHATTING_USER_PHONE_NUMBER, contactId);
		intent.putExtra(ChattingConst.CHATTING_USER_NAME, name);
		intent.putExtra(ChattingConst.CHATTING_AVATAR, avatar);
		intent.putExtra(ChattingActivity.EXTRA_DEFAULT_TEXT, defaultText);
		// Android refuses to start an activity from a non-Activity context, such as the
		// application context from getContext, unless NEW_TASK is set. From an Activity the chat
		// joins the caller's task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 把与 contactId 的通话交给 IM SDK；没有登录 IM 时提示失败。
	 * @param isCallBack 是否回拨（未用：交给 SDK 的都是直拨）
	 */
	public static void callVoIPAction(Context context, ECVoIPCallManager.CallType callType, String name,
			String contactId, boolean isCallBack) {
		// A null return from makeCall is the only failure this method detects. The tip is shown
		// with the caller's context.
		if (ECDevice.getECVoIPCallManager().makeCall(callType, contactId) == null) {
			TipsUtil.showTips(context, "呼叫" + name + "失败，请稍后再试");
		}
	}
}
