/*
 * Exercises the mine tab fragment hosted in a bare FragmentActivity: the profile name, the entries
 * that start other screens, logout, the avatar flow through picker and crop, and the about and
 * notice screens. openTab attaches the fragment and settles the looper against the test backend.
 * startedBy clicks an entry and reads the next started activity from the host's shadow, so each
 * click is paired with exactly one read. The IM client user is set by hand, as login would set it,
 * and logout must clear it.
 */
package com.dalberen.qinzhou.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberen.hospital.im.common.CCPAppManager;
import com.dalberen.hospital.im.core.ClientUser;
import com.dalberen.hospital.im.common.CCPAppManager;
import com.dalberen.hospital.im.core.ClientUser;
import com.dalberen.qinzhou.AppTestBase;
import com.dalberen.qinzhou.MainMineFragment;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.account.AccountKeeper;
import com.dalberen.qinzhou.account.login.LoginIndexActivity;
import com.dalberen.qinzhou.mine.about.AboutActivity;
import com.dalberen.qinzhou.mine.about.SystemNoticeActivity;
import com.dalberen.qinzhou.mine.info.MyHeadImageActivity;
import com.dalberen.qinzhou.mine.info.MyInfoActivity;
import com.dalberen.qinzhou.mine.info.MyInfoModel;
import com.dalberen.qinzhou.mine.mydoctor.MyDoctorIndexActivity;
import com.dalberen.stub.backend.Backend;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class MineTabTest extends AppTestBase {

	/**
	 * Set by openTab; a test must call openTab before startedBy or any lookup of a tab view.
	 */
	private FragmentActivity host;
	private MainMineFragment tab;

	/** The mine tab in the main screen's place. */
	private void openTab() {
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		tab = new MainMineFragment();
		// commitNow attaches the fragment at once, so its view exists before settle starts running
		// the looper.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		Views.settle(backend);
	}

	private String startedBy(int entry) {
		tab.getView().findViewById(entry).performClick();
		// The host's shadow records starts made by the fragment, and reading one removes it from
		// the queue.
		return shadowOf(host).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theTabShowsTheProfileOpensItsScreensAndLogsOut() {
		Backend.User user = loggedIn("13800000030", "pw");
		JsonObject profile = new JsonObject();
		profile.addProperty("userNameZS", "林小雨");
		// The name shown on the tab comes from the userNameZS field of the profile kept in the
		// test backend's user data.
		user.data.add("profile", profile);
		CCPAppManager.setClientUser(new ClientUser("13800000030")); // the IM session that login starts
		openTab();
		assertEquals("林小雨", ((TextView) tab.getView().findViewById(R.id.mine_name_text)).getText().toString());

		assertEquals(MyInfoActivity.class.getName(), startedBy(R.id.mine_item_information));
		assertEquals(MyDoctorIndexActivity.class.getName(), startedBy(R.id.mine_item_doctor));
		assertEquals(AboutActivity.class.getName(), startedBy(R.id.mine_item_about_us));

		// Logout starts the login screen, finishes the host and blanks the stored userId. The IM
		// client user is cleared later, hence the await.
		tab.getView().findViewById(R.id.hospital_logout).performClick();
		assertEquals(LoginIndexActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		assertTrue(host.isFinishing());
		assertEquals("", AccountKeeper.fetchAccountEntity(context()).getUserId());
		await(() -> CCPAppManager.getClientUser() == null);
	}

	@Test
	public void aPickedAndCroppedPhotoBecomesTheAvatar() throws Exception {
		Backend.User user = loggedIn("13800000031", "pw");
		CCPAppManager.setClientUser(new ClientUser("13800000031")); // the IM session that login starts
		openTab();
		tab.getView().findViewById(R.id.mine_img_layout).performClick();
		// The avatar row starts MyHeadImageActivity for a result; its request code is reused at
		// the end to hand the result to the tab.
		ShadowActivity.IntentForResult head = shadowOf(host).getNextStartedActivityForResult();
		MyHeadImageActivity screen = Robolectric.buildActivity(MyHeadImageActivity.class, head.intent).setup().get();

		screen.findViewById(R.id.my_head_more_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_photo_choice).performClick();
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		File photo = File.createTempFile("photo", ".jpg");
		// The photo's content is never checked; only its path goes back, as picker_result.
		Files.write(photo.toPath(), new byte[] {1, 2, 3});
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("picker_result", new ArrayList<>(Arrays.asList(photo.getPath()))));

		// the crop screen writes the square picture where it was asked to
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		byte[] cropped = png.toByteArray();
		// The crop intent names its target file in the output Uri. The test writes an 8 × 8 PNG
		// there so the upload can be compared byte for byte with what the backend kept.
		Files.write(new File(((Uri) crop.getParcelableExtra("output")).getPath()).toPath(), cropped);
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// The profile is read only after the screen has finished.
		await(screen::isFinishing);

		String stored = user.data.getAsJsonObject("profile").get("uPhoto").getAsString();
		// The uPhoto value is the key under which the test backend keeps the uploaded bytes, and
		// those bytes must equal the cropped PNG.
		assertArrayEquals(cropped, backend.files.get(stored));
		assertEquals(stored, MyInfoModel.getInstance().getPhotoUrl());
		// the main screen hands the result to the tab, which shows the new picture
		ImageView avatar = (ImageView) tab.getView().findViewById(R.id.mine_img);
		Drawable before = avatar.getDrawable();
		// The host is a bare FragmentActivity and does not pass results on, so the test hands the
		// result to the tab with the original request code.
		tab.onActivityResult(head.requestCode, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		assertNotSame(before, avatar.getDrawable());
	}

	@Test
	public void aboutShowsTheVersionAndTheNewestNoticeIsMarked() {
		loggedIn("13800000032", "pw");
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("版本号：1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
		// The license text must contain the current year, read from the clock when the test runs.
		assertTrue(((TextView) about.findViewById(R.id.tv_about_license)).getText().toString()
				.contains("" + Calendar.getInstance().get(Calendar.YEAR)));

		about.findViewById(R.id.about_system_notice).performClick();
		SystemNoticeActivity notices = Robolectric.buildActivity(SystemNoticeActivity.class,
				shadowOf(about).getNextStartedActivity()).setup().get();
		RecyclerView list = (RecyclerView) notices.findViewById(R.id.system_notice_list);
		await(() -> Views.shows(list, "示例医院 V1.0更新"));
		// After one known title appears, settling lets the list finish loading and laying out
		// before its rows are read.
		Views.settle(backend);
		int newest = -1;
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Rows without a title view are skipped, so only notice rows are checked.
			if (row.findViewById(R.id.tv_system_notice_title) != null) {
				boolean marked = row.findViewById(R.id.iv_system_notice_read).getVisibility() == View.VISIBLE;
				String title = ((TextView) row.findViewById(R.id.tv_system_notice_title)).getText().toString();
				// The read marker is visible exactly on the rows whose title contains V1.1.
				assertEquals(title.contains("V1.1"), marked);
				newest = marked ? i : newest;
			}
		}
		// At least one marked row must have been laid out; newest holds the index of the last
		// marked row.
		assertTrue(newest >= 0);
	}
}
