/*
 * Reports an app download in a horizontal ProgressDialog and ends the process when asked to exit.
 * The dialog is built in the constructor, shown on onDownloadStarted, updated on each progress
 * report and dismissed on onComplete.
 */
package com.dalberen.qinzhou.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Process;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.common.download.UpgradeCallback;
import com.dalberen.qinzhou.util.LogUtil;

public class DeerUpgradeCallback extends UpgradeCallback {
    private final String TAG = "DeerUpgradeCallback";
    private ProgressDialog _progressDialog = null;
    
    public DeerUpgradeCallback(Context context) {
        super(context);
        initProgressDialog();
    }

    private void initProgressDialog()
    {
        _progressDialog = new ProgressDialog(getContext());
        // The user cannot close the dialog while the download runs.
        _progressDialog.setCancelable(false);
        _progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // A maximum of 100 makes each progress value a percentage.
        _progressDialog.setMax(100);
        _progressDialog.setTitle(getContext().getString(R.string.upgrade_progress));
        _progressDialog.setMessage(getContext().getString(R.string.upgrade_desc));
    }
    
    @Override
    public void onComplete(int result) {
        _progressDialog.dismiss();
    }

    @Override
    public void onDownloadStarted() {
        _progressDialog.show();
    }

    @Override
    public void onDownloadProgress(long downloaded, long total) {
        // 设置进度条
        _progressDialog.setProgress((int) (100 * downloaded / total));
        
        // Both sizes are shown in kilobytes by integer division, so 1536000 bytes appears as 1500
        // K.
        String tips = String.format("正在下载安装包...\n已下载：%d K\n总大小：%d K", (int)(downloaded / 1024),  (int)total/1024);
                _progressDialog.setMessage(tips);
    }

    @Override
    public void exitApp() {
        LogUtil.d(TAG, "DeerUpgradeCallback  exit app ");
        // Killing the app's own pid ends it at once, with no lifecycle callbacks.
        Process.killProcess(Process.myPid());
    }

}
