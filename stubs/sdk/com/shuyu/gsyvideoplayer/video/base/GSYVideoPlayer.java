/*
 * Stand-in for GSYVideoPlayer's GSYVideoPlayer (com.shuyu.gsyvideoplayer), a video renderer that
 * can't be had. It draws no video: it takes the URL, title and callbacks, runs the player's events
 * (start, prepared, fullscreen, release) through the callbacks, and records each call in calls.
 */
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

import java.util.ArrayList;
import java.util.List;

public class GSYVideoPlayer extends FrameLayout {
	/** The player that was set up last; the one that the static calls act on. */
	protected static GSYVideoPlayer current;

	/** Every call this player got, in order, e.g. "setUp http://...", "start", "fullscreen". */
	public final List<String> calls = new ArrayList<>();
	protected String url;
	protected String title;
	protected View thumb;
	protected StandardVideoAllCallBack callBack;
	protected LockClickListener lockClickListener;
	protected boolean fullscreen;
	protected boolean playing;

	public GSYVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUp(String url, String title, View thumb, StandardVideoAllCallBack callBack,
			LockClickListener lockClickListener) {
		this.url = url;
		this.title = title;
		this.thumb = thumb;
		this.callBack = callBack;
		this.lockClickListener = lockClickListener;
		current = this;
		calls.add("setUp " + url);
	}

	public String getUrl() {
		return url;
	}

	public boolean isPlaying() {
		return playing;
	}

	/** What the start button does: a URL prepares and plays; none is a play error. */
	public void startPlayLogic() {
		calls.add("start");
		if (callBack != null) {
			callBack.onClickStartIcon(url, title, this);
		}
		if (TextUtils.isEmpty(url)) {
			calls.add("error");
			if (callBack != null) {
				callBack.onPlayError(url, title, this);
			}
			return;
		}
		// Playing starts and onPrepared fires at once here; the library calls onPrepared only
		// after its media player has prepared the source.
		playing = true;
		GSYVideoManager.paused = false;
		calls.add("prepared");
		if (callBack != null) {
			callBack.onPrepared(url, title, this);
		}
	}

	public boolean isIfCurrentIsFullscreen() {
		return fullscreen;
	}

	public void startWindowFullscreen(Context context, boolean hideActionBar, boolean hideStatusBar) {
		// Only a flag is set; the library opens a separate fullscreen player in the window and
		// hides the bars as asked, which this stub ignores.
		fullscreen = true;
		calls.add("fullscreen");
		if (callBack != null) {
			callBack.onEnterFullscreen(url, title, this);
		}
	}

	/** Leaves fullscreen if the current player is in it; true when it was. */
	public static boolean backFromWindowFull(Context context) {
		if (current == null || !current.fullscreen) {
			return false;
		}
		current.fullscreen = false;
		current.calls.add("quitFullscreen");
		if (current.callBack != null) {
			current.callBack.onQuitFullscreen(current.url, current.title, current);
		}
		return true;
	}

	public static void releaseAllVideos() {
		if (current != null) {
			current.playing = false;
			current.calls.add("release");
		}
	}
}
