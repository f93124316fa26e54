/*
 * Reads and writes device measurement rows in a SQLite database private to one user, named
 * device_storage_db_ plus the uid. The constructor opens the database through DeviceStorageHelper,
 * which creates the table on first use, and every method then works on that one handle. Rows go in
 * with addDeviceData, come back as DeviceStorageEntity lists from either selectDeviceData, and are
 * removed by id with deleteDeviceData.
 */
package com.dalberen.qinzhou.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalberen.qinzhou.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DeviceStorageManager {

    private final String TAG = DeviceStorageManager.class.getSimpleName();
    private final String DB_NAME = "device_storage_db";// 数据库名
    private DeviceStorageHelper dbHelper = null;
    private SQLiteDatabase db = null;

    public DeviceStorageManager(Context context, String uid) {
        // Each uid gets its own database file; for example uid "42" gives device_storage_db_42.
        dbHelper = new DeviceStorageHelper(context, DB_NAME + "_" + uid);
        // Opening here runs the helper's onCreate on first use; the writable handle is kept for
        // the manager's lifetime and reused by every method.
        db = dbHelper.getWritableDatabase();
    }

    /**
     * 添加设备数据
     */
    public boolean addDeviceData(int deviceType, String deviceData,
                                 String createDate) {
        final boolean ret = true;
        db.beginTransaction();
        try {
            // The id column is left out, so SQLite assigns a fresh rowid and each call adds a new
            // row rather than replacing an existing one.
            final String sql = "REPLACE INTO " + DeviceStorageHelper.DEVICE_MSG_TABLE_NAME + "("
                            + DeviceStorageHelper.DEVICE_MSG_COLUMN_DATA + ","
                            + DeviceStorageHelper.DEVICE_MSG_COLUMN_TYPE + ","
                            + DeviceStorageHelper.DEVICE_MSG_COLUMN_DATE + ")"
                            + " VALUES(?,?,?)";
            LogUtil.d(TAG, "addDeviceData: " + sql + ",type=" + deviceType
                            + ",data=" + deviceData + ",date=" + createDate);
            // Bound arguments follow the column list order: data, type, date.
            db.execSQL(sql, new Object[] { deviceData, deviceType, createDate });
            // Without this mark, endTransaction in the finally block would roll the insert back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns false; the finally block still ends the transaction, which then
            // rolls back because it was never marked successful.
            return false;
        } finally {
            db.endTransaction();
        }
        return ret;
    }

    /**
     * 查询所有设备数据
     */
    public List<DeviceStorageEntity> selectDeviceData() {
        List<DeviceStorageEntity> msgData = new ArrayList<DeviceStorageEntity>();
        try {
            // Returns every row with no filter; an empty table or a failed query yields an empty
            // list, never null.
            final String sql = "SELECT * FROM " + DeviceStorageHelper.DEVICE_MSG_TABLE_NAME;
            LogUtil.d(TAG, "selectDeviceData: " + sql);
            final Cursor cursor = db.rawQuery(sql, null);
            // moveToFirst is false on an empty result, so the do-while body never runs for zero
            // rows.
            if (cursor.moveToFirst()) {
                do {
                    // Columns are looked up by name, so the order of columns returned by SELECT *
                    // does not matter.
                    final int id = cursor.getInt(cursor
                                    .getColumnIndex(DeviceStorageHelper.DEVICE_MSG_COLUMN_ID));
                    final String deviceData = cursor
                                    .getString(cursor
                                                    .getColumnIndex(DeviceStorageHelper.DEVICE_MSG_COLUMN_DATA));
                    final int deviceType = cursor.getInt(cursor
                                    .getColumnIndex(DeviceStorageHelper.DEVICE_MSG_COLUMN_TYPE));
                    final String createDate = cursor
                                    .getString(cursor
                                                    .getColumnIndex(DeviceStorageHelper.DEVICE_MSG_COLUMN_DATE));
                    DeviceStorageEntity entity = new DeviceStorageEntity(
                                    id, deviceData, deviceType, createDate);
                    msgData.add(entity);
                } while (cursor.moveToNext());
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgData;
    }

    /**
     * 按设备类型查询设备数据
     */
    public List<DeviceStorageEntity> selectDeviceData(String deviceType) {
        List<DeviceStorageEntity> msgData;
        // A null or empty type returns null instead of an empty list. A non-empty type is bound as
        // text, and SQLite applies the column's integer affinity to it, so "2" matches rows stored
        // with type 2.
        if (deviceType != null && deviceType.length() > 0) {
            msgData = new ArrayList<DeviceStorageEntity>();
            try {
                final String sql = "SELECT * FROM " + DeviceStorageHelper.DEVICE_MSG_TABLE_NAME
                                + " WHERE "
                                + DeviceStorageHelper.DEVICE_MSG_COLUMN_TYPE
                                + " = ?";
                LogUtil.d(TAG, "selectDeviceData: " + sql);
                final Cursor cursor = db.rawQuery(sql, new String[] { deviceType });
                if (cursor.moveToFirst()) {
                    do {
                        final int id = cursor.getInt(cursor
                                        .getColumnIndex(DeviceStorageHelper.DEVICE_MSG_COLUMN_ID));
                        final String deviceData = cursor
                                        .getString(cursor
                                                        .getColumnIndex(DeviceStorageHelper.DEVICE_MSG_COLUMN_DATA));
                        final int devicetype = cursor
                                        .getInt(cursor
                                                        .getColumnIndex(DeviceStorageHelper.DEVICE_MSG_COLUMN_TYPE));
                        final String createDate = cursor
                                        .getString(cursor
                                                        .getColumnIndex(DeviceStorageHelper.DEVICE_MSG_COLUMN_DATE));
                        DeviceStorageEntity entity = new DeviceStorageEntity(
                                        id, deviceData, devicetype, createDate);
                        msgData.add(entity);
                    } while (cursor.moveToNext());
                }
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            msgData = null;
        }
        return msgData;
    }

    /**
     * 删除相应的记录
     * 
     * @return true:删除成功 ，false:删除失败
     */
    public boolean deleteDeviceData(String[] deviceDataId) {
        boolean ret = true;
        if (deviceDataId != null && deviceDataId.length != 0) {
            // Each array element binds one "?"; the where clause has a single placeholder, so one
            // id string is expected, for example {"7"}.
            final int result = db.delete(DeviceStorageHelper.DEVICE_MSG_TABLE_NAME, "id = ? ", deviceDataId);
            LogUtil.d(TAG, "deleteDeviceData: " + result);
            // Since id is the primary key, at most one row matches; true means exactly one row was
            // deleted, and an id with no row returns false.
            if (result != 1) {
                ret = false;
            }
        } else {
            ret = false;
        }
        return ret;
    }
}
