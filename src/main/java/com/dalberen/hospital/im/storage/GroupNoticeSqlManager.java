/*
 * Stores group notices received from the SDK, with the current user as member. Each insert returns
 * a DemoGroupNotice that carries the new row id. updateNoticeOperation later uses that id to
 * record whether the user accepted or refused.
 */
package com.dalberen.hospital.im.storage;

import android.content.ContentValues;

import com.dalberen.hospital.im.common.CCPAppManager;
import com.dalberen.hospital.im.ui.group.DemoGroupNotice;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;
import com.yuntongxun.ecsdk.im.group.ECInviterMsg;

import org.json.JSONObject;

/**
 * 群通知表；operation：0 未处理，1 已同意，2 已拒绝。
 */
public class GroupNoticeSqlManager extends AbstractSQLManager {

	/** 保存收到的群通知；邀请的群名取自邀请说明（JSON 的 groupName） */
	public static DemoGroupNotice insertNotice(ECGroupNoticeMessage notice) {
		String admin = null;
		String declared = null;
		// The group id doubles as the name when no better name is found.
		String groupName = notice.getGroupId();
		if (notice instanceof ECInviterMsg) {
			admin = ((ECInviterMsg) notice).getAdmin();
			declared = ((ECInviterMsg) notice).getDeclared();
			try {
				// If declared is missing or is not a JSON object, the exception is caught and the
				// group id stays as the name.
				groupName = new JSONObject(declared).optString("groupName", groupName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The member is null when no user is logged in.
		String member = CCPAppManager.getClientUser() == null ? null : CCPAppManager.getClientUser().getUserId();
		ContentValues values = new ContentValues();
		values.put("group_id", notice.getGroupId());
		values.put("group_name", groupName);
		values.put("admin", admin);
		values.put("member", member);
		// Stores the enum's ordinal, so reordering that enum would change the meaning of rows
		// already saved.
		values.put("audit_type", notice.getType().ordinal());
		values.put("declared", declared);
		values.put("time", System.currentTimeMillis());
		long id = db().insert("group_notice", null, values);
		// If the insert fails, the id is -1, and a later updateNoticeOperation with it changes no
		// rows.
		return new DemoGroupNotice(id, notice.getGroupId(), groupName, admin, member, notice.getType().ordinal());
	}

	/** 记下对通知的处理，返回更新的行数 */
	public static long updateNoticeOperation(long id, boolean isAccept) {
		ContentValues values = new ContentValues();
		// This writes 1 for accepted and 2 for refused, leaving 0 only for notices that have not
		// been handled.
		values.put("operation", isAccept ? 1 : 2);
		return db().update("group_notice", values, "id = ?", new String[] {String.valueOf(id)});
	}
}
