/*
 * The skipped version is stored in private SharedPreferences under a single key, so only the most
 * recent skip counts. chooseToUpgrade runs an OtherFileDownloader on a background thread with
 * overwrite on, and its listener forwards each event to the UpgradeCallback. After a successful
 * download, the APK is sent to the package installer.
 */
package com.dalberen.qinzhou.common.download;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.dalberen.qinzhou.config.DeerConfig;

import java.io.File;

/**
 * 升级：check()比较版本，需要时显示子类给出的说明对话框；用户选择升级则下载安装包
 * 并交给系统安装，选择忽略则记下这个版本，以后不再提示（强制升级除外）。
 */
public abstract class UpgradeManager {
	private static final String PREFS = "com_dalberen_upgrade";
	private static final String KEY_SKIPPED = "skipped_version";

	private final Context context;
	private final UpgradeParam param;
	private final UpgradeCallback callback;

	public UpgradeManager(Context context, UpgradeParam param, UpgradeCallback callback) {
		this.context = context;
		this.param = param;
		this.callback = callback;
	}

	protected Context getContext() {
		return context;
	}

	protected UpgradeParam getParam() {
		return param;
	}

	/** The dialog that describes the new version; its buttons call chooseToUpgrade or choosetToSkip. */
	protected abstract Dialog createDetailDialog();

	/** Shows the dialog when this version needs an upgrade; returns whether it did. */
	public boolean check() {
		int type = param.getUpgradeType();
		if (type == UpgradeParam.TYPE_NONE) {
			return false;
		}
		String skipped = prefs().getString(KEY_SKIPPED, "");
		// A skip hides only an optional upgrade to that exact highest version. A forced upgrade
		// always shows, and a newer highest version shows again.
		if (type == UpgradeParam.TYPE_OPTIONAL && skipped.equals(param.getHighestVersionName())) {
			return false;
		}
		createDetailDialog().show();
		return true;
	}

	protected void chooseToUpgrade() {
		String url = param.getApkUrl();
		// A relative path is appended to DeerConfig.GET_ATTACH_URL. An "https" address also starts
		// with "http", so it stays unchanged.
		if (url != null && !url.startsWith("http")) {
			url = DeerConfig.GET_ATTACH_URL + url;
		}
		// The external cache is null when external storage is unavailable; the internal cache
		// directory is used instead.
		File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		// The version is part of the file name; for example, highest version "2.1.0" gives
		// upgrade_2.1.0.apk.
		String name = "upgrade_" + param.getHighestVersionName() + ".apk";
		// Runs on a background thread with overwrite true, so a leftover file of the same name is
		// downloaded again rather than reused.
		new OtherFileDownloader(context, url, name, dir.getPath(), new Downloader.IDownloadListener() {
			@Override
			public void onStart() {
				callback.onDownloadStarted();
			}

			@Override
			public void onProgress(long downloaded, long total) {
				callback.onDownloadProgress(downloaded, total);
			}

			@Override
			public void onPause() {
			}

			@Override
			public void onSuccess(String downloadFile) {
				// onComplete is reported before the installer starts, and exitApp follows only
				// when the upgrade type is forced.
				callback.onComplete(UpgradeCallback.RESULT_OK);
				install(new File(downloadFile));
				if (param.getUpgradeType() == UpgradeParam.TYPE_FORCED) {
					callback.exitApp();
				}
			}

			@Override
			public void onError(int errCode) {
				callback.onComplete(UpgradeCallback.RESULT_FAILED);
			}
		}, true, true).run();
	}

	protected void choosetToSkip() {
		// commit writes synchronously, so the skip is stored before check can run again.
		prefs().edit().putString(KEY_SKIPPED, param.getHighestVersionName()).commit();
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Needed because the context need not be an Activity, and a non-Activity Context can only
		// start an activity in a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
