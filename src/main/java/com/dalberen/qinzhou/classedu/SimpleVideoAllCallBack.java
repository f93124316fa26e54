/*
 * Implements every StandardVideoAllCallBack event as a no-op. A subclass or anonymous instance
 * overrides only the playback events it handles, and all other events are ignored.
 */
package com.dalberen.qinzhou.classedu;

import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

/**
 * 播放回调的空实现，只覆写需要的事件
 */
public class SimpleVideoAllCallBack implements StandardVideoAllCallBack {

	@Override
	public void onClickStartIcon(String url, Object... objects) {
	}

	@Override
	public void onPrepared(String url, Object... objects) {
	}

	@Override
	public void onEnterFullscreen(String url, Object... objects) {
	}

	@Override
	public void onAutoComplete(String url, Object... objects) {
	}

	@Override
	public void onClickStartError(String url, Object... objects) {
	}

	@Override
	public void onQuitFullscreen(String url, Object... objects) {
	}

	/**
	 * Play errors are ignored too, unless a subclass overrides this method.
	 */
	@Override
	public void onPlayError(String url, Object... objects) {
	}
}
