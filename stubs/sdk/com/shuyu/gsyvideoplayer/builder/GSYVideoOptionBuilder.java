/*
 * Stand-in for GSYVideoPlayer's GSYVideoOptionBuilder: collects the options and hands them to the
 * stand-in player in build().
 */
package com.shuyu.gsyvideoplayer.builder;

import android.view.View;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoOptionBuilder {
	private View thumb;
	private String url;
	private String title;
	private StandardVideoAllCallBack callBack;
	private LockClickListener lockClickListener;

	public GSYVideoOptionBuilder setThumbImageView(View view) {
		thumb = view;
		return this;
	}

	/**
	 * This setter and the others here that store nothing drop their option, while GSYVideoPlayer's
	 * builder keeps each one and applies it to the player in build().
	 */
	public GSYVideoOptionBuilder setIsTouchWiget(boolean touch) {
		return this;
	}

	public GSYVideoOptionBuilder setRotateViewAuto(boolean auto) {
		return this;
	}

	public GSYVideoOptionBuilder setLockLand(boolean lockLand) {
		return this;
	}

	public GSYVideoOptionBuilder setShowFullAnimation(boolean show) {
		return this;
	}

	public GSYVideoOptionBuilder setNeedLockFull(boolean need) {
		return this;
	}

	public GSYVideoOptionBuilder setSeekRatio(float ratio) {
		return this;
	}

	public GSYVideoOptionBuilder setUrl(String url) {
		this.url = url;
		return this;
	}

	public GSYVideoOptionBuilder setVideoTitle(String title) {
		this.title = title;
		return this;
	}

	public GSYVideoOptionBuilder setNeedShowWifiTip(boolean show) {
		return this;
	}

	public GSYVideoOptionBuilder setStandardVideoAllCallBack(StandardVideoAllCallBack callBack) {
		this.callBack = callBack;
		return this;
	}

	public GSYVideoOptionBuilder setLockClickListener(LockClickListener listener) {
		lockClickListener = listener;
		return this;
	}

	public void build(StandardGSYVideoPlayer player) {
		player.setUp(url, title, thumb, callBack, lockClickListener);
	}
}
