/*
 * Stand-in for GSYVideoPlayer's StandardVideoAllCallBack: the player's events, each with the URL
 * and (title, player).
 */
package com.shuyu.gsyvideoplayer.listener;

public interface StandardVideoAllCallBack {
	void onClickStartIcon(String url, Object... objects);

	void onPrepared(String url, Object... objects);

	void onEnterFullscreen(String url, Object... objects);

	void onAutoComplete(String url, Object... objects);

	void onClickStartError(String url, Object... objects);

	void onQuitFullscreen(String url, Object... objects);

	void onPlayError(String url, Object... objects);
}
