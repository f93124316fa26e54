/*
 * Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer: the player view with its title, back,
 * fullscreen and start controls (plain text buttons). It draws no video; see GSYVideoPlayer.
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class StandardGSYVideoPlayer extends GSYVideoPlayer {
	private final TextView titleView;
	private final TextView backButton;
	private final TextView fullscreenButton;
	private final TextView startButton;

	public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xff000000);
		titleView = add(context, "", Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		backButton = add(context, "<", Gravity.TOP | Gravity.LEFT);
		fullscreenButton = add(context, "全屏", Gravity.BOTTOM | Gravity.RIGHT);
		startButton = add(context, "播放", Gravity.CENTER);
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startPlayLogic();
			}
		});
	}

	private TextView add(Context context, String text, int gravity) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(0xffffffff);
		view.setPadding(16, 16, 16, 16);
		addView(view, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, gravity));
		return view;
	}

	@Override
	public void setUp(String url, String title, View thumb, StandardVideoAllCallBack callBack,
			LockClickListener lockClickListener) {
		super.setUp(url, title, thumb, callBack, lockClickListener);
		// The thumb fills the whole player behind the text buttons (index 0), whereas
		// GSYVideoPlayer puts it in its own thumb container.
		if (thumb != null && thumb.getParent() == null) {
			addView(thumb, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		}
	}

	public TextView getTitleTextView() {
		return titleView;
	}

	public View getBackButton() {
		return backButton;
	}

	public View getFullscreenButton() {
		return fullscreenButton;
	}

	public View getStartButton() {
		return startButton;
	}
}
