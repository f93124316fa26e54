/*
 * Drives the main screen end to end under Robolectric, each test first logging in and building
 * MainActivity through main(). The tests click tabs, list rows and ad images and then follow the
 * Intent the click started by building the next activity from it. Backend traffic is observed
 * through backend.log and backend.routes, and a route can be swapped to hold a reply back. Work
 * that the app posts to the main looper or runs off the main thread is reached with ShadowLooper
 * idling or with await polling until a condition holds.
 */
package com.dalberen.qinzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalberen.qinzhou.common.download.UpgradeParam;
import com.dalberen.qinzhou.common.views.NonSwipeableViewPager;
import com.dalberen.qinzhou.download.DeerUpgradeCallback;
import com.dalberen.qinzhou.download.DownloadMainManager;
import com.dalberen.qinzhou.home.AdInfoWebActivity;
import com.dalberen.qinzhou.home.HCaptureActivity;
import com.dalberen.qinzhou.home.HospitalIntroduceActivity;
import com.dalberen.stub.backend.Backend;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The main screen, its home tab, the upgrade check and the QR scan, against the backend stand-in. */
public class MainTest extends AppTestBase {

	/**
	 * Logs a user in before building the activity, so MainActivity is created with a session in
	 * place. It returns the activity after setup() has taken it through create, start and resume.
	 */
	private MainActivity main() {
		loggedIn("13800005555", "secret5");
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void tabsAndPagerStayInStepAndBackAsksBeforeLeaving() {
		// Each test builds its own MainActivity, so the tab state here starts fresh.
		MainActivity main = main();
		NonSwipeableViewPager pager = main.findViewById(R.id.main_viewpager);
		main.findViewById(R.id.main_tab_detect).performClick();
		assertEquals(MainActivity.TAB_INDEX_DETECT, pager.getCurrentItem());
		main.findViewById(R.id.main_tab_home).performClick();
		// the home page's "more" switches to the class tab
		main.findViewById(R.id.tv_main_more).performClick();
		// The switch to the class tab is only seen after the main looper runs its pending work, so
		// the pager is checked after idling.
		ShadowLooper.idleMainLooper();
		// The pager index and the checked radio button are both asserted, so a tab change that
		// moved only one of them fails here.
		assertEquals(MainActivity.TAB_INDEX_CLASS, pager.getCurrentItem());
		assertTrue(((RadioButton) main.findViewById(R.id.main_tab_class)).isChecked());

		// Back is sent straight to onKeyDown and answered with a dialog, and the activity stays
		// open until the user confirms.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void homeTabShowsHospitalAdsAndTheThreeNewestArticles() {
		MainActivity main = main();
		assertEquals("示例医院", ((TextView) main.findViewById(R.id.hospital_name_txt)).getText().toString());
		ListView news = main.findViewById(R.id.main_news_list);
		// The news list fills asynchronously, and the home tab is expected to show three rows.
		await(() -> news.getAdapter().getCount() == 3);

		// The intro screen is built from the Intent that this click started, so it receives the
		// same extras the app passes.
		main.findViewById(R.id.main_home_hospital_introduce).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		HospitalIntroduceActivity intro = Robolectric.buildActivity(HospitalIntroduceActivity.class, next).setup().get();
		TextView bus = intro.findViewById(R.id.hospital_bus_line);
		await(() -> bus.getText().toString().contains("公交"));
	}

	@Test
	public void anAdOpensItsPage() {
		MainActivity main = main();
		// The ad request has to appear in the backend log before the banner can hold images.
		await(() -> backend.log.contains("/appAdInfo/getAdInfos"));
		// Lets the main looper add the ad views built from the reply.
		ShadowLooper.idleMainLooper();
		View ad = main.findViewById(R.id.main_home_layout);
		Intent page = null;
		// Makes up to three clicks, each on the first clickable ImageView found depth first, and
		// stops as soon as a click has started an activity.
		for (int i = 0; i < 3 && page == null; i++) {
			View image = findImage((android.view.ViewGroup) ad);
			assertNotNull(image);
			image.performClick();
			page = shadowOf(main).getNextStartedActivity();
		}
		AdInfoWebActivity web = Robolectric.buildActivity(AdInfoWebActivity.class, page).setup().get();
		WebView view = web.findViewById(R.id.wv);
		// Only the end of the URL is checked, so the test does not depend on the configured host
		// prefix.
		assertTrue(shadowOf(view).getLastLoadedUrl().endsWith("/appAdInfo/getAdSubInfoArticle?apId=1"));
	}

	@Test
	public void cachedAdsAreReplacedNotStackedWhenTheReplyComes() throws Exception {
		// The first launch stores the ads, so the second launch below has cached ads to show.
		main();
		await(() -> backend.log.contains("/appAdInfo/getAdInfos"));
		ShadowLooper.idleMainLooper();
		// the next reply waits, so the cached ads are shown first
		Backend.Handler ads = backend.routes.get("/appAdInfo/getAdInfos");
		// The latch holds the next ad reply until the cached banner has been captured.
		CountDownLatch reply = new CountDownLatch(1);
		// The wrapper delegates to the original handler held in ads. If the latch is not released
		// within ten seconds it returns null instead.
		backend.routes.put("/appAdInfo/getAdInfos", r -> reply.await(10, TimeUnit.SECONDS) ? ads.handle(r) : null);
		// A second MainActivity built while the reply is held shows only the cached ads.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		android.view.ViewGroup banner = (android.view.ViewGroup) ((android.view.ViewGroup) again.findViewById(R.id.main_home_layout)).getChildAt(0);
		// The banner's last child is taken as the indicator that was built from the cache.
		View cachedDots = banner.getChildAt(banner.getChildCount() - 1);
		reply.countDown();
		// Waits until the reply has replaced that last child.
		await(() -> banner.getChildAt(banner.getChildCount() - 1) != cachedDots);
		// The banner still has exactly two children after the reply, so the new views replaced the
		// cached ones rather than being added next to them.
		assertEquals(2, banner.getChildCount());
	}

	/**
	 * Searches the view tree depth first and returns the first ImageView that has a click
	 * listener. It returns null when no such view exists in the group.
	 */
	private static View findImage(android.view.ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof android.widget.ImageView && child.hasOnClickListeners()) {
				return child;
			}
			// Searches nested groups in child order, so an earlier branch takes precedence over
			// later siblings.
			if (child instanceof android.view.ViewGroup) {
				View found = findImage((android.view.ViewGroup) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void upgradeIsOfferedAfterStartAndItsApkGoesToTheInstaller() {
		MainActivity main = main();
		// Advances the main looper by one second so the upgrade check that runs after start can
		// take place.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A visible neutral button is part of the expected upgrade dialog.
		assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> {
			// The install Intent is looked for on the application's shadow, not the activity's.
			// peek leaves it in the queue across the repeated polls.
			Intent install = shadowOf(main.getApplication()).peekNextStartedActivity();
			return install != null && "application/vnd.android.package-archive".equals(install.getType());
		});
	}
}
