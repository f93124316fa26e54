/*
 * Starts an upgrade check. It fetches the version config through DownloadMainModel, then builds an
 * UpgradeParam from the installed version name and that config. It hands the param to a
 * DownloadMainManager with a DeerUpgradeCallback and calls check. A failed request is only logged,
 * and a null config leads to nothing.
 */
package com.dalberen.qinzhou.download;

import android.app.Activity;

import com.dalberen.qinzhou.common.download.UpgradeParam;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.util.ActivityUtil;
import com.dalberen.qinzhou.util.LogUtil;

public class DownloadMainLogic {
	private final String TAG = "DownloadMainLogic";
	private Activity _activity = null;

	public DownloadMainLogic(Activity activity) {
		_activity = activity;
	}

	public void checkUpgrade() {
		new DownloadMainModel(_activity).getUpgradeCfg(new NetCallBack<UpgradeCfg>() {

			@Override
			public void onSuccess(UpgradeCfg upgradeCfg) {
				// The config is null when the server returned no version record.
				if (upgradeCfg != null) {
					String lowest = upgradeCfg.getLowest();
					String highest = upgradeCfg.getHighest();
					String detail = upgradeCfg.getDetail();
					String apkUrl = upgradeCfg.getApkUrl();

					LogUtil.d(TAG, "lowest=" + lowest +
							",highest=" + highest +
							"detail=" + detail +
							",apkurl=" + apkUrl);

					final UpgradeParam param = new UpgradeParam(
							ActivityUtil.getCurrentVersionName(_activity),
							lowest, highest,
							apkUrl,
							detail);
					showUpGrade(new Runnable() {
						public void run() {
							// The activity may have finished while the request was pending; no
							// dialogs are then attached to it.
							if (null == _activity || _activity.isFinishing()) {
								return;
							}

							new DownloadMainManager(_activity, param, new DeerUpgradeCallback(_activity)).check();
						}
					});
				}
			}

			@Override
			public void onFailed(int ret, String errMsg) {
				LogUtil.d(TAG, "check upgrade onFail ret = " + ret);
			}
		});
	}

	/**
	 * Runs the task at once on the calling thread.
	 */
	private void showUpGrade(Runnable runnable) {
		runnable.run();
	}
}
