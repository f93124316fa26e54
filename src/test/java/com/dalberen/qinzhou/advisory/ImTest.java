/*
 * Covers the IM side of the app: login, reconnect and logout, group invitations shown as dialogs,
 * and rating a finished consultation. The @Before step logs out of IM and then logs in a fresh
 * backend user, so no IM session carries over between tests. Invitations are fired through
 * ECDevice's group manager, and the test waits for a new dialog to appear before clicking its
 * buttons. Results are checked in the SDK state, in the contact store, in the backend's per-user
 * lists and in backend.log.
 */
package com.dalberen.qinzhou.advisory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalberen.hospital.im.common.CCPAppManager;
import com.dalberen.hospital.im.common.utils.ECPreferenceSettings;
import com.dalberen.hospital.im.common.utils.ECPreferences;
import com.dalberen.hospital.im.service.MessageDialogReceiver;
import com.dalberen.hospital.im.service.MessageDialogService;
import com.dalberen.hospital.im.storage.ContactSqlManager;
import com.dalberen.hospital.im.ui.SDKCoreHelper;
import com.dalberen.hospital.im.ui.account.LoginIMLogic;
import com.dalberen.qinzhou.AppTestBase;
import com.dalberen.qinzhou.MainActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.mine.advisory.AdvisorySubmitActivity;
import com.dalberen.qinzhou.mine.advisory.MyAdvisoryIndexActivity;
import com.dalberen.qinzhou.reserve.prenatal.PrenatalReserveTest;
import com.dalberen.stub.backend.Backend;
import com.google.gson.JsonObject;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECGroupManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Collections;

/** IM login and reconnect, group invites, and rating my consultations. */
public class ImTest extends AppTestBase {

	/**
	 * The backend user logged in for the current test, whose lists receive what the app saves.
	 */
	private Backend.User user;

	@Before
	public void logIn() {
		// Runs another test class's method before any IM state is touched.
		new PrenatalReserveTest().noLoadingDialogLeftOpen();
		// Logging out first clears any IM account saved by an earlier test.
		LoginIMLogic.getInstance().imLogout();
		user = loggedIn("13800007002", "pw");
	}

	/**
	 * Reads the account stored for automatic IM login, or an empty string when none is stored.
	 */
	private static String savedAccount() {
		return ECPreferences.getSharedPreferences().getString(ECPreferenceSettings.SETTINGS_REGIST_AUTO.getId(), "");
	}

	@Test
	public void theImLoginIsKeptForReconnectingAndClearedOnLogout() {
		// The nickname, gender and age given here are the profile that updatePersonalInfo below
		// replaces.
		LoginIMLogic.getInstance().initLogin(context(), user.userId, "小林", "", "女", 28);
		assertEquals(ECDevice.ECConnectState.CONNECT_SUCCESS, SDKCoreHelper.getConnectState());
		// The new nickname must reach the local contact table.
		LoginIMLogic.getInstance().updatePersonalInfo("林小雨");
		assertEquals("林小雨", ContactSqlManager.getContact(user.userId).getNickname());

		// A logout with false leaves the saved account in place, so reConnect can log in again
		// with the stored name.
		SDKCoreHelper.logout(false);
		LoginIMLogic.getInstance().reConnect(context());
		assertEquals(ECDevice.ECConnectState.CONNECT_SUCCESS, SDKCoreHelper.getConnectState());
		assertEquals("林小雨", CCPAppManager.getClientUser().getUserName());

		// A full IM logout clears the saved account, and afterwards reConnect has nothing to
		// connect with and ends in CONNECT_FAILED.
		LoginIMLogic.getInstance().imLogout();
		assertEquals("", savedAccount());
		LoginIMLogic.getInstance().reConnect(context());
		assertEquals(ECDevice.ECConnectState.CONNECT_FAILED, SDKCoreHelper.getConnectState());
	}

