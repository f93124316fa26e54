/*
 * Records known groups and whether the user has joined them, in the groups table of the current
 * user's database.
 */
package com.dalberen.hospital.im.storage;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * 群组表：群名与是否已加入。
 */
public class GroupSqlManager extends AbstractSQLManager {

	/** 记下一个群组（尚未加入）；已有时不变 */
	public static void insertGroup(String groupId, String name) {
		ContentValues values = new ContentValues();
		values.put("group_id", groupId);
		values.put("name", name);
		// IGNORE keeps an existing row unchanged, including its name and joined flag.
		db().insertWithOnConflict("groups", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public static int updateJoinStatus(String groupId, boolean joined) {
		ContentValues values = new ContentValues();
		values.put("joined", joined ? 1 : 0);
		// This returns 0 when the group was never inserted. No row is created here.
		return db().update("groups", values, "group_id = ?", new String[] {groupId});
	}
}
