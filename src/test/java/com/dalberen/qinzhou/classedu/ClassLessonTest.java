/*
 * Covers the class tab's lessons against the stub backend. It tests the grouped lesson list and
 * its category pages, reserving an offline lesson through slot, confirm and success screens,
 * refusal of a full slot, price formatting in a comma-decimal locale, and cancelling. Reservations
 * live in each backend user's lessons list, which tests seed directly and read back through
 * reserved. Slot counts are shared across users, so logging in a second user shows what the first
 * user's reservation changed.
 */
package com.dalberen.qinzhou.classedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dalberen.qinzhou.classedu.Screens.*;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalberen.qinzhou.AppTestBase;
import com.dalberen.qinzhou.MainClassFragment;
import com.dalberen.qinzhou.R;
import com.dalberen.stub.backend.Backend;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The class tab's lessons: browsing by category, reserving an offline lesson and cancelling it. */
@org.robolectric.annotation.Config(qualifiers = "h2000dp")
public class ClassLessonTest extends AppTestBase {

	/**
	 * Reads the i-th reservation; JsonArray.get throws when the user holds fewer than i + 1.
	 */
	private static JsonObject reserved(Backend.User user, int i) {
		return user.list("lessons").get(i).getAsJsonObject();
	}

	/**
	 * A user with no reservations sees the reservable and other groups but no mine group. The more
	 * link in the reservable group opens a list of just that category.
	 */
	@Test
	public void lessonsAreGroupedAndMoreOpensTheCategory() {
		loggedIn("13900000001", "pw");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainClassFragment()).commitNow();
		await(() -> find(root(host), "预约课堂") != null);
		assertNotNull(find(root(host), "其他课堂"));
		assertNull(find(root(host), "我的课堂"));
		assertNotNull(find(root(host), "孕期瑜伽"));

