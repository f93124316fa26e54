/*
 * Stand-in for GSYVideoPlayer's GSYVideoManager (com.shuyu.gsyvideoplayer), a video renderer that
 * can't be had: it renders nothing and only tracks the shared player's paused state.
 */
package com.shuyu.gsyvideoplayer;

public class GSYVideoManager {
	/** True after onPause until a player prepares again. */
	public static boolean paused;

	public static void onPause() {
		paused = true;
	}
}
