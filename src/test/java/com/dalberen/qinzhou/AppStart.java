/*
 * Starts the local Backend, then builds the launcher's WelcomeActivity and each activity that the
 * current screen starts in turn. The main looper is idled between screens so that delayed tasks
 * and replies run. The backend is stopped in the finally block even when a step throws.
 */
package com.dalberen.qinzhou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dalberen.stub.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The app's start under Robolectric (README): runs the manifest's launcher activity against the
 * backend stand-in and prints each screen it reaches. With -Dstart.user=PHONE:PASSWORD that user
 * is registered first and logs in on the log-in screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Backend backend = new Backend();
		System.out.println("backend stand-in on 127.0.0.1:" + backend.start());
		try {
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage("com.dalberen.qinzhou");
			Activity screen = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
			System.out.println("screen: " + screen.getClass().getSimpleName());
			idle(1600);
			String user = System.getProperty("start.user", "");
			// Follows at most three started activities after the welcome screen; a screen that
			// started nothing ends the walk.
			for (int i = 0; i < 3; i++) {
				Intent next = shadowOf(screen).getNextStartedActivity();
				if (next == null) {
					break;
				}
				// Builds the started activity from the class named in its intent and passes that
				// intent so its extras arrive.
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				screen = Robolectric.buildActivity(type, next).setup().get();
				System.out.println("screen: " + type.getSimpleName());
				idle(1100);
				if (user.contains(":") && type.getSimpleName().equals("LoginIndexActivity")) {
					// Splits at the first colon only, so the password may itself contain colons.
					String[] pw = user.split(":", 2);
					// The user is added to the backend before the click, so the log-in request
					// finds it.
					backend.addUser(pw[0], pw[1]);
					((android.widget.EditText) screen.findViewById(R.id.deer_login_user_name_input)).setText(pw[0]);
					((android.widget.EditText) screen.findViewById(R.id.deer_login_user_pwd_input)).setText(pw[1]);
					screen.findViewById(R.id.deer_login_btn).performClick();
					System.out.println("log in as " + pw[0]);
					idle(1100);
				}
			}
		} finally {
			backend.stop();
		}
	}

	/** Lets the stand-in answer and the screen's timers run for ms. */
	private static void idle(long ms) throws InterruptedException {
		// Short sleeps alternate with idling so that work finished on other threads can post to
		// the main looper and run. The clock then advances by ms to fire delayed tasks, and a
		// second round runs whatever those tasks posted.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
	}
}
