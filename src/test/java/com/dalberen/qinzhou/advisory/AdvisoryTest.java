/*
 * Tests consulting a doctor: picking one from the list and chatting, sending each message's report
 * to the backend, unread badges for replies, IM state cleared between accounts, video calls
 * limited by call time, doctor comments, and a blood-pressure reading passed to a chat. Each test
 * starts from a logged-out IM session with no recorded calls and a newly logged-in user. The
 * static helpers rows, chat, send and shown are shared with ImTest. Backend state is read through
 * the user's lists.
 */
package com.dalberen.qinzhou.advisory;

import static com.dalberen.qinzhou.reserve.prenatal.PrenatalReserveTest.items;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalberen.hospital.im.ui.account.LoginIMLogic;
import com.dalberen.hospital.im.ui.chatting.ChattingActivity;
import com.dalberen.qinzhou.AppTestBase;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.detect.BleBloodPressEntity;
import com.dalberen.qinzhou.reserve.prenatal.PrenatalReserveTest;
import com.dalberen.stub.backend.Backend;
import com.google.gson.JsonObject;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Asking a doctor: the doctor list, chatting and its report, unread counts, video calls. */
public class AdvisoryTest extends AppTestBase {

	/**
	 * The user logged in for the current test; its lists hold what the app reported.
	 */
	private Backend.User user;

	@Before
	public void logIn() {
		// IM login state and the recorded calls live in statics, so both are reset before a new
		// account logs in.
		new PrenatalReserveTest().noLoadingDialogLeftOpen();
		LoginIMLogic.getInstance().imLogout();
		ECVoIPCallManager.CALLS.clear();
		user = loggedIn("13800007001", "pw");
	}

	/**
	 * Waits until the RecyclerView shows at least one view with that id, then returns a fresh list
	 * of them.
	 */
	static List<View> rows(Activity a, int list, int id) {
		RecyclerView rv = (RecyclerView) a.findViewById(list);
		await(() -> !items(rv, id).isEmpty());
		return items(rv, id);
	}

	/** The chat screen that the last click opened. */
	static ChattingActivity chat(Activity from) {
		// Takes the next started intent, checks it targets the chat screen and builds that screen
		// from it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(ChattingActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ChattingActivity.class, intent).setup().get();
	}

	static void send(ChattingActivity chat, String text) {
		((EditText) chat.findViewById(R.id.chatting_content_et)).setText(text);
		chat.findViewById(R.id.chatting_send_btn).performClick();
	}

