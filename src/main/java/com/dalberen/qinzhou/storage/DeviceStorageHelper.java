/*
 * Defines the schema of the per-user device data database: a single table whose integer id is the
 * primary key, plus text data, an integer type defaulting to 0 and a text date. SQLiteOpenHelper
 * calls onCreate the first time the database file is opened, and onUpgrade when the stored version
 * is lower than the requested one.
 */
package com.dalberen.qinzhou.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dalberen.qinzhou.util.LogUtil;

public class DeviceStorageHelper extends SQLiteOpenHelper {

    private static final int DB_VERSION = 1; // 数据库版本
    private final String TAG = DeviceStorageHelper.class.getSimpleName();
    public static final String DEVICE_MSG_TABLE_NAME = "device_data";
    public static final String DEVICE_MSG_COLUMN_ID = "id";
    public static final String DEVICE_MSG_COLUMN_DATA = "device_data";
    public static final String DEVICE_MSG_COLUMN_TYPE = "device_type";
    public static final String DEVICE_MSG_COLUMN_DATE = "device_date";

    public DeviceStorageHelper(Context context, String name) {
        // Fixes the version at DB_VERSION and uses the default cursor factory.
        super(context, name, null, DB_VERSION);
    }

    public DeviceStorageHelper(Context context, String name, CursorFactory factory, int version) {
        super(context, name, factory, version);
        LogUtil.d(TAG, "constructor dbname=" + name + ",version=" + version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d(TAG, "onCreate");
        // IF NOT EXISTS keeps the statement harmless if the table is already there. id INTEGER
        // PRIMARY KEY aliases SQLite's rowid, so rows inserted without an id get one assigned
        // automatically.
        String deviceDataSql = "CREATE TABLE IF NOT EXISTS " + DEVICE_MSG_TABLE_NAME + "("
                        + DEVICE_MSG_COLUMN_ID + " INTEGER PRIMARY KEY , "
                        + DEVICE_MSG_COLUMN_DATA + " TEXT, "
                        + DEVICE_MSG_COLUMN_TYPE + " INTEGER DEFAULT 0, "
                        + DEVICE_MSG_COLUMN_DATE + " TEXT "
                        + ")";
        db.execSQL(deviceDataSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade called oldVersion=" + oldVersion
                + ",newVersion=" + newVersion);
        // Only logs; no schema change is applied for any version step.
        if (newVersion <= oldVersion) {
            Log.d(TAG, "It is the lastest version");
        }
    }

}
