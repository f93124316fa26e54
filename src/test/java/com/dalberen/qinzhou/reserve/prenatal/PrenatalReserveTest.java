/*
 * Drives the prenatal check booking screens end to end under Robolectric against the in-memory
 * Backend, and checks both what the screens show and what the backend stored. Each test logs a
 * user in, seeds that user's cards straight into the backend data, then builds each screen from
 * the intent its parent started for result. The screens are built separately, so nothing hands a
 * child's result back to its parent; the tests do that with receiveResult, passing the child's
 * result code up the chain. The helpers fetch, doctor, time and book call PrenatalReserveLogic
 * directly to reach backend state without the UI, and await from AppTestBase polls until
 * asynchronous replies arrive. The tests rely on the seeded hospital "10000", a day list of eight
 * rows with today at row 0, first doctor "d1", and nobody working on Sundays.
 */
package com.dalberen.qinzhou.reserve.prenatal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalberen.qinzhou.AppTestBase;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.dialog.DeerLoadingDialog;
import com.dalberen.qinzhou.mine.Views;
import com.dalberen.qinzhou.mine.reserve.MyPrenatalReserveActivity;
import com.dalberen.qinzhou.mine.reserve.MyReserveActivity;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.logic.PrenatalReserveLogic;
import com.dalberen.stub.backend.Backend;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/**
 * Needed because fetch returns Object, so its results are cast to generic lists and entities
 * without a check.
 */
@SuppressWarnings("unchecked")
public class PrenatalReserveTest extends AppTestBase {

	/** The loading dialog is static: one left open by an earlier test belongs to a dead window. */
	@Before
	public void noLoadingDialogLeftOpen() {
		// A throwaway activity gives the dialog a live window, and cancelling it straight away
		// leaves no dialog open when the test's screens start.
		DeerLoadingDialog.create(Robolectric.buildActivity(Activity.class).setup().get(), null);
		DeerLoadingDialog.cancel();
	}

	/**
	 * Builds a card in the shape the backend keeps in a user's "cards" list; the tests pass
	 * isDefault 1 for the default card and 0 otherwise.
	 */
	public static JsonObject card(String id, String name, String number, int isDefault) {
		JsonObject card = new JsonObject();
		card.addProperty("id", id);
		card.addProperty("name", name);
		card.addProperty("healthCard", number);
		card.addProperty("isDefault", isDefault);
		return card;
	}

