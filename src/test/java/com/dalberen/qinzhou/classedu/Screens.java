/*
 * Static helpers for Robolectric UI tests. find walks a view tree depth-first for the first
 * TextView whose text matches exactly. click climbs from that view to the nearest ancestor with a
 * click listener. confirm applies find and click to the dialogs Robolectric recorded. next takes
 * the Intent the given activity started, checks its class and builds that screen from the same
 * Intent, and list starts MyClassListActivity with a category extra.
 */
package com.dalberen.qinzhou.classedu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Finding, clicking and opening the class tab's screens in tests. */
public final class Screens {
	private Screens() {
	}

	/** The TextView under root that shows text, or null. */
	public static TextView find(View root, String text) {
		// The comparison is exact, and text must not be null because equals is called on it.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the nearest view at or above the one showing text that takes clicks. */
	public static void click(View root, String text) {
		View v = find(root, text);
		// find must have returned a view, and that view or an ancestor must have a listener;
		// otherwise the walk ends in an exception.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** Presses OK on the confirm dialog that is showing. */
	public static void confirm() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Only a dialog that is still showing and has an OK (确定) text counts, so dismissed
			// dialogs left in the shown list are skipped.
			if (d.isShowing() && find(d.getWindow().getDecorView(), "确定") != null) {
				click(d.getWindow().getDecorView(), "确定");
				return;
			}
		}
		throw new AssertionError("no confirm dialog");
	}

	public static Intent copy(Intent intent) {
		// Writes the Intent to a Parcel and reads it back, so the result holds its extras as they
		// read after marshalling. setDataPosition(0) rewinds the parcel before the read.
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		return Intent.CREATOR.createFromParcel(parcel);
	}

	public static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// getNextStartedActivity removes the entry it returns, so each started activity can be
		// checked only once.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static MyClassListActivity list(int category) {
		Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MyClassListActivity.class).putExtra("class_list_type", category);
		return Robolectric.buildActivity(MyClassListActivity.class, intent).setup().get();
	}
}
