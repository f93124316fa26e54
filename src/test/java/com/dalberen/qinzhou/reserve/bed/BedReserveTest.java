/*
 * Tests bed reservation end to end against the stub backend. This covers the confirm form and its
 * submit with uploaded check reports, the bed-in-use check, and the my-bed-orders list with
 * detail, cancel and deposit payment. Helpers fetch the first room and bed through
 * BedReserveLogic, create orders with the app's own request, and answer the date and time dialogs
 * the form opens. The backend is shared within a test: one user's order blocks another user's
 * form, and the upload route is wrapped to make one upload fail. PayTask's answer is static, so it
 * is reset after every test.
 */
package com.dalberen.qinzhou.reserve.bed;

import static com.dalberen.qinzhou.reserve.prenatal.PrenatalReserveTest.fetch;
import static com.dalberen.qinzhou.reserve.prenatal.PrenatalReserveTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dalberen.qinzhou.AppTestBase;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.mine.bedreserve.BedReservePayActivity;
import com.dalberen.qinzhou.mine.bedreserve.MyBedReserveActivity;
import com.dalberen.qinzhou.mine.reserve.MyReserveActivity;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.logic.BedReserveLogic;
import com.dalberen.qinzhou.reserve.ReserveSuccessActivity;
import com.dalberen.qinzhou.reserve.prenatal.PrenatalReserveTest;
import com.dalberen.stub.backend.Backend;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("unchecked")
public class BedReserveTest extends AppTestBase {

	@Before
	public void noLoadingDialogLeftOpen() {
		// Runs PrenatalReserveTest's setup on a fresh instance, as that method belongs to the
		// other class.
		new PrenatalReserveTest().noLoadingDialogLeftOpen();
	}

	@After
	public void alipayAnswersUnpaidAgain() {
		// PayTask's answer is static, so a test that switched it to "9000" would make later
		// payments succeed; this puts back the unpaid answer.
		PayTask.setResultStatus("6001");
	}

	static RoomInfoEntity room(Activity a) {
		// fetch runs the request with a callback and returns what that callback delivered; every
		// test uses the first room.
		return ((List<RoomInfoEntity>) fetch((NetCallBack<List<RoomInfoEntity>> cb) ->
				BedReserveLogic.getInstance().requestRoomInfo(a, "o1", "10000", cb))).get(0);
	}

	static BedInfoEntity bed(Activity a, RoomInfoEntity room) {
		// The first bed of the given room.
		return ((List<BedInfoEntity>) fetch((NetCallBack<List<BedInfoEntity>> cb) ->
				BedReserveLogic.getInstance().requestBedInfo(a, room.getRoomId(), cb))).get(0);
	}

	/** An order for the first bed, from start to end ("yyyy-MM-ddTHH:mm:ss+0800"), made by the app's own request. */
	static BedReserveOrderEntity order(Activity a, String start, String end) {
		RoomInfoEntity room = room(a);
		BedReserveCreateOrderEntity entity = new BedReserveCreateOrderEntity();
		entity.setBedId(bed(a, room).getBedId());
		// encoded as the confirm screen's dateChange does
		entity.setStartTime(URLEncoder.encode(start));
		entity.setEndTime(URLEncoder.encode(end));
		// The due date is set to the start as well, encoded the same way.
		entity.setUserDueDate(URLEncoder.encode(start));
		// The amount sent is the room's preAmount.
		entity.setAmount(room.getPreAmount());
		return (BedReserveOrderEntity) fetch((NetCallBack<BedReserveOrderEntity> cb) ->
				BedReserveLogic.getInstance().requestCreateOrder(a, entity, cb));
	}