	/**
	 * Measures and lays out the list at 1080×1920 so that it creates its row views. Before layout,
	 * getChildAt returns no rows. The row index counts visible children.
	 */
	static String shown(ListView list, int row) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		return ((TextView) list.getChildAt(row).findViewById(R.id.chatting_content_itv)).getText().toString();
	}

	@Test
	public void aMessageToADoctorIsShownAndReported() {
		Activity index = Robolectric.buildActivity(AdvisoryIndexActivity.class).setup().get();
		List<View> names = rows(index, R.id.list_advisory_fragment, R.id.item_advisory_doc_name);
		assertEquals("李敏", ((TextView) names.get(0)).getText().toString());
		// Clicking the first doctor's text button opens a chat whose title is that doctor's name.
		rows(index, R.id.list_advisory_fragment, R.id.item_advisory_doc_text_img).get(0).performClick();
		ChattingActivity chat = chat(index);
		assertEquals("李敏", ((TextView) chat.findViewById(R.id.btn_middle)).getText().toString());

		send(chat, "孕32周血压偏高怎么办");
		assertEquals("孕32周血压偏高怎么办", shown((ListView) chat.findViewById(R.id.chatting_history_lv), 0));
		// Sending reports a dialogue record to the backend asynchronously. It must name the user
		// as sender, d1 as receiver, type t and the same text, and an ask record for d1 is added.
		await(() -> user.list("dialogue").size() == 1);
		JsonObject report = user.list("dialogue").get(0).getAsJsonObject();
		assertEquals(user.userId, report.get("sender").getAsString());
		assertEquals("d1", report.get("receiver").getAsString());
		assertEquals("t", report.get("type").getAsString());
		assertEquals("孕32周血压偏高怎么办", report.get("text").getAsString());
		assertEquals("d1", user.list("asks").get(0).getAsJsonObject().get("doctorId").getAsString());
	}

	@Test
	public void aMessageIsReportedAsWritten() {
		Robolectric.buildActivity(AdvisoryIndexActivity.class).setup();
		Intent intent = new Intent().putExtra("phoneNum", "d1").putExtra("userName", "李敏");
		ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, intent).setup().get();
		send(chat, "尿蛋白+，血压140/90");
		await(() -> user.list("dialogue").size() == 1);
		assertEquals("尿蛋白+，血压140/90", user.list("dialogue").get(0).getAsJsonObject().get("text").getAsString());
	}

	@Test
	public void anEmptyMessageIsNotSent() {
		Robolectric.buildActivity(AdvisoryIndexActivity.class).setup();
		Intent intent = new Intent().putExtra("phoneNum", "d2").putExtra("userName", "王芳");
		ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, intent).setup().get();
		// Whitespace-only text is refused with a toast. No row is shown and nothing is reported.
		send(chat, "   ");
		assertEquals("不能发送空白消息", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) chat.findViewById(R.id.chatting_history_lv)).getCount());
		assertTrue(user.list("dialogue").isEmpty());
	}

	@Test
	public void aDoctorsReplyIsUnreadUntilTheChatIsOpened() {
		ActivityController<AdvisoryIndexActivity> controller = Robolectric.buildActivity(AdvisoryIndexActivity.class).setup();
		Activity index = controller.get();
		View badge = index.findViewById(R.id.advisory_tab_news_img);
		assertEquals(View.GONE, badge.getVisibility());

		ECMessage reply = ECMessage.createECMessage(ECMessage.Type.TXT);
		reply.setFrom("d1");
		reply.setTo(user.userId);
		reply.setBody(new ECTextMessageBody("请明天来门诊复查"));
		// A message from d1 to the user sent through the chat manager arrives as a reply. The
		// badge is expected to become visible asynchronously.
		ECDevice.getECChatManager().sendMessage(reply, null);
		await(() -> badge.getVisibility() == View.VISIBLE);
		ListView conversations = (ListView) index.findViewById(R.id.main_chatting_lv);
		assertEquals(1, conversations.getCount());
		// Clicking position 0 opens the single conversation.
		conversations.performItemClick(null, 0, 0);

		ChattingActivity chat = chat(index);
		assertEquals("请明天来门诊复查", shown((ListView) chat.findViewById(R.id.chatting_history_lv), 0));
		// Pausing and resuming the index makes it re-read unread state, so the badge is gone once
		// the chat has been read.
		controller.pause().resume();
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void theNextAccountDoesNotSeeTheLastOnesChats() {
		Activity index = Robolectric.buildActivity(AdvisoryIndexActivity.class).setup().get();
		ECMessage reply = ECMessage.createECMessage(ECMessage.Type.TXT);
		reply.setFrom("d1");
		reply.setTo(user.userId);
		reply.setBody(new ECTextMessageBody("请明天来门诊复查"));
		ECDevice.getECChatManager().sendMessage(reply, null);
		await(() -> index.findViewById(R.id.advisory_tab_news_img).getVisibility() == View.VISIBLE);
		// IM logout is made before the next account logs in.
		LoginIMLogic.getInstance().imLogout(); // as 退出登录 does

		loggedIn("13800007009", "pw");
		Activity next = Robolectric.buildActivity(AdvisoryIndexActivity.class).setup().get();
		// The second account sees no badge and no conversations.
		assertEquals(View.GONE, next.findViewById(R.id.advisory_tab_news_img).getVisibility());
		assertEquals(0, ((ListView) next.findViewById(R.id.main_chatting_lv)).getCount());
	}

	@Test
	public void aVideoCallNeedsCallTimeLeft() {
		AdvisoryDocEntity doctor = new AdvisoryDocEntity();
		doctor.setDoctorId("d1");
		doctor.setDoctorName("李敏");
		doctor.setbVideo(true);
		Intent intent = new Intent().putExtra(AdvisoryDocDetailActivity.KEY_DOC_DETAIL_ENTITY, doctor);
		Activity detail = Robolectric.buildActivity(AdvisoryDocDetailActivity.class, intent).setup().get();
		// An IM login is needed before the call buttons can act.
		LoginIMLogic.getInstance().initLogin(detail, user.userId, "", "", "", 0);

		detail.findViewById(R.id.layout_video_im).performClick();
		// The first call is recorded as VIDEO:d1, and the backend gets an ask of type v.
		await(() -> ECVoIPCallManager.CALLS.size() == 1);
		assertEquals("VIDEO:d1", ECVoIPCallManager.CALLS.get(0));
		assertEquals("v", user.list("asks").get(0).getAsJsonObject().get("type").getAsString());

		// With callMinutes set to 10 on the backend, the second press is refused with a toast and
		// no call is added.
		user.data.addProperty("callMinutes", 10);
		detail.findViewById(R.id.layout_video_im).performClick();
		await(() -> "您的通话时间不足!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, ECVoIPCallManager.CALLS.size());
	}

	@Test
	public void aDoctorsDetailShowsTheComments() {
		AdvisoryDocEntity doctor = new AdvisoryDocEntity();
		doctor.setDoctorId("d1");
		doctor.setDoctorName("李敏");
		Intent intent = new Intent().putExtra(AdvisoryDocDetailActivity.KEY_DOC_DETAIL_ENTITY, doctor);
		Activity detail = Robolectric.buildActivity(AdvisoryDocDetailActivity.class, intent).setup().get();
		List<View> comments = rows(detail, R.id.list_advisory_comment, R.id.tv_advisory_comment);
		assertEquals("李医生很耐心，解答得很清楚", ((TextView) comments.get(0)).getText().toString());
		// The comment count label reflects the one comment the backend returns.
		assertEquals("评论(1)", ((TextView) detail.findViewById(R.id.tv_comment_size)).getText().toString());
		assertFalse(detail.isFinishing());
	}

	@Test
	public void aBloodPressureReadingIsOfferedToTheDoctorAndSavedOnceSent() {
		JsonObject reading = new JsonObject();
		reading.addProperty("bloodmeter_id", "bp1");
		// The backend holds reading bp1 with no doctorId; the entity passed in names the same id.
		user.list("bloodPress").add(reading);
		BleBloodPressEntity pressure = new BleBloodPressEntity();
		pressure.setBloodmeter_id("bp1");
		pressure.setSystolic("150");
		pressure.setDiatolic("95");
		pressure.setHeartRate("80");
		AdvisoryDocEntity doctor = new AdvisoryDocEntity();
		doctor.setDoctorId("d1");
		doctor.setbDialogue(true);
		Intent intent = new Intent().putExtra(AdvisoryDocDetailActivity.KEY_DOC_DETAIL_ENTITY, doctor)
				.putExtra(AdvisoryDocDetailActivity.KEY_DETECT_ADVISORY_TYPE, AdvisoryDocDetailActivity.KEY_DETECT_TYPE_BLOOD_PRESS)
				.putExtra(AdvisoryDocDetailActivity.KEY_DETECT_ADVISORY_ENTITY, pressure);
		Activity detail = Robolectric.buildActivity(AdvisoryDocDetailActivity.class, intent).setup().get();
		LoginIMLogic.getInstance().initLogin(detail, user.userId, "", "", "", 0);
		detail.findViewById(R.id.layout_text_im).performClick();
		ChattingActivity chat = chat(detail);
		String text = ((EditText) chat.findViewById(R.id.chatting_content_et)).getText().toString();
		// The chat opens with the message field prefilled from the reading's values: 150, 95 and
		// 80.
		assertTrue(text, text.startsWith("测量值：收缩压 150,舒张压 95,心率 80"));
		assertFalse(reading.has("doctorId"));

		chat.findViewById(R.id.chatting_send_btn).performClick();
		// Only after sending does the backend's record for bp1 get d1 as its doctorId.
		await(() -> reading.has("doctorId"));
		assertEquals("d1", reading.get("doctorId").getAsString());
	}
}
