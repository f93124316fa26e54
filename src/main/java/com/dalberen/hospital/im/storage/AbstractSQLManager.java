/*
 * Opens the per-account SQLite database that the storage subclasses share through db(). The file
 * name follows the current ClientUser. The helper is rebuilt, and the old one closed, whenever the
 * user or the context changes. All five tables are created together the first time a file is
 * opened.
 */
package com.dalberen.hospital.im.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalberen.hospital.im.common.CCPAppManager;
import com.dalberen.hospital.im.core.ClientUser;

/**
 * IM 本地数据库：联系人、消息、会话、群组与群通知；每个账号一个库。
 */
public abstract class AbstractSQLManager {
	private static final String DB_NAME = "ec_im.db";
	private static final int DB_VERSION = 1;

	private static Context helperContext;
	private static SQLiteOpenHelper helper;

	protected static synchronized SQLiteDatabase db() {
		Context context = CCPAppManager.getContext();
		ClientUser user = CCPAppManager.getClientUser();
		// For example, user 1001 gets ec_im_1001.db. With no user logged in, the shared ec_im.db
		// is used.
		String name = user == null ? DB_NAME : "ec_im_" + user.getUserId() + ".db";
		// Switching user swaps the whole database, so each account sees only its own contacts,
		// messages and sessions.
		if (helper == null || helperContext != context || !name.equals(helper.getDatabaseName())) {
			if (helper != null) {
				// Closing the old helper also closes the database it handed out, so callers must
				// not keep a SQLiteDatabase across a user switch.
				helper.close();
			}
			helperContext = context;
			helper = new SQLiteOpenHelper(context, name, null, DB_VERSION) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					// These statements run only when the database file is first created. Adding a
					// table here does not change existing files while DB_VERSION stays 1.
					db.execSQL("CREATE TABLE contacts (contact_id TEXT PRIMARY KEY, nickname TEXT, remark TEXT)");
					db.execSQL("CREATE TABLE im_message (id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id TEXT, session_id TEXT,"
							+ " sender TEXT, receiver TEXT, type TEXT, direction TEXT, text TEXT, time INTEGER)");
					db.execSQL("CREATE TABLE im_session (session_id TEXT PRIMARY KEY, name TEXT, avatar TEXT,"
							+ " last_text TEXT, time INTEGER, unread INTEGER DEFAULT 0, notice INTEGER DEFAULT 0)");
					db.execSQL("CREATE TABLE groups (group_id TEXT PRIMARY KEY, name TEXT, joined INTEGER DEFAULT 0)");
					db.execSQL("CREATE TABLE group_notice (id INTEGER PRIMARY KEY AUTOINCREMENT, group_id TEXT, group_name TEXT,"
							+ " admin TEXT, member TEXT, audit_type INTEGER, declared TEXT, operation INTEGER DEFAULT 0, time INTEGER)");
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		// Every call goes through this synchronized check, so callers should ask for db() each
		// time rather than cache it.
		return helper.getWritableDatabase();
	}
}
