/*
 * Base class for upgrade events on the screen side, holding the Context it was made with.
 * UpgradeManager calls onDownloadStarted and onDownloadProgress from the downloader's main-thread
 * listener. It calls onComplete with RESULT_OK or RESULT_FAILED, and calls exitApp after handing a
 * forced upgrade to the installer. onSkipUpgrade is an optional hook that does nothing unless
 * overridden.
 */
package com.dalberen.qinzhou.common.download;

import android.content.Context;

/**
 * What the upgrade tells the screen: the download's start, progress and end, a skip, and
 * when the app must close (a forced upgrade handed to the installer).
 */
public abstract class UpgradeCallback {
	/** onComplete: the APK was handed to the installer */
	public static final int RESULT_OK = 0;
	/** onComplete: the download failed */
	public static final int RESULT_FAILED = 1;

	private final Context context;

	public UpgradeCallback(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public abstract void onDownloadStarted();

	public abstract void onDownloadProgress(long downloaded, long total);

	public abstract void onComplete(int result);

	public abstract void exitApp();

	/** The user chose to skip this version. */
	public void onSkipUpgrade() {
	}
}