	/**
	 * Records the latest dialog before inviting, so the await can tell when a new dialog has
	 * appeared. It returns that new dialog.
	 */
	private Dialog invite(String group) {
		Dialog before = ShadowDialog.getLatestDialog();
		// The JSON payload carries the inviter name and group name that the dialog text is built
		// from.
		ECDevice.getECGroupManager().inviteJoinGroup("d1", group, "{\"userName\":\"李敏\",\"groupName\":\"孕妈群\"}", user.userId);
		await(() -> ShadowDialog.getLatestDialog() != before);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void aGroupInviteAcceptedJoinsTheGroupAndARejectedOneDoesNot() {
		// as MainActivity does: IM login with the group report, and the notice receiver registered
		Activity main = Robolectric.buildActivity(Activity.class).setup().get();
		LoginIMLogic.getInstance().initLogin(main, user.userId, "小林", "", "女", 28);
		LoginIMLogic.getInstance().setGroupReport(new IMGroupReport(main));
		MessageDialogReceiver receiver = new MessageDialogReceiver();
		receiver.setContext(main);
		main.registerReceiver(receiver, new IntentFilter(MainActivity.ACTION_IM_DIALOG));
		// The application shadow is where the started MessageDialogService shows up.
		Application app = (Application) context();
		assertEquals(ECDevice.ECConnectState.CONNECT_SUCCESS, SDKCoreHelper.getConnectState());
		ECGroupManager groups = ECDevice.getECGroupManager();

		// With the group report and the receiver registered, an invite produces a dialog that
		// combines the inviter, 李敏, and the group, 孕妈群.
		Dialog dialog = invite("g7001");
		assertEquals("李敏邀请您加入群组[孕妈群]", ((TextView) dialog.findViewById(R.id.dialog_tv_message)).getText().toString());
		assertEquals(MessageDialogService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// The right button accepts. Membership is checked at once, while the backend record
		// arrives asynchronously and is awaited.
		dialog.findViewById(R.id.btn_right).performClick();
		assertTrue(groups.members.get("g7001").contains(user.userId));
		await(() -> backend.log.contains("/appDialogue/crowdMember/add") && user.list("dialogue").size() == 1);
		JsonObject joined = user.list("dialogue").get(0).getAsJsonObject();
		assertEquals("g7001", joined.get("dialogueId").getAsString());
		// The stored dialogue record has type j and the group id g7001.
		assertEquals("j", joined.get("type").getAsString());

		// The left button rejects. The group then gets no members and no second add request
		// reaches the backend.
		invite("g7002").findViewById(R.id.btn_left).performClick();
		assertNull(groups.members.get("g7002"));
		assertEquals(1, Collections.frequency(backend.log, "/appDialogue/crowdMember/add"));
	}

	@Test
	public void theServicesInviteDialogStillClosesOnceTheServiceHasStopped() {
		LoginIMLogic.getInstance().initLogin(context(), user.userId, "小林", "", "女", 28);
		ECDevice.getECGroupManager().inviteJoinGroup("d1", "g7003", "{\"userName\":\"李敏\",\"groupName\":\"孕妈群\"}", user.userId);
		// Without a registered receiver the invite only starts the service, so the test waits for
		// that start request.
		await(() -> shadowOf((Application) context()).peekNextStartedService() != null);
		Intent started = shadowOf((Application) context()).getNextStartedService();
		// Builds the service from the Intent that was actually started, so it receives the same
		// extras.
		ServiceController<MessageDialogService> service = Robolectric.buildService(MessageDialogService.class, started).create();
		Dialog before = ShadowDialog.getLatestDialog();
		service.startCommand(0, 1);
		await(() -> ShadowDialog.getLatestDialog() != before);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The service is destroyed while its dialog is still showing.
		service.destroy();
		// Clicking after destroy must still dismiss the dialog, which the looper idle lets
		// complete.
		dialog.findViewById(R.id.btn_right).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aConsultationIsRatedOnce() {
		JsonObject ask = new JsonObject();
		ask.addProperty("id", "a1");
		ask.addProperty("doctorId", "d1");
		ask.addProperty("doctorName", "李敏");
		ask.addProperty("type", "t");
		// Only the time of day matters to the assertions below, which format start and end as date
		// plus hours and minutes.
		Calendar afternoon = Calendar.getInstance();
		afternoon.set(2026, Calendar.JUNE, 1, 15, 20, 0);
		ask.addProperty("startDate", afternoon.getTimeInMillis());
		// 40 × 60000 ms is forty minutes, so a start at 15:20 ends at 16:00.
		ask.addProperty("endDate", afternoon.getTimeInMillis() + 40 * 60000L);
		// hasEvaluate 0 makes the row offer a rating.
		ask.addProperty("hasEvaluate", 0);
		user.list("asks").add(ask);
		Activity mine = Robolectric.buildActivity(MyAdvisoryIndexActivity.class).setup().get();
		View comment = AdvisoryTest.rows(mine, R.id.list_my_advisory, R.id.tv_item_advisory_comment).get(0);
		assertEquals("2026-06-01 15:20", ((TextView) AdvisoryTest.rows(mine, R.id.list_my_advisory,
				R.id.tv_item_advisory_start_time).get(0)).getText().toString());
		assertEquals("2026-06-01 16:00", ((TextView) AdvisoryTest.rows(mine, R.id.list_my_advisory,
				R.id.tv_item_advisory_end_time).get(0)).getText().toString());
		comment.performClick();
		// The rating screen is opened for a result, and this Intent is reused below to build it
		// and to return its result.
		Intent intent = shadowOf(mine).getNextStartedActivityForResult().intent;

		AdvisorySubmitActivity submit = Robolectric.buildActivity(AdvisorySubmitActivity.class, intent).setup().get();
		((EditText) submit.findViewById(R.id.et_advisory_comment)).setText("回复及时");
		// A submit with a comment but no star rating is refused with a toast.
		submit.findViewById(R.id.advisory_submit_btn).performClick();
		assertEquals("你还没有评分", ShadowToast.getTextOfLatestToast());
		((RatingBar) submit.findViewById(R.id.rb_advisory_score)).setRating(4);
		submit.findViewById(R.id.advisory_submit_btn).performClick();
		await(submit::isFinishing);
		// The backend updates the same ask object in place, which is why the local JsonObject
		// shows the rating.
		assertEquals(1, ask.get("hasEvaluate").getAsInt());
		// Handing the result back to the list makes it show the row as completed.
		shadowOf(mine).receiveResult(intent, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, AdvisoryTest.rows(mine, R.id.list_my_advisory, R.id.tv_item_advisory_completed).get(0).getVisibility());

		// A second rating of the same consultation is rejected by the backend. The screen then
		// shows the failure toast and stays open.
		AdvisorySubmitActivity again = Robolectric.buildActivity(AdvisorySubmitActivity.class, intent).setup().get();
		((EditText) again.findViewById(R.id.et_advisory_comment)).setText("再评一次");
		((RatingBar) again.findViewById(R.id.rb_advisory_score)).setRating(1);
		again.findViewById(R.id.advisory_submit_btn).performClick();
		await(() -> "提交失败 ，请重新尝试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}
}