	/**
	 * DAY parses the days fed to the pickers, MINUTE matches the form's start and end text, and
	 * ISO writes order times with the zone offset.
	 */
	static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	static final SimpleDateFormat MINUTE = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
	static final SimpleDateFormat ISO = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.CHINA);

	/** Midnight days from today. */
	static Date day(int days) throws Exception {
		// LocalDate's text is yyyy-MM-dd, so DAY parses it back to midnight in the default zone;
		// day(0) is today.
		return DAY.parse(LocalDate.now().plusDays(days).toString());
	}

	/** Answers the date picker (and the time picker after it, when hour is not negative). */
	static void pick(Date date, int hour) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		DatePickerDialog dates = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months and the picker's months both start at 0, so the values pass straight
		// through.
		dates.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dates.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the form's date listener; when that listener opens the time picker, the time
		// picker becomes the latest dialog read below.
		shadowOf(Looper.getMainLooper()).idle();
		if (hour >= 0) {
			TimePickerDialog times = (TimePickerDialog) ShadowDialog.getLatestDialog();
			// Minutes are always 0, so every picked time is on the hour.
			times.updateTime(hour, 0);
			times.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The add-mode screen for the first bed of the first room, with the type 顺产 chosen. */
	static BedReserveConfirmActivity confirm(Activity a) {
		RoomInfoEntity room = room(a);
		Intent intent = new Intent(context(), BedReserveConfirmActivity.class)
				.putExtra(BedReserveConfirmActivity.KEY_ROOM_INFO, room)
				.putExtra(BedReserveConfirmActivity.KEY_BED_INFO, bed(a, room));
		BedReserveConfirmActivity confirm = Robolectric.buildActivity(BedReserveConfirmActivity.class, intent).setup().get();
		confirm.findViewById(R.id.et_bed_reserve_type).performClick();
		// Confirming the type dialog as it opens gives the type the javadoc names; a chosen type
		// is what lets the form set the end date itself.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_check_add_confirm).performClick();
		return confirm;
	}

	/** Fills the form's person, due date and a start 30 days ahead at 08:00. */
	private static void fill(BedReserveConfirmActivity confirm, String phone) throws Exception {
		((EditText) confirm.findViewById(R.id.et_bed_reserve_name)).setText("周婷");
		((EditText) confirm.findViewById(R.id.et_bed_reserve_phone_num)).setText(phone);
		((EditText) confirm.findViewById(R.id.et_bed_reserve_ID)).setText("110101199505010026");
		confirm.findViewById(R.id.et_bed_reserve_age).performClick();
		// The age field takes only a date, so -1 skips the time picker.
		pick(DAY.parse("1995-05-01"), -1);
		confirm.findViewById(R.id.et_bed_reserve_due_date).performClick();
		pick(day(40), -1);
		confirm.findViewById(R.id.et_bed_reserve_start_date).performClick();
		// The start is day(30) at 08:00; the form fills in the end from it.
		pick(day(30), 8);
	}

	@Test
	public void reserveABedWithACheckReport() throws Exception {
		Backend.User user = loggedIn("13800004001", "pw");
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		BedReserveConfirmActivity confirm = confirm(a);
		assertTrue(text(confirm, R.id.tv_bed_reserve_title_tips).startsWith("您预约的是示例医院产科2号楼301房1床。"));
		assertEquals("需支付定金￥200", text(confirm, R.id.tv_bed_reserve_confirm_tips));
		fill(confirm, "13800004001");
		Date start = MINUTE.parse(text(confirm, R.id.et_bed_reserve_start_date));
		// With a type chosen, the end is three days after the start: a start of day(30) at 08:00
		// gives an end of day(33) at 08:00.
		assertEquals(MINUTE.format(new Date(day(33).getTime() + 8 * 3600000L)), text(confirm, R.id.et_bed_reserve_end_date));

		// a check report from the photo picker
		File report = new File(context().getCacheDir(), "report.jpg");
		// Three bytes are enough; the test only checks that they reach the backend unchanged.
		Files.write(report.toPath(), new byte[] {1, 2, 3});
		RecyclerView images = (RecyclerView) confirm.findViewById(R.id.lv_bed_reserve_add_img);
		// While nothing is picked, row 0 is the add tile.
		PrenatalReserveTest.row(images, 0).findViewById(R.id.item_check_notify_add_image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_photo_choice).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(confirm).getNextStartedActivityForResult();
		ArrayList<String> picked = new ArrayList<>(Arrays.asList(report.getPath()));
		// The picker's paths come back in the "picker_result" string list.
		shadowOf(confirm).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", picked));
		// After one pick the list holds the report plus the add tile.
		assertEquals(2, images.getAdapter().getItemCount());

		confirm.findViewById(R.id.btn_bed_reserve_submit).performClick();
		// peek leaves the intent in place for the get on the next line.
		await(() -> shadowOf(confirm).peekNextStartedActivityForResult() != null);
		assertEquals(ReserveSuccessActivity.class.getName(), shadowOf(confirm).getNextStartedActivityForResult().intent.getComponent().getClassName());
		JsonObject order = user.list("bedOrders").get(0).getAsJsonObject();
		assertEquals("周婷", order.get("userRealName").getAsString());
		assertEquals("b1", order.get("bedId").getAsString());
		assertEquals(1, order.get("orderType").getAsInt());
		assertEquals(start.getTime(), order.get("startTime").getAsLong());
		// The stored end is exactly 3 × 86,400,000 ms, that is three days, after the stored start.
		assertEquals(start.getTime() + 3 * 86400000L, order.get("endTime").getAsLong());
		// antenatalReport is a JSON array held in a string; its first id is the key of the
		// uploaded bytes in backend.files.
		String reportId = new JSONArray(order.get("antenatalReport").getAsString()).getString(0);
		assertArrayEquals(new byte[] {1, 2, 3}, backend.files.get(reportId));
	}

	@Test
	public void aBedTakenForThePeriodIsReported() throws Exception {
		loggedIn("13800004002", "pw");
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// The first user books the bed from day(20) to day(24). The second login gives another
		// user a form for the same bed.
		order(a, ISO.format(day(20)), ISO.format(day(24)));
		loggedIn("13800004003", "pw");
		BedReserveConfirmActivity confirm = confirm(a);
		confirm.findViewById(R.id.et_bed_reserve_start_date).performClick();
		// Day 22 at 09:00 falls inside the booked period, so the isUsedbed check refuses it with a
		// toast and clears both fields.
		pick(day(22), 9);
		await(() -> "当前时间段已被使用了，建议另选时间".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(confirm, R.id.et_bed_reserve_start_date));
		assertEquals("", text(confirm, R.id.et_bed_reserve_end_date));

		// after that period the bed is free
		confirm.findViewById(R.id.et_bed_reserve_start_date).performClick();
		pick(day(25), 9);
		String free = MINUTE.format(new Date(day(25).getTime() + 9 * 3600000L));
		// Two isUsedbed requests in the log show that the second pick was checked too before the
		// start text is read.
		await(() -> Collections.frequency(backend.log, "/approombed/isUsedbed.do") == 2);
		await(() -> free.equals(text(confirm, R.id.et_bed_reserve_start_date)));
	}

	@Test
	public void aStartMovedPastTheEndClearsTheEnd() throws Exception {
		loggedIn("13800004009", "pw");
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		RoomInfoEntity room = room(a);
		Intent intent = new Intent(context(), BedReserveConfirmActivity.class)
				.putExtra(BedReserveConfirmActivity.KEY_ROOM_INFO, room)
				.putExtra(BedReserveConfirmActivity.KEY_BED_INFO, bed(a, room));
		BedReserveConfirmActivity confirm = Robolectric.buildActivity(BedReserveConfirmActivity.class, intent).setup().get();
		confirm.findViewById(R.id.et_bed_reserve_start_date).performClick();
		pick(day(30), 8);
		confirm.findViewById(R.id.et_bed_reserve_end_date).performClick();
		// The end is picked by hand here because, with no type chosen, the form does not set one.
		pick(day(33), 8);
		confirm.findViewById(R.id.et_bed_reserve_start_date).performClick(); // no type chosen yet
		pick(day(35), 8);
		// A start on day(35) lies after the end on day(33), so the end is cleared.
		assertEquals("", text(confirm, R.id.et_bed_reserve_end_date));
	}

	/** My bed orders screen, opened from my reservations, once its rows show. */
	private MyBedReserveActivity myOrders(int rows) {
		MyReserveActivity mine = Robolectric.buildActivity(MyReserveActivity.class).setup().get();
		mine.findViewById(R.id.mine_item_reserve_bed).performClick();
		MyBedReserveActivity list = Robolectric.buildActivity(MyBedReserveActivity.class, shadowOf(mine).getNextStartedActivityForResult().intent).setup().get();
		// The list loads asynchronously, so this waits until the number of status views equals
		// rows.
		await(() -> items(list, R.id.item_my_bed_reserve_status).size() == rows);
		return list;
	}

	private static List<View> items(Activity list, int id) {
		// Collects every view with that id from the bed order list's rows.
		return PrenatalReserveTest.items((RecyclerView) list.findViewById(R.id.list_my_bed_reserve), id);
	}

	@Test
	public void myBedOrderShowsItsDetailAndIsCancelledOnce() throws Exception {
		Backend.User user = loggedIn("13800004004", "pw");
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		order(a, ISO.format(day(10)), ISO.format(day(13)));
		MyBedReserveActivity list = myOrders(1);
		// A newly created order shows the not-reviewed status.
		assertEquals("未审核", ((TextView) items(list, R.id.item_my_bed_reserve_status).get(0)).getText().toString());

		items(list, R.id.item_my_bed_reserve_layout).get(0).performClick();
		// The confirm activity opens in view mode for an existing order: submit is hidden, and the
		// start shows at midnight because the order began at day(10) midnight.
		BedReserveConfirmActivity detail = Robolectric.buildActivity(BedReserveConfirmActivity.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
		assertEquals(View.GONE, detail.findViewById(R.id.btn_bed_reserve_submit).getVisibility());
		assertEquals(MINUTE.format(day(10)), text(detail, R.id.et_bed_reserve_start_date));

		items(list, R.id.item_my_bed_reserve_cancel).get(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_ok).performClick();
		await(() -> "已取消".equals(((TextView) items(list, R.id.item_my_bed_reserve_status).get(0)).getText().toString()));
		// Cancelling stores status 90. Tapping cancel again must open no new dialog, which the
		// same-object check on the latest dialog proves.
		assertEquals(90, user.list("bedOrders").get(0).getAsJsonObject().get("status").getAsInt());
		// a cancelled order offers no cancel
		Dialog last = ShadowDialog.getLatestDialog();
		items(list, R.id.item_my_bed_reserve_cancel).get(0).performClick();
		assertSame(last, ShadowDialog.getLatestDialog());
	}

	@Test
	public void aDepositIsPaidOnlyWhenAlipaySaysSo() throws Exception {
		Backend.User user = loggedIn("13800004005", "pw");
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		order(a, ISO.format(day(10)), ISO.format(day(13)));
		JsonObject stored = user.list("bedOrders").get(0).getAsJsonObject();
		stored.addProperty("status", 30); // reviewed by the hospital: the deposit is due
		MyBedReserveActivity list = myOrders(1);
		// At status 30 the row shows the deposit, and its operate view opens the pay screen for
		// result.
		assertEquals("定金￥200", ((TextView) items(list, R.id.item_my_bed_reserve_status).get(0)).getText().toString());
		items(list, R.id.item_my_bed_reserve_operate).get(0).performClick();
		ShadowActivity.IntentForResult toPay = shadowOf(list).getNextStartedActivityForResult();

		BedReservePayActivity pay = Robolectric.buildActivity(BedReservePayActivity.class, toPay.intent).setup().get();
		assertEquals("￥200", text(pay, R.id.tx_bed_reserve_pay_amount));
		pay.findViewById(R.id.btn_bed_reserve_pay_submit).performClick();
		// With PayTask giving the unpaid answer, the screen toasts, stays open and leaves the
		// stored status at 30.
		await(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());
		assertEquals(30, stored.get("status").getAsInt());

		PayTask.setResultStatus("9000");
		pay.findViewById(R.id.btn_bed_reserve_pay_submit).performClick();
		await(pay::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// Only the "9000" answer moves the stored status to 50.
		assertEquals(50, stored.get("status").getAsInt());
		// back on the list, the paid order no longer offers payment
		shadowOf(list).receiveResult(toPay.intent, shadowOf(pay).getResultCode(), null);
		await(() -> !items(list, R.id.item_my_bed_reserve_operate).get(0).hasOnClickListeners());
	}

	/** Fills the add-mode screen, with two check reports, and submits it; first answers the first report's upload. */
	private void submitWithTwoReports(Backend.Handler first) throws Exception {
		// The original upload handler is kept and wrapped: the first upload goes to first, and
		// every later one goes to the original. sent is a one-element array so the lambda can
		// count.
		Backend.Handler upload = backend.routes.get("/appImage/upload.do");
		int[] sent = {0};
		backend.routes.put("/appImage/upload.do", r -> sent[0]++ == 0 ? first.handle(r) : upload.handle(r));
		BedReserveConfirmActivity confirm = confirm(Robolectric.buildActivity(Activity.class).setup().get());
		fill(confirm, "13800004006");
		for (int i = 0; i < 2; i++) { // the add tile moves behind each picked report
			File report = new File(context().getCacheDir(), "report" + i + ".jpg");
			Files.write(report.toPath(), new byte[] {1});
			PrenatalReserveTest.row((RecyclerView) confirm.findViewById(R.id.lv_bed_reserve_add_img), i).findViewById(R.id.item_check_notify_add_image).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_photo_choice).performClick();
			// Each report comes back as a picker result, as in a real pick.
			shadowOf(confirm).receiveResult(shadowOf(confirm).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
					new Intent().putStringArrayListExtra("picker_result", new ArrayList<>(Arrays.asList(report.getPath()))));
		}
		confirm.findViewById(R.id.btn_bed_reserve_submit).performClick();
	}

	@Test
	public void aReportRefusedByTheServerStopsTheOrder() throws Exception {
		Backend.User user = loggedIn("13800004006", "pw");
		// The first upload is refused with code 0: the submit shows the upload-failed toast and
		// creates no order.
		submitWithTwoReports(r -> Backend.fail(0, "上传失败"));
		await(() -> "上传图片失败，请重新尝试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, user.list("bedOrders").size());
	}

	@Test
	public void aReportNotSentEndsTheUploadWithATip() throws Exception {
		loggedIn("13800004007", "pw");
		submitWithTwoReports(r -> null); // answered 404
		await(() -> "上传图片失败，请重新尝试".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the latest dialog is no longer showing, so no progress dialog is left
		// open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aRemarkWithAnAmpersandIsSavedWhole() throws Exception {
		Backend.User user = loggedIn("13800004008", "pw");
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		BedReserveCreateOrderEntity entity = new BedReserveCreateOrderEntity();
		entity.setBedId(bed(a, room(a)).getBedId());
		entity.setStartTime(URLEncoder.encode(ISO.format(day(10))));
		entity.setEndTime(URLEncoder.encode(ISO.format(day(13))));
		entity.setOtherThings("陪护床&婴儿床");
		fetch((NetCallBack<BedReserveOrderEntity> cb) -> BedReserveLogic.getInstance().requestCreateOrder(a, entity, cb));
		// The remark is stored whole, the ampersand and the text after it included.
		assertEquals("陪护床&婴儿床", user.list("bedOrders").get(0).getAsJsonObject().get("otherThings").getAsString());
	}
}
