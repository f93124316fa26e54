/*
 * Persists one AccountEntity to a private SharedPreferences file and rebuilds it from there, with
 * one key per field. Saving and fetching share the key constants, so a key changed in one place
 * must change in both.
 */
package com.dalberen.qinzhou.account;

import android.content.Context;
import android.content.SharedPreferences;

public class AccountKeeper {
	private static final String PREFS_USER_KEEPER = "com_dalberen_user_keeper";
	private static final String KEY_USER_ID = "userId";
	private static final String KEY_PHONE = "phone";
	private static final String KEY_USERNAME = "userName";
	private static final String KEY_NAME = "name";
	private static final String KEY_LAST_LOGIN = "lastLogin";
	private static final String KEY_STATUS = "status";
	private static final String KEY_TOKEN = "token";

	public static void saveAccount(Context context, AccountEntity userEntity) {
		// A null argument makes the save a silent no-op and leaves any account saved earlier in
		// place.
		if (userEntity == null || context == null) {
			return;
		}

		SharedPreferences preferences = context.getSharedPreferences(
				PREFS_USER_KEEPER, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		// The entity's string getters return "" for unset fields, so only the token can be null
		// here; a null value passed to putString removes that key.
		editor.putString(KEY_USER_ID, userEntity.getUserId());
		editor.putString(KEY_PHONE, userEntity.getPhone());
		editor.putString(KEY_USERNAME, userEntity.getUserName());
		editor.putString(KEY_NAME, userEntity.getName());
		editor.putString(KEY_LAST_LOGIN, userEntity.getLastLogin());
		editor.putInt(KEY_STATUS, userEntity.getStatus());
		editor.putString(KEY_TOKEN, userEntity.getToken());
		
		// commit writes synchronously on the calling thread, and its boolean result is not
		// checked.
		editor.commit();
	}

	public static AccountEntity fetchAccountEntity(Context context) {
		if (context == null) {
			return null;
		}

		SharedPreferences preferences = context.getSharedPreferences(
				PREFS_USER_KEEPER, Context.MODE_PRIVATE);
		// Missing keys fall back to "" and 0, so a fetch with nothing saved still returns an
		// entity, one whose isLogon is false.
		String userId = preferences.getString(KEY_USER_ID, "");
		String phone = preferences.getString(KEY_PHONE, "");
		String userName = preferences.getString(KEY_USERNAME, "");
		String name = preferences.getString(KEY_NAME, "");
		String lastLogin = preferences.getString(KEY_LAST_LOGIN, "");
		String token = preferences.getString(KEY_TOKEN, "");
		int status = preferences.getInt(KEY_STATUS, 0);

		AccountEntity userEntity = new AccountEntity(userId, phone, userName,
				name, lastLogin, status);
		userEntity.setToken(token);

		return userEntity;
	}
}
