/*
 * Persists Bluetooth device settings in one private SharedPreferences file. It stores a MAC
 * address for each kind of device, JSON lists of weight results (one unnumbered list and one per
 * day number), the day-of-year of the last wrist strap search, and a date string for each wrist
 * strap MAC. Every method opens the same file and returns early (void, null or -1) when the
 * context is null. Writes use commit, which blocks until the change is stored. Readers pair with
 * writers by key: saveMac with the fetch…Mac methods, saveWeights with fecthWeights, savetToday
 * with fecthToday, and saveHistoryDay with fecthHistoryDay.
 */
package com.dalberen.qinzhou.detect;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalberen.qinzhou.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;

public class DetectKeeper {	
	/**
	 * Callers of saveMac pass these KEY_BLUETOOTH_ values as the type, so each fetch…Mac method
	 * finds what was saved under its matching constant.
	 */
	public static final String KEY_BLUETOOTH_WEIGHT = "weight_mac";
	
	public static final String KEY_BLUETOOTH_FETAL_HEART = "fetal_heart";
	
	public static final String KEY_BLUETOOTH_BLOOD_PRESS = "blood_press";
	
	public static final String KEY_BLUETOOTH_BODY_TEMPERATURE = "body_temperature";
	
	public static final String KEY_BLUETOOTH_BLOOD_GLUCOSE = "blood_glucose";
	
	public static final String KEY_BLUETOOTH_WRIST_STRAP = "wrist_strap";
	
	public static final String KEY_WEIGHT_ARRAY = "weightArray";
		
	/**
	 * Every method here reads and writes this one file, so changing the name leaves everything
	 * already stored unreachable.
	 */
	private static final String PREFS_DETECT_KEEPER = "com_dalberen_detect_keeper";
	
