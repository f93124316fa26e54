/*
 * Drives the check-notify screens end to end against the stub backend for a user in pregnancy week
 * 16. Each test first seeds visit records into the logged-in user's backend data. open() then
 * fetches the current visit through CheckNotifyLogic and starts CheckNotifyIndexActivity with it,
 * as home does. The helpers read the screen back (checklist, text) and drive the record form
 * (fillAndSave), while settle and idle let queued backend and main-looper work finish before
 * anything is asserted. Assertions check both what the screen shows and what the backend stored
 * under outpatients and checkDone.
 */
package com.dalberen.qinzhou.checknotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalberen.hospital.im.photopicker.PhotoPickerActivity;
import com.dalberen.qinzhou.AppTestBase;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.mine.Views;
import com.dalberen.qinzhou.mine.info.MyInfoEntity;
import com.dalberen.qinzhou.mine.info.MyInfoModel;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.stub.backend.Backend;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class CheckNotifyTest extends AppTestBase {

	/** A due date that puts the user in pregnancy week 16, the 3rd visit. */
	private static String dueDateOfVisit3() {
		// Counts back from a 280-day term: adding 280 - 16 * 7 = 168 days to today leaves 112
		// days, exactly 16 weeks, already gone. Calendar months are 0-based, hence the + 1 below,
		// and the result is zero-padded as yyyy-MM-dd.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 280 - 16 * 7);
		return String.format("%d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
	}

	/**
	 * Backend account of the logged-in user; tests seed its data and read it back directly.
	 */
	private Backend.User user;
	/**
	 * The screen opened by the latest open() call; calling open() again replaces it.
	 */
	private CheckNotifyIndexActivity screen;

	/** A user in the 3rd visit: logged in, with the due date in the profile. */
	@Before
	public void pregnantUser() {
		// Runs before every test, so each one starts logged in with a fresh profile.
		user = loggedIn("13800000010", "pw");
		MyInfoModel model = MyInfoModel.getInstance();
		model.init(context());
		MyInfoEntity info = new MyInfoEntity();
		// The due date is set on the local MyInfoModel profile, not in the backend user, so
		// screens that read the profile see week 16.
		info.setDueDate(dueDateOfVisit3());
		model.setUserInfo(info);
	}

	/** A record of a visit as the backend keeps it (made earlier), dated days from today. */
	private JsonObject recorded(int visit, int days, String... images) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		JsonObject r = new JsonObject();
		// Keys mirror the record as the backend stores it, spellings included. The check number is
		// stored as a string.
		r.addProperty("id", "r" + visit);
		r.addProperty("check", "" + visit);
		r.addProperty("outpatientpDate", String.format("%d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE)));
		r.addProperty("doctorId", "d1");
		r.addProperty("doctorName", "李敏");
		r.addProperty("weight", "52");
		JsonArray files = new JsonArray();
		for (String image : images) {
			// Each image name is also registered in backend.files with bytes 1, 2, 3, so the
			// screen can fetch it.
			backend.files.put(image, new byte[] {1, 2, 3});
			files.add(image);
		}
		r.add("attachment", files);
		// The outpatients map is created on first use. Records are keyed by visit number, so a
		// second record for the same visit replaces the first.
		if (!user.data.has("outpatients")) {
			user.data.add("outpatients", new JsonObject());
		}
		user.data.getAsJsonObject("outpatients").add("" + visit, r);
		return r;
	}

	/** Opens check notify the way home does: the current visit is fetched first. */
	private void open() {
		String due = dueDateOfVisit3();
		// Collects the callback's result so the test thread can wait for it.
		final List<CheckNotifyEntity> got = new ArrayList<>();
		CheckNotifyLogic.getInstance().reqCheckNotifyInfoNew(context(), "10000", "3", due, false,
				new NetCallBack<CheckNotifyEntity>() {
					@Override
					public void onSuccess(CheckNotifyEntity result) {
						got.add(result);
					}

					// onFailed does nothing, so a failed request leaves got empty and the await
					// below is never satisfied.
					@Override
					public void onFailed(int ret, String errMsg) {
					}
				});
		await(() -> !got.isEmpty());
		Intent it = new Intent(context(), CheckNotifyIndexActivity.class);
		// The fetched entity travels in the intent, so the screen starts with the current visit
		// already known.
		it.putExtra(CheckNotifyIndexActivity.KEY_NOTIFY_INDEX_ENTITY, got.get(0));
		screen = Robolectric.buildActivity(CheckNotifyIndexActivity.class, it).setup().get();
		// setup() only runs the lifecycle; settle lets the screen's own requests finish.
		settle();
	}

	private void settle() {
		// Backend work is settled first and the main looper drained after, so callbacks posted by
		// the backend run before the test reads views.
		Views.settle(backend);
		idle();
	}

	private List<String> checklist() {
		ListView list = (ListView) screen.findViewById(R.id.lv_check_notify_item);
		List<String> titles = new ArrayList<>();
		// Returns an empty list when the screen has no lv_check_notify_item. Titles follow adapter
		// order, which the assertions depend on.
		for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
			titles.add(((CheckListEntity) list.getAdapter().getItem(i)).getTitle());
		}
		return titles;
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Fills the open record form: the second doctor, a weight, no discomfort or anomaly; saves it. */
	private void fillAndSave(String weight) {
		// Tapping the doctor field opens a picker dialog; the test waits until it is showing
		// before reading the wheel.
		screen.findViewById(R.id.et_check_notify_checking_doctor).performClick();
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		ViewGroup wheel = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.wv_check_notify_add)).getChildAt(0);
		wheel.getChildAt(2).performClick(); // offset row, then 李敏, 王芳: pick the second doctor
		dialog.findViewById(R.id.tv_dialog_check_add_confirm).performClick();
		EditText field = (EditText) screen.findViewById(R.id.et_check_notify_checking_weight);
		field.requestFocus(); // typed as a user does: tap the field, type after its text
		field.append(weight);
		screen.findViewById(R.id.rb_check_notify_checking_well).performClick();
		screen.findViewById(R.id.rb_check_notify_checking_no_exception).performClick();
		// Save is tapped last, after every field is set. Nothing waits here, so callers await the
		// backend result themselves.
		screen.findViewById(R.id.btn_check_notify_checking_save).performClick();
	}

	/**
	 * No record exists for visit 3 yet, so the right title action reads check_notify_add. The
	 * saved record carries the second doctor's id d2 and the weight exactly as typed.
	 */
	@Test
	public void currentVisitShowsItsItemsAndARecordIsSaved() {
		open();
		await(() -> "血常规".equals(text(R.id.tv_check_list_item_title)));
		assertEquals(screen.getString(R.string.check_notify_add), text(R.id.deer_title_right_text));

		screen.findViewById(R.id.deer_title_right_text).performClick();
		fillAndSave("55.5");
		await(() -> user.data.getAsJsonObject("outpatients").has("3"));
		JsonObject saved = user.data.getAsJsonObject("outpatients").getAsJsonObject("3");
		assertEquals("王芳", saved.get("doctorName").getAsString());
		assertEquals("d2", saved.get("doctorId").getAsString());
		assertEquals("55.5", saved.get("weight").getAsString());
		// the visit is read again: its record and checklist show
		await(() -> checklist().size() == 4);
	}

	/**
	 * A record dated today for visit 3 lists four items. Finishing the first moves it to the end
	 * and adds 3:102 to the user's checkDone list. Both the new order and the done flag survive
	 * reopening the screen.
	 */
	@Test
	public void theChecklistKeepsEveryItemAndAFinishedOneStaysDoneAtTheEnd() {
		recorded(3, 0);
		open();
		assertEquals(Arrays.asList("血常规", "唐氏筛查", "尿常规", "胎心监护"), checklist());

		ListView list = (ListView) screen.findViewById(R.id.lv_check_notify_item);
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.btn_item_check_notify_checking_over).performClick();
		// The move is awaited rather than read at once, because it lands after the click returns.
		await(() -> checklist().get(3).equals("血常规"));
		assertEquals(Arrays.asList("唐氏筛查", "尿常规", "胎心监护", "血常规"), checklist());
		assertTrue(user.list("checkDone").toString().contains("3:102"));

		// The first screen is finished before open() builds a new one from a fresh fetch.
		screen.finish();
		open();
		assertEquals(Arrays.asList("唐氏筛查", "尿常规", "胎心监护", "血常规"), checklist());
		assertTrue(((CheckListEntity) list.getAdapter().getItem(3)).isDone());
	}

	/**
	 * A record dated yesterday makes visit 3 a past visit, whose inspection reports show. Tapping
	 * the first report only records a started intent in Robolectric, so the detail activity is
	 * built from that intent here.
	 */
	@Test
	public void aPastVisitShowsItsReportsWithTheirDetails() {
		recorded(3, -1);
		open();
		await(() -> Views.shows(screen.findViewById(R.id.layout_container), "R2002"));
		View report = ((ViewGroup) screen.findViewById(R.id.lv_check_notify_inspection_report)).getChildAt(0);
		report.performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		CheckNotifyReportDetailActivity detail = Robolectric.buildActivity(CheckNotifyReportDetailActivity.class, next)
				.setup().get();
		await(() -> Views.shows(detail.findViewById(R.id.list_check_notify_detail), "血红蛋白"));
		assertTrue(Views.shows(detail.findViewById(R.id.list_check_notify_detail), "11.2"));
	}

	/**
	 * Visit 2, recorded 30 days ago with one image, is reached by stepping the gallery back from
	 * the current visit. Its image, its weight and an added photo are then checked.
	 */
	@Test
	public void anEarlierVisitIsEditedWithAnAddedImage() throws Exception {
		recorded(2, -30, "check_old.jpg");
		open();
		CheckNotifyGallery gallery = (CheckNotifyGallery) screen.findViewById(R.id.check_notify_gallery);
		// One position earlier moves from visit 3 to visit 2; the title and the stored weight 52
		// confirm the switch.
		gallery.setSelection(gallery.getSelectedItemPosition() - 1);
		await(() -> "第2次产检".equals(text(R.id.deer_title_text)) && Views.shows(screen.findViewById(R.id.layout_container), "52"));
		settle();

		// its image opens full size
		ViewGroup images = (ViewGroup) screen.findViewById(R.id.lv_check_notify_documents);
		images.getChildAt(0).findViewById(R.id.item_check_notify_add_image).performClick();
		// The full-size screen receives the stored file name itself as its KEY_IMAGE_URL extra.
		assertEquals("check_old.jpg", shadowOf(screen).getNextStartedActivity()
				.getStringExtra(CheckNotifyImageDetailActivity.KEY_IMAGE_URL));

		screen.findViewById(R.id.deer_title_right_text).performClick();
		settle();
		ViewGroup form = (ViewGroup) screen.findViewById(R.id.lv_check_notify_add_img);
		// The last cell of the form's image row is the add button. It opens a choice dialog whose
		// dialog_photo_choice starts the photo picker for a result.
		form.getChildAt(form.getChildCount() - 1).findViewById(R.id.item_check_notify_add_image).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		dialog.findViewById(R.id.dialog_photo_choice).performClick();
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		// A photo with bytes 9, 8, 7 is written into the public DCIM folder before the picker is
		// built, so the picker has one to offer. Those bytes are matched against the upload at the
		// end.
		File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		album.mkdirs();
		Files.write(new File(album, "receipt.jpg").toPath(), new byte[] {9, 8, 7});
		PhotoPickerActivity pick = Robolectric.buildActivity(PhotoPickerActivity.class, picker).setup().get();
		((GridView) pick.findViewById(R.id.photo_gridview)).performItemClick(null, 1, 1); // one tap takes the photo
		assertTrue(pick.isFinishing());
		// Robolectric does not deliver results by itself, so the picker's result intent is handed
		// to the screen here.
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, shadowOf(pick).getResultIntent());

		EditText weight = (EditText) screen.findViewById(R.id.et_check_notify_checking_weight);
		// The form opens with the stored weight plus a kg suffix.
		assertEquals("52kg", weight.getText().toString());
		weight.requestFocus(); // the number stands bare while it is edited
		assertEquals("52", weight.getText().toString());
		weight.setText("53.5");
		screen.findViewById(R.id.btn_check_notify_checking_save).performClick();
		JsonObject record = user.data.getAsJsonObject("outpatients").getAsJsonObject("2");
		await(() -> "53.5".equals(record.get("weight").getAsString()));
		// The saved record keeps the old image first and appends the new upload; the upload's
		// stored bytes must equal the photo written above.
		assertEquals(2, record.getAsJsonArray("attachment").size());
		String added = record.getAsJsonArray("attachment").get(1).getAsString();
		assertTrue(Arrays.equals(new byte[] {9, 8, 7}, backend.files.get(added)));
	}

	/**
	 * Saving without a doctor is refused with check_notify_auto_doctor_null and stores nothing.
	 * Once a record for visit 3 exists in the backend, a complete save is refused as a duplicate.
	 */
	@Test
	public void aVisitIsRecordedOnlyOnceAndNeedsADoctor() {
		open();
		await(() -> "血常规".equals(text(R.id.tv_check_list_item_title)));
		screen.findViewById(R.id.deer_title_right_text).performClick();
		screen.findViewById(R.id.btn_check_notify_checking_save).performClick();
		assertEquals(screen.getString(R.string.check_notify_auto_doctor_null), ShadowToast.getTextOfLatestToast());
		JsonObject records = user.data.getAsJsonObject("outpatients");
		assertEquals(0, records.size());

		records.add("3", new JsonObject()); // a record saved meanwhile from another device
		fillAndSave("60");
		await(() -> "当前的产检次数已经存在".equals(ShadowToast.getTextOfLatestToast()));
	}
}