		// The title's grandparent is taken as the group, so the more link found is this group's
		// and not another's.
		click((View) find(root(host), "预约课堂").getParent().getParent(), "更多");
		MyClassListActivity more = next(host, MyClassListActivity.class);
		await(() -> find(root(more), "新生儿沐浴与抚触") != null);
		assertNotNull(find(root(more), "孕妇学校：分娩准备"));
		assertNull(find(root(more), "孕期瑜伽"));
	}

	/**
	 * Reserving the first of two slots stores lessonTimeId 101 and leads to the success screen.
	 * The lesson then shows among the user's own with its pre-class exam, and a second user sees
	 * that slot's count drop from 2 to 1.
	 */
	@Test
	public void offlineLessonIsReservedAndThenShowsAsMine() {
		Backend.User user = loggedIn("13900000002", "pw");
		MyClassListActivity list = list(2);
		await(() -> find(root(list), "孕妇学校：分娩准备") != null);
		click(root(list), "孕妇学校：分娩准备");
		ClassOfflineDetailActivity detail = next(list, ClassOfflineDetailActivity.class);
		assertEquals("预约", ((TextView) detail.findViewById(R.id.btn_offline_reserve)).getText().toString());

		detail.findViewById(R.id.btn_offline_reserve).performClick();
		await(() -> ShadowDialog.getLatestDialog() instanceof ReserveTimeDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View slots = dialog.findViewById(R.id.rv_reserve_time);
		// Slots fill in after the dialog shows, so the row count is awaited.
		await(() -> ((ViewGroup) slots).getChildCount() == 2);
		assertEquals("剩余名额:2", ((TextView) ((ViewGroup) slots).getChildAt(0).findViewById(R.id.tv_reserve_remaind)).getText().toString());
		((ViewGroup) slots).getChildAt(0).performClick();

		ReserveConfirmActivity confirm = next(detail, ReserveConfirmActivity.class);
		await(() -> find(root(confirm), "门诊楼三楼孕妇学校") != null);
		confirm.findViewById(R.id.btn_reserve_confirm).performClick();
		// The next screen is awaited before the backend is read, so the reservation is checked
		// only after confirm has run.
		await(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		assertEquals("101", reserved(user, 0).get("lessonTimeId").getAsString());
		ClassReserveSuccessActivity success = next(confirm, ClassReserveSuccessActivity.class);
		assertTrue(((TextView) success.findViewById(R.id.reserve_success_info)).getText().toString().contains("主讲人：李护士长"));

		// the place is counted, and the lesson is now mine
		MyClassListActivity mine = list(1);
		await(() -> find(root(mine), "孕妇学校：分娩准备") != null);
		assertNotNull(find(root(mine), "课前考试"));
		Backend.User other = loggedIn("13900000003", "pw");
		MyClassListActivity again = list(2);
		await(() -> find(root(again), "孕妇学校：分娩准备") != null);
		click(root(again), "孕妇学校：分娩准备");
		ClassOfflineDetailActivity otherDetail = next(again, ClassOfflineDetailActivity.class);
		otherDetail.findViewById(R.id.btn_offline_reserve).performClick();
		// The earlier dialog stays the latest until the new one shows, hence the identity check.
		await(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() instanceof ReserveTimeDialog);
		ViewGroup otherSlots = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rv_reserve_time);
		await(() -> otherSlots.getChildCount() == 2);
		assertEquals("剩余名额:1", ((TextView) otherSlots.getChildAt(0).findViewById(R.id.tv_reserve_remaind)).getText().toString());
		assertEquals(0, other.list("lessons").size());
	}

	/**
	 * Another user already holds slot 201 of L2, so its count reads 0 and tapping it starts
	 * nothing. A confirm screen built directly for that slot is refused with the generic network
	 * toast, starts no success screen and stores nothing.
	 */
	@Test
	public void aFullSlotIsRefused() {
		Backend.User first = loggedIn("13900000004", "pw");
		JsonObject taken = new JsonObject();
		taken.addProperty("lessonId", "L2");
		taken.addProperty("lessonTimeId", "201");
		first.list("lessons").add(taken);

		Backend.User user = loggedIn("13900000005", "pw");
		MyClassListActivity list = list(2);
		await(() -> find(root(list), "新生儿沐浴与抚触") != null);
		click(root(list), "新生儿沐浴与抚触");
		ClassOfflineDetailActivity detail = next(list, ClassOfflineDetailActivity.class);
		detail.findViewById(R.id.btn_offline_reserve).performClick();
		await(() -> ShadowDialog.getLatestDialog() instanceof ReserveTimeDialog
				&& ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rv_reserve_time)).getChildCount() == 1);
		View slot = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rv_reserve_time)).getChildAt(0);
		assertEquals("剩余名额:0", ((TextView) slot.findViewById(R.id.tv_reserve_remaind)).getText().toString());
		slot.performClick();
		assertNull(shadowOf(detail).peekNextStartedActivity());

		// a confirm screen opened before the last place went is refused by the server
		ClassEntity lesson = new ClassEntity();
		// Only the ids are set; the extras use the keys the detail screen sends.
		lesson.setLessonId("L2");
		ReserveTimeEntity time = new ReserveTimeEntity();
		time.setLessonTimeId("201");
		Intent intent = new Intent(context(), ReserveConfirmActivity.class)
				.putExtra("class_offline_entity", lesson).putExtra("class_offline_reserve_time", time);
		ReserveConfirmActivity confirm = Robolectric.buildActivity(ReserveConfirmActivity.class, intent).setup().get();
		confirm.findViewById(R.id.btn_reserve_confirm).performClick();
		await(() -> "网络异常，请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(confirm).peekNextStartedActivity());
		assertEquals(0, user.list("lessons").size());
	}

	/**
	 * The de qualifier gives German number formatting, so 12.5 shows with two decimals and a
	 * comma.
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "de-h2000dp")
	public void theConfirmScreenOpensWhereTheDecimalSeparatorIsAComma() {
		loggedIn("13900000007", "pw");
		ClassEntity lesson = new ClassEntity();
		lesson.setLessonId("L1");
		lesson.setAmount(12.5);
		ReserveTimeEntity time = new ReserveTimeEntity();
		time.setLessonTimeId("101");
		Intent intent = new Intent(context(), ReserveConfirmActivity.class)
				.putExtra("class_offline_entity", lesson).putExtra("class_offline_reserve_time", time);
		ReserveConfirmActivity confirm = Robolectric.buildActivity(ReserveConfirmActivity.class, intent).setup().get();
		assertEquals("¥12,50", ((TextView) confirm.findViewById(R.id.tv_price)).getText().toString());
	}

	/**
	 * An existing reservation for slot 102 is cancelled from one screen, which empties the backend
	 * list and resets the button. A second screen still showing the lesson as reserved then gets
	 * the already-cancelled toast and stays open.
	 */
	@Test
	public void aReservationIsCancelledOnceAndItsPlaceFreed() {
		Backend.User user = loggedIn("13900000006", "pw");
		JsonObject r = new JsonObject();
		r.addProperty("lessonId", "L1");
		r.addProperty("lessonTimeId", "102");
		user.list("lessons").add(r);

		MyClassListActivity mine = list(1);
		await(() -> find(root(mine), "孕妇学校：分娩准备") != null);
		click(root(mine), "孕妇学校：分娩准备");
		Intent open = shadowOf(mine).getNextStartedActivity();
		// two screens of the same lesson, each with its own copy of it, as after a real start
		ClassOfflineDetailActivity detail = Robolectric.buildActivity(ClassOfflineDetailActivity.class, copy(open)).setup().get();
		ClassOfflineDetailActivity stale = Robolectric.buildActivity(ClassOfflineDetailActivity.class, copy(open)).setup().get();
		// The reserved slot's time range shows on the detail screen.
		assertTrue(((TextView) detail.findViewById(R.id.tv_class_time)).getText().toString().contains("14:30~16:00"));

		detail.findViewById(R.id.btn_offline_reserve).performClick();
		confirm();
		await(() -> "取消预约成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, user.list("lessons").size());
		assertEquals("预约", ((TextView) detail.findViewById(R.id.btn_offline_reserve)).getText().toString());

		stale.findViewById(R.id.btn_offline_reserve).performClick();
		confirm();
		await(() -> "已经取消过了".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(stale.isFinishing());
	}
}