	public static void saveMac(Context context, String mac, String type) {
		if (context == null) {
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				PREFS_DETECT_KEEPER, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		// The type string is used as the key as given, so a type outside the KEY_BLUETOOTH_
		// constants is still stored, but no fetch method here reads it back.
		edit.putString(type, mac);
		edit.commit();
	}
	
	public static String fetchWeightMac(Context context) {
		if (context == null) {
			return null;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				PREFS_DETECT_KEEPER, Context.MODE_PRIVATE);
		// An empty string means no MAC has been saved yet; the fetch…Mac methods return null only
		// when the context is null.
		String mac = preferences.getString(KEY_BLUETOOTH_WEIGHT, "");
		return mac;
	}
	
	public static String fetchFetalHeartMac(Context context) {
		if (context == null) {
			return null;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				PREFS_DETECT_KEEPER, Context.MODE_PRIVATE);
		String mac = preferences.getString(KEY_BLUETOOTH_FETAL_HEART, "");
		return mac;
	}
	
	public static String fetchBloodPressMac(Context context) {
		if (context == null) {
			return null;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				PREFS_DETECT_KEEPER, Context.MODE_PRIVATE);
		String mac = preferences.getString(KEY_BLUETOOTH_BLOOD_PRESS, "");
		return mac;
	}
	
	public static String fetchBodyTemperatureMac(Context context) {
		if (context == null) {
			return null;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				PREFS_DETECT_KEEPER, Context.MODE_PRIVATE);
		String mac = preferences.getString(KEY_BLUETOOTH_BODY_TEMPERATURE, "");
		return mac;
	}
	
	public static String fetchBloodGlucoseMac(Context context) {
		if (context == null) {
			return null;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				PREFS_DETECT_KEEPER, Context.MODE_PRIVATE);
		String mac = preferences.getString(KEY_BLUETOOTH_BLOOD_GLUCOSE, "");
		return mac;
	}
	
	public static String fetchWristStrapMac(Context context) {
		if (context == null) {
			return null;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				PREFS_DETECT_KEEPER, Context.MODE_PRIVATE);
		String mac = preferences.getString(KEY_BLUETOOTH_WRIST_STRAP, "");
		return mac;
	}
	
	public static void saveWeights(Context context,
			ArrayList<BleWeightResult> weights) {
		if (context == null) {
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				PREFS_DETECT_KEEPER, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		// The whole list becomes one JSON string and replaces any earlier list under this key;
		// nothing is appended.
		String weightsStr = GsonUtil.objectToJson(weights);
		edit.putString(KEY_WEIGHT_ARRAY, weightsStr);
		edit.commit();
	}
	
	public static ArrayList<BleWeightResult> fecthWeights(Context context) {
		if (context == null) {
			return null;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				PREFS_DETECT_KEEPER, Context.MODE_PRIVATE);
		// When nothing has been saved, the default "[]" is parsed instead, so a missing entry
		// gives an empty list rather than null.
		String weightArrayStr = preferences.getString(KEY_WEIGHT_ARRAY, "[]");
		ArrayList<BleWeightResult> list = (ArrayList<BleWeightResult>) GsonUtil
				.jsonToList(weightArrayStr,
						new TypeToken<ArrayList<BleWeightResult>>() {
						}.getType());
		return list;
	}
	
	public static void saveWeights(Context context, ArrayList<BleWeightResult> weights, int day) {
		if (context == null) {
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				PREFS_DETECT_KEEPER, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		String weightsStr = GsonUtil.objectToJson(weights);
		// The day number is appended to the key, so day 12 is stored under weightArray12, apart
		// from the plain weightArray entry and from every other day.
		edit.putString(KEY_WEIGHT_ARRAY + day, weightsStr);
		edit.commit();
	}
	
	public static ArrayList<BleWeightResult> fecthWeights(Context context, int day) {
		if (context == null) {
			return null;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				PREFS_DETECT_KEEPER, Context.MODE_PRIVATE);
		String weightArrayStr = preferences.getString(KEY_WEIGHT_ARRAY + day, "[]");
		ArrayList<BleWeightResult> list = (ArrayList<BleWeightResult>) GsonUtil
				.jsonToList(weightArrayStr,
						new TypeToken<ArrayList<BleWeightResult>>() {
						}.getType());
		return list;
	}
	
	public static final String KEY_BLUETOOTH_WRIST_STRAP_DAY = "wrist_strap_day";
	
	public static void savetToday(Context context) {
		if (context == null) {
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				PREFS_DETECT_KEEPER, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		// Only the day-of-year number (1 to 366) is stored, not the year.
		int temp = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		edit.putInt(KEY_BLUETOOTH_WRIST_STRAP_DAY, temp);
		edit.commit();
	}
	
	/**
	 * 判断是否为当天搜索手环
	 * 
	 * @param context
	 * @return -1：context 为空；0：还未搜索手环；1：今天已经搜索手环；2：非同一天搜索手环
	 */
	public static int fecthToday(Context context) {
		if (context == null) {
			return -1;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				PREFS_DETECT_KEEPER, Context.MODE_PRIVATE);
		// -1 is the default for a missing entry. If 45 was saved, today's day 46 gives 2 and
		// today's day 45 gives 1.
		int day = preferences.getInt(KEY_BLUETOOTH_WRIST_STRAP_DAY, -1);
		int temp = day;
		if (temp == -1) {
			return 0;
		}
		temp = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		if (temp == day) {
			return 1;
		}
		return 2;
	}
	
	public static final String KEY_BLUETOOTH_WRIST_STRAP_HISTORY_DAY = "wrist_strap_history_day";
	
	public static void saveHistoryDay(Context context, String macAddress) {
		if (context == null) {
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				PREFS_DETECT_KEEPER, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DATE);
		// Calendar months start at 0, hence the +1. No field is zero-padded, so month and day may
		// have one or two digits, and fecthHistoryDay has to build its string the same way for the
		// two to match.
		int month = calendar.get(Calendar.MONTH) + 1;
		int year = calendar.get(Calendar.YEAR);
		String dateStr = year + "-" +  month + "-" + day;
		// Each MAC address gets its own key, so every strap keeps its own date.
		edit.putString(KEY_BLUETOOTH_WRIST_STRAP_HISTORY_DAY + "_" + macAddress, dateStr);
		edit.commit();
	}
	
	/**
	 * 判断是否为当天搜索手环箭头
	 * 
	 * @param context
	 * @return -1：context 为空；1：今天已经搜索手环箭头；2：非同一天搜索手环箭头
	 */
	public static int fecthHistoryDay(Context context, String macAddress) {
		if (context == null) {
			return -1;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				PREFS_DETECT_KEEPER, Context.MODE_PRIVATE);
		String dayStr = preferences
				.getString(KEY_BLUETOOTH_WRIST_STRAP_HISTORY_DAY + "_" + macAddress, "");
		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DATE);
		int month = calendar.get(Calendar.MONTH) + 1;
		int year = calendar.get(Calendar.YEAR);
		String dateStr = year + "-" + month + "-" + day;
		if (dayStr.equalsIgnoreCase(dateStr)) {
			return 1;
		}
		return 2;
	}
	
}
