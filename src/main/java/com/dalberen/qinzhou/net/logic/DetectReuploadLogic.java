/*
 * Re-sends device measurements stored locally for the signed-in user and deletes each stored
 * record once the server accepts it. The constructor opens the storage for the current account's
 * user id, or for an empty id when there is no account. reuploadSaveData then reads the stored
 * records on a background thread and hands each one to DetectLogic.
 */
package com.dalberen.qinzhou.net.logic;

import android.content.Context;
import android.util.Log;

import com.dalberen.qinzhou.account.AccountEntity;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.storage.DeviceStorageEntity;
import com.dalberen.qinzhou.storage.DeviceStorageManager;
import com.dalberen.qinzhou.util.LogUtil;

import java.util.List;

public class DetectReuploadLogic {

    private final String TAG = DetectReuploadLogic.class.getSimpleName();

    private DetectReuploadLogic() {

    }

    private Context context = null;
    private DeviceStorageManager storageManager = null;
    private DetectLogic detectLogic = null;

    public DetectReuploadLogic(Context context) {
        this.context = context;
        storageManager = new DeviceStorageManager(context, getUserId(context));
        detectLogic = new DetectLogic();
    }

    private String getUserId(Context context) {
        AccountLogic logic = new AccountLogic();
        AccountEntity entity = logic.getAccount(context);
        return entity == null ? "" : entity.getUserId();
    }

    /**
     * The lock covers only the start of the thread; the selection and uploads run after this
     * method returns.
     */
    public synchronized void reuploadSaveData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<DeviceStorageEntity> dataList = storageManager.selectDeviceData();
                if (dataList == null || dataList.size() == 0) {
                    Log.d(TAG, "run: 当前没有可以上传的数据了");
                    return;
                }
                for (DeviceStorageEntity entity : dataList) {
                    reuploadData(context, entity);
                }
            }
        }).start();
    }

    private void reuploadData(Context context, DeviceStorageEntity entity) {
        detectLogic.saveDeviceDataReupload(context, entity, new NetCallBack<Void>() {
            @Override
            public void onSuccess(Void result) {
                deleteDeviceDataById(entity.getId() + "");
            }

            // A failed upload leaves the record in storage, because only onSuccess deletes it.
            @Override
            public void onFailed(int code, String msg) {

            }
        });
    }

    /**
     * The numeric id goes in as a one-element string array, and the delete result is only logged.
     */
    private void deleteDeviceDataById(String id) {
        boolean isDelete = storageManager.deleteDeviceData(new String[]{id});
        LogUtil.d(TAG, "deleteDeviceDataById: " + isDelete + ",id=" + id);
    }

}