	/**
	 * The view with this id must be a TextView, or the cast throws.
	 */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** Lays the recycler out and returns its child row at index. */
	public static View row(RecyclerView rv, int index) {
		// A RecyclerView has no child rows until it is measured and laid out; a fixed 1080x1920
		// screen makes the first rows exist. Only rows that fit on that screen become children, so
		// getChildAt gives null past them. Every call lays the recycler out again.
		rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 1080, 1920);
		return rv.getChildAt(index);
	}

	/** The views with id in the recycler's rows, in order (header and footer rows have none). */
	public static List<View> items(RecyclerView rv, int id) {
		// Ends at the first index whose row is null, which is just past the last laid-out child;
		// each check re-lays the recycler out through row.
		List<View> found = new ArrayList<>();
		for (int i = 0; row(rv, i) != null; i++) {
			if (row(rv, i).findViewById(id) != null) {
				found.add(row(rv, i).findViewById(id));
			}
		}
		return found;
	}

	/** Runs one of the app's requests and waits for its answer (the message when it failed). */
	public static <T> Object fetch(Consumer<NetCallBack<T>> request) {
		// A one-element array lets the anonymous callback store the answer in a local the caller
		// can still read. A success with null data leaves box[0] null, so await's condition stays
		// false.
		Object[] box = new Object[1];
		request.accept(new NetCallBack<T>() {
			@Override
			public void onSuccess(T data) {
				box[0] = data;
			}

			@Override
			public void onFailed(int errorCode, String errorMsg) {
				// A failure stores its message, so callers tell the outcomes apart by type: book
				// gives an order entity or a String.
				box[0] = errorMsg;
			}
		});
		await(() -> box[0] != null);
		return box[0];
	}

	/** Today's doctors, or tomorrow's on a Sunday when nobody works. */
	static String workDay() {
		// On a Sunday the date is one day later; LocalDate.toString gives the ISO yyyy-MM-dd form
		// that is sent to the backend.
		LocalDate day = LocalDate.now();
		return (day.getDayOfWeek() == DayOfWeek.SUNDAY ? day.plusDays(1) : day).toString();
	}

	static PrenatalReserveDoctorEntity doctor(Activity a) {
		// Takes the first doctor of hospital "10000" on the work day. A failure message makes the
		// cast to List throw, and an empty list makes get(0) throw.
		return ((List<PrenatalReserveDoctorEntity>) fetch((NetCallBack<List<PrenatalReserveDoctorEntity>> cb) ->
				PrenatalReserveLogic.getInstance().requestPrenatalReserveDoctorList(a, "10000", workDay(), cb))).get(0);
	}

	static PrenatalReserveDoctorTimeEntity time(Activity a, PrenatalReserveDoctorEntity doctor) {
		// Takes the doctor's first time slot, asked for with the same date and half day (getIsAm)
		// as the doctor.
		return ((List<PrenatalReserveDoctorTimeEntity>) fetch((NetCallBack<List<PrenatalReserveDoctorTimeEntity>> cb) ->
				PrenatalReserveLogic.getInstance().requestPrenatalReserveTimeList(a, "10000", doctor.getDate(), doctor.getIsAm(), doctor.getDoctorId(), cb))).get(0);
	}

	/** Books the first free time of the day's first doctor; the order, or the failure message. */
	static Object book(Activity a) {
		// The doctor and the slot are fetched fresh, so after a cancellation the first free slot
		// is the freed one again.
		PrenatalReserveDoctorEntity doctor = doctor(a);
		PrenatalReserveDoctorTimeEntity time = time(a, doctor);
		return fetch((NetCallBack<PrenatalReserveOrderEntity> cb) -> PrenatalReserveLogic.getInstance().requestConfirmAppointment(a,
				doctor.getDoctorId(), doctor.getDate(), time.getTime(), doctor.getIsAm(), time.getId(), "10000", cb));
	}

	private PrenatalReserveIndexActivity index() {
		// Waits for all eight day rows, because the tests click days by row index.
		PrenatalReserveIndexActivity index = Robolectric.buildActivity(PrenatalReserveIndexActivity.class).setup().get();
		await(() -> ((RecyclerView) index.findViewById(R.id.list_prenatal_reserve_day)).getAdapter().getItemCount() == 8);
		return index;
	}

	@Test
	public void bookACheckWithAnotherCardChosenAsDefault() {
		// loggedIn returns the backend's own User, so cards added to its list are in place before
		// any screen asks for them.
		Backend.User user = loggedIn("13800002001", "pw");
		user.list("cards").add(card("c1", "王芳", "20260001", 1));
		user.list("cards").add(card("c2", "王芳", "20260002", 0));
		PrenatalReserveIndexActivity index = index();
		// On a Sunday the work day is tomorrow, so row 1 is clicked; on other days row 0, today,
		// is already selected.
		if (!workDay().equals(LocalDate.now().toString())) {
			row((RecyclerView) index.findViewById(R.id.list_prenatal_reserve_day), 1).performClick();
		}
		ListView doctors = list(index, R.id.list_prenatal_reserve_doc);
		await(() -> doctors.getAdapter().getCount() > 0);
		// The first doctor's free count is kept to wait for the same number of slots on the detail
		// screen and to check at the end that booking took one away.
		int free = ((PrenatalReserveDoctorEntity) doctors.getAdapter().getItem(0)).getCount();
		// Only the position matters to the click, so the view and id are left null and 0.
		doctors.performItemClick(null, 0, 0);

		// getNextStartedActivityForResult consumes the started intent, and the request in it is
		// later matched by receiveResult.
		ShadowActivity.IntentForResult toDetail = shadowOf(index).getNextStartedActivityForResult();
		PrenatalReserveDoctorDetailActivity detail = Robolectric.buildActivity(PrenatalReserveDoctorDetailActivity.class, toDetail.intent).setup().get();
		ListView times = list(detail, R.id.list_prenatal_reserve_time);
		// Waiting for exactly the free count checks that the doctor's count and the slot list
		// agree.
		await(() -> times.getAdapter().getCount() == free);
		String time = ((PrenatalReserveDoctorTimeEntity) times.getAdapter().getItem(0)).getTime();
		times.performItemClick(null, 0, 0);

		ShadowActivity.IntentForResult toConfirm = shadowOf(detail).getNextStartedActivityForResult();
		PrenatalReserveDoctorConfirmActivity confirm = Robolectric.buildActivity(PrenatalReserveDoctorConfirmActivity.class, toConfirm.intent).setup().get();
		// Opens the card chooser from the confirm screen.
		confirm.findViewById(R.id.layout_item_bind_medical_card).performClick();
		ShadowActivity.IntentForResult toChoice = shadowOf(confirm).getNextStartedActivityForResult();
		PrenatalReserveChoiceCardActivity choice = Robolectric.buildActivity(PrenatalReserveChoiceCardActivity.class, toChoice.intent).setup().get();
		await(() -> list(choice, R.id.list_my_medical_cards).getAdapter().getCount() == 2);
		((ToggleButton) choice.findViewById(R.id.tb_choice_card_default_switch)).setChecked(true);
		list(choice, R.id.list_my_medical_cards).performItemClick(null, 1, 1);
		// Saving the default is asynchronous, and the chooser finishes only once it is done.
		await(choice::isFinishing);
		assertEquals(1, user.list("cards").get(1).getAsJsonObject().get("isDefault").getAsInt());
		// Hands the chooser's result to the confirm screen as if it had come back, so the confirm
		// screen shows c2's number.
		shadowOf(confirm).receiveResult(toChoice.intent, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
		assertEquals("20260002", text(confirm, R.id.tv_item_bind_card_num));

		confirm.findViewById(R.id.btn_prenatal_reserve_doctor_comfirm).performClick();
		await(() -> shadowOf(confirm).peekNextStartedActivityForResult() != null);
		JsonObject order = user.list("prenatalOrders").get(0).getAsJsonObject();
		// "1" is the status of a booked order; the cancel test expects "-1" after cancelling.
		assertEquals("1", order.get("orderStatus").getAsString());
		assertEquals("20260002", order.get("cardNum").getAsString());
		assertEquals(time, order.get("time").getAsString());

		ShadowActivity.IntentForResult toSuccess = shadowOf(confirm).getNextStartedActivityForResult();
		PrenatalReserveSuccessActivity success = Robolectric.buildActivity(PrenatalReserveSuccessActivity.class, toSuccess.intent).setup().get();
		assertEquals("预约成功", text(success, R.id.tv_reserve_success_tips));
		assertTrue(text(success, R.id.reserve_success_info).contains(time));
		// The detail button on the success screen closes it.
		success.findViewById(R.id.btn_reserve_success_detail).performClick();
		assertTrue(success.isFinishing());
		// each screen closes on the RESULT_OK of the one it opened
		shadowOf(confirm).receiveResult(toSuccess.intent, Activity.RESULT_OK, null);
		// The confirm screen's result code, set when it finished, is what the detail screen
		// receives; the index then gets the detail screen's code the same way.
		shadowOf(detail).receiveResult(toConfirm.intent, shadowOf(confirm).getResultCode(), null);
		shadowOf(index).receiveResult(toDetail.intent, shadowOf(detail).getResultCode(), null);
		assertTrue(confirm.isFinishing() && detail.isFinishing() && index.isFinishing());

		// the booked slot is no longer free
		PrenatalReserveIndexActivity again = index();
		// A new index screen asks the backend again, so the doctor's count reflects the booking;
		// the Sunday shift is repeated for the same reason as before.
		if (!workDay().equals(LocalDate.now().toString())) {
			row((RecyclerView) again.findViewById(R.id.list_prenatal_reserve_day), 1).performClick();
		}
		await(() -> list(again, R.id.list_prenatal_reserve_doc).getAdapter().getCount() > 0);
		// Example: a doctor with 3 free slots before booking must show 2.
		assertEquals(free - 1, ((PrenatalReserveDoctorEntity) list(again, R.id.list_prenatal_reserve_doc).getAdapter().getItem(0)).getCount());
	}

	@Test
	public void followAndUnfollowTheDoctor() {
		// Logs in only so the follow calls have a user; the list stays empty until following.
		Backend.User user = loggedIn("13800002005", "pw");
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// The detail screen is opened by hand with the first doctor from the backend in
		// "doc_entity", as the index screen would pass it.
		Intent intent = new Intent(context(), PrenatalReserveDoctorDetailActivity.class).putExtra("doc_entity", doctor(a));
		PrenatalReserveDoctorDetailActivity detail = Robolectric.buildActivity(PrenatalReserveDoctorDetailActivity.class, intent).setup().get();
		View follow = detail.findViewById(R.id.tv_reserve_doctor_detail_focus_on);
		View unfollow = detail.findViewById(R.id.tv_reserve_doctor_detail_focus_off);
		// Whether the doctor is followed loads asynchronously, so the follow button only shows
		// after the reply.
		await(() -> follow.getVisibility() == View.VISIBLE);
		follow.performClick();
		await(() -> unfollow.getVisibility() == View.VISIBLE && follow.getVisibility() == View.GONE);
		// The backend keeps followed doctors as an id list; "d1" is the seeded first doctor.
		assertEquals("d1", user.list("followedDoctors").get(0).getAsString());
		unfollow.performClick();
		await(() -> follow.getVisibility() == View.VISIBLE);
		assertEquals(0, user.list("followedDoctors").size());
	}

	@Test
	public void aDayWithNoFreeSlotIsShownFullWithoutAskingForDoctors() {
		// No cards are needed, since nothing is booked.
		loggedIn("13800002002", "pw");
		PrenatalReserveIndexActivity index = index();
		// nobody works on Sundays, and one is among the next eight days after today
		int sunday = 7 - LocalDate.now().getDayOfWeek().getValue();
		// getValue runs from Monday 1 to Sunday 7, so 7 - value is the number of days to the next
		// Sunday. Example: Wednesday gives 4 and row 4 is that Sunday. A Sunday gives 0, and row
		// 7, a week on, is used instead.
		View day = row((RecyclerView) index.findViewById(R.id.list_prenatal_reserve_day), sunday == 0 ? 7 : sunday);
		// The day row is marked full before it is clicked, so the index knows from the day list
		// alone that nobody works that day.
		assertEquals(View.VISIBLE, day.findViewById(R.id.tv_item_prenatal_reserve_day_full).getVisibility());
		// The index asks for today's doctors on start; that request is counted once it is logged,
		// and clicking the full day must not add another.
		await(() -> backend.log.contains("/appAppointment/antenatal/getWorkDoctors"));
		int asked = Collections.frequency(backend.log, "/appAppointment/antenatal/getWorkDoctors");
		day.performClick();
		// The full-day message replaces the doctor list.
		assertEquals("今天已约满", text(index, R.id.tv_prenatal_reserve_doc_error));
		assertEquals(View.GONE, index.findViewById(R.id.list_prenatal_reserve_doc).getVisibility());
		assertEquals(asked, Collections.frequency(backend.log, "/appAppointment/antenatal/getWorkDoctors"));
	}

	@Test
	public void doctorsOfTheDayLeftDoNotShowUnderAFullDay() {
		loggedIn("13800002006", "pw");
		PrenatalReserveIndexActivity index = index();
		RecyclerView days = (RecyclerView) index.findViewById(R.id.list_prenatal_reserve_day);
		// Same Sunday row as in the previous test: 0 becomes 7.
		int sunday = 7 - LocalDate.now().getDayOfWeek().getValue();
		sunday = sunday == 0 ? 7 : sunday;
		// If tomorrow is Sunday, row 1 is that Sunday, so row 2 is the working day clicked
		// instead.
		row(days, sunday == 1 ? 2 : 1).performClick(); // a working day, left before its doctors come
		// Clicking the full Sunday straight away leaves the working day's doctor request still
		// unanswered.
		row(days, sunday).performClick();
		// Once pending replies have arrived, the working day's late doctors must not replace the
		// full-day message.
		Views.settle(backend);
		assertEquals("今天已约满", text(index, R.id.tv_prenatal_reserve_doc_error));
		assertEquals(View.GONE, index.findViewById(R.id.list_prenatal_reserve_doc).getVisibility());
	}

	@Test
	public void aTakenSlotOrAMissingCardIsRefused() {
		// The user starts without cards, so the first booking must be refused.
		Backend.User user = loggedIn("13800002003", "pw");
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// With no card bound, the booking fails and fetch returns the backend's message rather
		// than an order.
		assertEquals("请先绑定就诊卡", book(a));
		user.list("cards").add(card("c1", "赵敏", "20260003", 1));
		// After a card is added, the same first doctor and first slot are used for both confirm
		// screens below.
		PrenatalReserveDoctorEntity doctor = doctor(a);
		Intent intent = new Intent(context(), PrenatalReserveDoctorConfirmActivity.class)
				.putExtra("doc_entity", doctor).putExtra("doc_time", time(a, doctor));
		// Two confirm screens built from one intent book the same slot; only the first one the
		// backend answers can get it.
		PrenatalReserveDoctorConfirmActivity first = Robolectric.buildActivity(PrenatalReserveDoctorConfirmActivity.class, intent).setup().get();
		PrenatalReserveDoctorConfirmActivity second = Robolectric.buildActivity(PrenatalReserveDoctorConfirmActivity.class, intent).setup().get();
		first.findViewById(R.id.btn_prenatal_reserve_doctor_comfirm).performClick();
		await(() -> shadowOf(first).peekNextStartedActivityForResult() != null);
		// Takes the success screen's intent off the queue; only its presence mattered.
		shadowOf(first).getNextStartedActivityForResult();

		second.findViewById(R.id.btn_prenatal_reserve_doctor_comfirm).performClick();
		// The second booking is refused, and the refusal is shown only as a toast.
		await(() -> "该时间已被预约，请另选时间".equals(ShadowToast.getTextOfLatestToast()));
		// No success screen was started and only one order was stored, so the refused booking left
		// nothing behind.
		assertNull(shadowOf(second).peekNextStartedActivityForResult());
		assertEquals(1, user.list("prenatalOrders").size());
	}

	@Test
	public void cancelMyBookingFreesTheSlotAndCannotBeRepeated() {
		Backend.User user = loggedIn("13800002004", "pw");
		user.list("cards").add(card("c1", "孙丽", "20260004", 1));
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// Booking through the logic skips the booking screens; the returned order's time is
		// compared below.
		PrenatalReserveOrderEntity booked = (PrenatalReserveOrderEntity) book(a);

		MyReserveActivity reserves = Robolectric.buildActivity(MyReserveActivity.class).setup().get();
		// The prenatal entry on My reserves opens the list of the user's prenatal bookings.
		reserves.findViewById(R.id.mine_item_reserve_prenatal).performClick();
		MyPrenatalReserveActivity mine = Robolectric.buildActivity(MyPrenatalReserveActivity.class, shadowOf(reserves).getNextStartedActivityForResult().intent).setup().get();
		RecyclerView rows = (RecyclerView) mine.findViewById(R.id.my_reserve_list);
		// Header and footer rows lack the item layout id, so the one booked order is the only
		// match.
		await(() -> items(rows, R.id.layout_item_my_prenatal_reserve_parent).size() == 1);
		View item = items(rows, R.id.layout_item_my_prenatal_reserve_parent).get(0);
		// The row's date text includes the booked time.
		assertTrue(((TextView) item.findViewById(R.id.tv_item_my_prenatal_reserve__date)).getText().toString().contains(booked.getTime()));
		item.performClick();

		ShadowActivity.IntentForResult toDetail = shadowOf(mine).getNextStartedActivityForResult();
		PrenatalReserveOrderDetailActivity detail = Robolectric.buildActivity(PrenatalReserveOrderDetailActivity.class, toDetail.intent).setup().get();
		// A second detail screen for the same order is kept open to try cancelling again once the
		// first has cancelled.
		PrenatalReserveOrderDetailActivity stale = Robolectric.buildActivity(PrenatalReserveOrderDetailActivity.class, toDetail.intent).setup().get();
		// A booked order offers cancelling on its status button.
		assertEquals("退号", text(detail, R.id.btn_reserve_detail_status));
		detail.findViewById(R.id.btn_reserve_detail_status).performClick();
		// Cancelling asks for confirmation in a dialog, and the OK button sends the request.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_ok).performClick();
		await(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
		// "-1" is the status of a cancelled order.
		assertEquals("-1", user.list("prenatalOrders").get(0).getAsJsonObject().get("orderStatus").getAsString());

		ShadowActivity.IntentForResult toSuccess = shadowOf(detail).getNextStartedActivityForResult();
		PrenatalReserveSuccessActivity success = Robolectric.buildActivity(PrenatalReserveSuccessActivity.class, toSuccess.intent).setup().get();
		assertEquals("退号成功", text(success, R.id.tv_reserve_success_tips));
		// Each screen gets the result code its child set, passed up from the success screen to the
		// detail screen and then to the list.
		shadowOf(detail).receiveResult(toSuccess.intent, shadowOf(success).getResultCode(), null);
		shadowOf(mine).receiveResult(toDetail.intent, shadowOf(detail).getResultCode(), null);
		assertTrue(detail.isFinishing() && mine.isFinishing());

		// the slot can be booked again, and the stale screen cannot cancel twice
		assertEquals(booked.getTime(), ((PrenatalReserveOrderEntity) book(a)).getTime());
		// The stale screen still offers cancelling, but the backend refuses an order that is
		// already cancelled; the failure shows only as a toast and no success screen starts. The
		// new booking gets the freed time back, because book always takes the first free slot.
		stale.findViewById(R.id.btn_reserve_detail_status).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_ok).performClick();
		await(() -> "退号失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(stale).peekNextStartedActivityForResult());
	}
}
