/*
 * A process-wide map of contacts keyed by contact id, loaded from the contacts table. The methods
 * are synchronized, so a reload never runs at the same time as a lookup.
 */
package com.dalberen.hospital.im.core;

import com.dalberen.hospital.im.storage.ContactSqlManager;
import com.dalberen.hospital.im.ui.contact.ECContacts;

import java.util.HashMap;
import java.util.Map;

/**
 * 联系人的内存缓存，由 load 从联系人表读入。
 */
public class ContactsCache {
	private static final ContactsCache sInstance = new ContactsCache();

	private final Map<String, ECContacts> contacts = new HashMap<String, ECContacts>();

	public static ContactsCache getInstance() {
		return sInstance;
	}

	public synchronized void load() {
		contacts.clear();
		// A later row with the same id replaces an earlier one in the map.
		for (ECContacts contact : ContactSqlManager.getContacts()) {
			contacts.put(contact.getContactid(), contact);
		}
	}

	/** 账号为 id 的联系人；缓存中没有时重新读入一次 */
	public synchronized ECContacts getContact(String id) {
		// An id that is not in the table causes a full reload on every lookup, and then null is
		// returned.
		if (!contacts.containsKey(id)) {
			load();
		}
		return contacts.get(id);
	}
}
