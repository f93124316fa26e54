/*
 * Reads and writes rows of the contacts table, keyed by contact_id, and maps each row to an
 * ECContacts object. The rows come from the current user's database through db().
 */
package com.dalberen.hospital.im.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalberen.hospital.im.ui.contact.ECContacts;

import java.util.ArrayList;
import java.util.List;

/**
 * IM 联系人表。
 */
public class ContactSqlManager extends AbstractSQLManager {

	/** 保存联系人，已有同账号的则替换；返回行号，没有联系人时为 -1 */
	public static long insertContact(ECContacts contact) {
		if (contact == null || contact.getContactid() == null) {
			return -1;
		}
		ContentValues values = new ContentValues();
		values.put("contact_id", contact.getContactid());
		values.put("nickname", contact.getNickname());
		values.put("remark", contact.getRemark());
		// REPLACE deletes the existing row for the same contact_id and inserts a new one. Columns
		// left null therefore overwrite the old values.
		return db().insertWithOnConflict("contacts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 账号为 id 的联系人，没有时为 null */
	public static ECContacts getContact(String id) {
		List<ECContacts> list = query("contact_id = ?", new String[] {String.valueOf(id)});
		// contact_id is the primary key, so the list holds at most one row.
		return list.isEmpty() ? null : list.get(0);
	}

	public static List<ECContacts> getContacts() {
		return query(null, null);
	}

	private static List<ECContacts> query(String where, String[] args) {
		List<ECContacts> list = new ArrayList<ECContacts>();
		Cursor c = db().query("contacts", new String[] {"contact_id", "nickname", "remark"}, where, args, null, null, null);
		try {
			while (c.moveToNext()) {
				list.add(new ECContacts(c.getString(0), c.getString(1), c.getString(2)));
			}
		} finally {
			// The cursor is closed in finally, so it is released even if building an ECContacts
			// throws.
			c.close();
		}
		return list;
	}
}
