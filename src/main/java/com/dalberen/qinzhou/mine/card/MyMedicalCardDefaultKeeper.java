/*
 * Keeps one default card as JSON under a single key in a private SharedPreferences file and reads
 * it back. Each save overwrites the card stored before.
 */
package com.dalberen.qinzhou.mine.card;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalberen.qinzhou.util.GsonUtil;

public class MyMedicalCardDefaultKeeper {
	private static final String PREFS_MY_MEDICAL_CARD_DEFAULT = "com_dalberen_my_medical_card";
	private static final String KEY_MY_DEFAULT_CARD = "my_default_card";
	
	public static void saveMyDefaultMedicalCard(Context context,MyMedicalCardEntity entity){
		// A null context or entity makes the save do nothing.
		if(entity != null && context != null){
			SharedPreferences preference = context.getSharedPreferences(PREFS_MY_MEDICAL_CARD_DEFAULT,Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preference.edit();
			String values = GsonUtil.objectToJson(entity);
			// A null JSON result is stored as an empty string, which the getter reads as no card.
			if(values == null){
				values = "";
			}
			editor.putString(KEY_MY_DEFAULT_CARD, values);
			// commit() writes synchronously before returning.
			editor.commit();
		}
	}
	
	public static MyMedicalCardEntity getMyDefaultMedicalCard(Context context){
		MyMedicalCardEntity entity = null;
		SharedPreferences preference = context.getSharedPreferences(PREFS_MY_MEDICAL_CARD_DEFAULT,Context.MODE_PRIVATE);
		String defaultValues = preference.getString(KEY_MY_DEFAULT_CARD, "");
		// Returns null when nothing is stored or the stored value is empty.
		if(defaultValues != null && !"".equals(defaultValues)){
			entity = (MyMedicalCardEntity)GsonUtil.jsonToBean(defaultValues,MyMedicalCardEntity.class);
		}
		return entity;
	}
	
}
