/*
 * Stores chat messages and keeps the per-contact session rows in step with them. insertIMessage
 * and insertNotice both go through updateSession, which updates the session's last text and time,
 * or creates the row, and then counts an unread message. The fragment lists the session rows, and
 * the unread sums feed the badges.
 */
package com.dalberen.hospital.im.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.util.ArrayList;
import java.util.List;

/**
 * IM 消息表与会话表。会话按对方账号（群组为群组 id）归并；群通知计入通知会话（notice = 1）。
 */
public class IMessageSqlManager extends AbstractSQLManager {

	/** 群通知所在的会话 */
	public static final String NOTICE_SESSION_ID = "ec_group_notice";

	/** 会话列表的一行 */
	public static class Session {
		public String sessionId;
		public String name;
		public String avatar;
		public String lastText;
		public long time;
		public int unread;
	}

	/**
	 * 保存一条消息并更新它的会话（最后一条内容、时间，unread 时未读数加一）。
	 * name、avatar 为空时保留会话原有的名称、头像。
	 */
	public static void insertIMessage(ECMessage msg, String name, String avatar, boolean unread) {
		// Non-text messages are stored with empty text, so they also set the session's last text
		// to empty.
		String text = msg.getBody() instanceof ECTextMessageBody ? ((ECTextMessageBody) msg.getBody()).getMessage() : "";
		ContentValues values = new ContentValues();
		values.put("msg_id", msg.getMsgId());
		values.put("session_id", msg.getSessionId());
		values.put("sender", msg.getForm());
		values.put("receiver", msg.getTo());
		values.put("type", msg.getType().name());
		values.put("direction", msg.getDirection().name());
		values.put("text", text);
		values.put("time", msg.getMsgTime());
		db().insert("im_message", null, values);
		// The session row uses the message's own time, so the list orders sessions by the time of
		// their latest message.
		updateSession(msg.getSessionId(), name, avatar, text, msg.getMsgTime(), unread, false);
	}

	/** 收到一条群通知：计入通知会话 */
	public static void insertNotice(String name, String text, long time) {
		// Notices never carry an avatar, and they always count as unread.
		updateSession(NOTICE_SESSION_ID, name, null, text, time, true, true);
	}

	private static void updateSession(String sessionId, String name, String avatar, String text, long time,
			boolean unread, boolean notice) {
		ContentValues values = new ContentValues();
		values.put("last_text", text);
		values.put("time", time);
		if (name != null && !name.isEmpty()) {
			values.put("name", name);
		}
		if (avatar != null && !avatar.isEmpty()) {
			values.put("avatar", avatar);
		}
		// The update runs first, and the insert runs only when no row exists. Empty names or
		// avatars are not put in values, so they never overwrite stored ones.
		if (db().update("im_session", values, "session_id = ?", new String[] {sessionId}) == 0) {
			values.put("session_id", sessionId);
			// The notice flag is set only when the session row is created. Later updates leave it
			// unchanged.
			values.put("notice", notice ? 1 : 0);
			db().insert("im_session", null, values);
		}
		if (unread) {
			// This runs after the insert, so a new session starts at the column default of 0 and
			// becomes 1.
			db().execSQL("UPDATE im_session SET unread = unread + 1 WHERE session_id = ?", new Object[] {sessionId});
		}
	}

	/** 会话的全部消息，按时间先后 */
	public static List<ECMessage> queryIMessages(String sessionId) {
		List<ECMessage> list = new ArrayList<ECMessage>();
		Cursor c = db().query("im_message", new String[] {"sender", "receiver", "type", "direction", "text", "time"},
				"session_id = ?", new String[] {sessionId}, null, null, "time, id");
		try {
			while (c.moveToNext()) {
				// Each row becomes a new SDK message of its stored type, with the sender,
				// receiver, direction, text and time read back.
				ECMessage msg = ECMessage.createECMessage(ECMessage.Type.valueOf(c.getString(2)));
				msg.setFrom(c.getString(0));
				msg.setTo(c.getString(1));
				msg.setDirection(ECMessage.Direction.valueOf(c.getString(3)));
				// Every restored message gets a text body, even when its stored type is not text.
				msg.setBody(new ECTextMessageBody(c.getString(4)));
				msg.setMsgTime(c.getLong(5));
				list.add(msg);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** 全部会话，最近的在前 */
	public static List<Session> querySessions() {
		List<Session> list = new ArrayList<Session>();
		Cursor c = db().query("im_session", new String[] {"session_id", "name", "avatar", "last_text", "time", "unread"},
				null, null, null, null, "time DESC");
		try {
			while (c.moveToNext()) {
				Session s = new Session();
				s.sessionId = c.getString(0);
				s.name = c.getString(1);
				s.avatar = c.getString(2);
				s.lastText = c.getString(3);
				s.time = c.getLong(4);
				s.unread = c.getInt(5);
				list.add(s);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** 会话已读：未读数清零 */
	public static void setSessionRead(String sessionId) {
		ContentValues values = new ContentValues();
		values.put("unread", 0);
		db().update("im_session", values, "session_id = ?", new String[] {sessionId});
	}

	/** 全部会话的未读数之和（含通知会话） */
	public static int qureyAllSessionUnreadCount() {
		return sum(null);
	}

	/** 通知会话的未读数 */
	public static int getUnNotifyUnreadCount() {
		return sum("notice = 1");
	}

	private static int sum(String where) {
		// An aggregate query always gives exactly one row. SUM over no matching rows is NULL in
		// SQL.
		Cursor c = db().query("im_session", new String[] {"SUM(unread)"}, where, null, null, null, null);
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}
}
