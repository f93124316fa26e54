/*
 * Static helpers for Robolectric screen tests: a recursive search for visible text, and a loop
 * that runs the main looper until the test backend's request log stops growing.
 */
package com.dalberen.qinzhou.mine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalberen.stub.backend.Backend;

import java.time.Duration;

/** Helpers for the mine and check notify tests. */
public final class Views {
	private Views() {
	}

	/** Whether a view under root shows text. */
	public static boolean shows(View root, String text) {
		// isShown needs the view and all its ancestors visible and attached, so hidden text does
		// not count; the match is exact, not a substring.
		if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
			return true;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			if (shows(((ViewGroup) root).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** Lets a screen finish loading: runs the looper (delayed tasks and layout too) until no request follows (5 s at most). */
	public static void settle(Backend backend) {
		int stable = 0;
		// Stops after three rounds in a row with no new request, or after 30 rounds, so at least
		// three rounds always run.
		for (int round = 0; stable < 3 && round < 30; round++) {
			int asked = backend.log.size();
			// Each round moves the looper clock 300 ms forward, running delayed tasks, then sleeps
			// 100 ms of real time so background requests can reach the log.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// The interrupt flag is restored and the loop goes on.
				Thread.currentThread().interrupt();
			}
			// Any new request resets the quiet count, so a screen that keeps asking runs until the
			// round limit.
			stable = backend.log.size() == asked ? stable + 1 : 0;
		}
	}
}
