/*
 * Stand-in for GSYVideoPlayer's OrientationUtils: rotation help for a player. It turns the
 * activity's orientation on request and keeps whether rotation handling is enabled.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class OrientationUtils {
	private final Activity activity;
	private boolean enable = true;

	/**
	 * Ignores the player and listens to no sensor, unlike GSYVideoPlayer's, which follows the
	 * device's rotation.
	 */
	public OrientationUtils(Activity activity, GSYVideoPlayer player) {
		this.activity = activity;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}


	/** Turns to landscape. */
	public void resolveByClick() {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	/** Turns back to portrait. */
	public void backToProtVideo() {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public void releaseListener() {
		enable = false;
	}
}
