/*
 * Tests the profile screen and its edit screens against the stub backend. Each text row opens one
 * shared edit activity for result. edit() types into it and taps the title's right button to save,
 * and it keeps the request intent in a field so a test can hand the edit screen's result back to
 * the profile screen. Saved values are checked in the backend user's profile JSON, on the open
 * screen, and on a freshly built screen. The other tests cover input clipping and phone
 * validation, a refused save, a due date that must be in the future, and choosing sex on its own
 * screen.
 */
package com.dalberen.qinzhou.mine.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dalberen.qinzhou.AppTestBase;
import com.dalberen.qinzhou.R;
import com.dalberen.stub.backend.Backend;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class MyInfoTest extends AppTestBase {

	private static JsonObject profile(Backend.User user) {
		// A user with no profile object gives an empty one, so has() checks return false instead
		// of failing.
		return user.data.has("profile") ? user.data.getAsJsonObject("profile") : new JsonObject();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Set by edit() to the intent the profile screen started; receiveResult needs that same intent
	 * so the result matches the request.
	 */
	private Intent request;

	/** Clicks a row of the profile screen, runs the edit screen it opens with input, returns it. */
	private MyInfoEditBaseActivity edit(MyInfoActivity info, int row, String input) {
		info.findViewById(row).performClick();
		ShadowActivity.IntentForResult next = shadowOf(info).getNextStartedActivityForResult();
		request = next.intent;
		MyInfoEditBaseActivity edit = Robolectric.buildActivity(MyInfoEditBaseActivity.class, next.intent).setup().get();
		((EditText) edit.findViewById(R.id.my_info_edit_text)).setText(input);
		// The title bar's right text is the save button.
		edit.findViewById(R.id.deer_title_text_right).performClick();
		return edit;
	}

	@Test
	public void editedNameIsSavedAndShown() {
		Backend.User user = loggedIn("13800000001", "pw");
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		// A fresh user has no name, so the row shows the not-set placeholder.
		assertEquals("未设置", text(info, R.id.my_info_name));

		MyInfoEditBaseActivity edit = edit(info, R.id.my_info_name_layout, "张小花");
		await(edit::isFinishing);
		assertEquals("张小花", profile(user).get("userNameZS").getAsString());

		// Only receiveResult updates the open screen's row; the value saved to the backend does
		// not change it by itself.
		shadowOf(info).receiveResult(request, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		assertEquals("张小花", text(info, R.id.my_info_name));
		// a new screen reads what was saved
		MyInfoActivity again = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		assertEquals("张小花", text(again, R.id.my_info_name));
	}

	@Test
	public void inputIsCutAtItsLimitAndABadPhoneIsNotSent() {
		loggedIn("13800000002", "pw");
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		MyInfoEditBaseActivity edit = edit(info, R.id.my_info_phone_layout, "1390000000012345");
		// The field stops at 11 characters: of the 16 digits typed, only the first 11
		// ("13900000000") are kept.
		assertEquals("13900000000", ((EditText) edit.findViewById(R.id.my_info_edit_text)).getText().toString());

		((EditText) edit.findViewById(R.id.my_info_edit_text)).setText("12345");
		edit.findViewById(R.id.deer_title_text_right).performClick();
		// A 5-digit number fails the local check: a toast shows and the screen stays open instead
		// of finishing.
		assertEquals("当前手机号输入的不对哦", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void aRefusedSaveKeepsTheEditScreenOpen() {
		Backend.User user = loggedIn("13800000003", "pw");
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		backend.login(user); // the session the app holds is no longer valid
		MyInfoEditBaseActivity edit = edit(info, R.id.my_info_height_layout, "165");
		// Waits until the save request has reached the backend, then idles the main looper so the
		// refusal's callback has run before the checks.
		await(() -> backend.log.contains("/appXLdoctor/myUserInfo"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(edit.isFinishing());
		// The refused height is never written to the profile.
		assertFalse(profile(user).has("uHeight"));
	}

	@Test
	public void dueDateIsPickedSavedAndMustBeInTheFuture() {
		Backend.User user = loggedIn("13800000004", "pw");
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();

		info.findViewById(R.id.my_info_predict_date_layout).performClick();
		DatePickerDialog past = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The chosen day is before today, so confirming must show the future-only toast instead of
		// saving.
		past.updateDate(2020, 0, 5);
		past.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming posts its work; idling the main looper runs it before the toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请选择未来时间", ShadowToast.getTextOfLatestToast());

		Calendar due = Calendar.getInstance();
		due.add(Calendar.DATE, 100);
		// Calendar months start at 0, hence the +1; month and day are zero-padded to two digits to
		// match the text the screen shows.
		String expected = String.format("%d-%02d-%02d", due.get(Calendar.YEAR), due.get(Calendar.MONTH) + 1,
				due.get(Calendar.DATE));
		info.findViewById(R.id.my_info_predict_date_layout).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DATE));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> text(info, R.id.my_info_predict_date).equals(expected));
		assertEquals(expected, profile(user).get("uDuedate").getAsString());
		// The model singleton holds the same date after the save, so other code reading it sees
		// the new due date.
		assertEquals(expected, MyInfoModel.getInstance().getUserPredictDate());
	}

	@Test
	public void sexIsChosenAndSaved() {
		Backend.User user = loggedIn("13800000005", "pw");
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		info.findViewById(R.id.my_info_sex_layout).performClick();
		ShadowActivity.IntentForResult next = shadowOf(info).getNextStartedActivityForResult();
		MyInfoEditSexActivity sex = Robolectric.buildActivity(MyInfoEditSexActivity.class, next.intent).setup().get();
		// Tapping the option both saves and finishes the screen; there is no separate confirm
		// step.
		sex.findViewById(R.id.my_info_edit_sex_women).performClick();
		await(sex::isFinishing);
		assertEquals("女", profile(user).get("uSex").getAsString());
		shadowOf(info).receiveResult(next.intent, Activity.RESULT_OK, shadowOf(sex).getResultIntent());
		assertEquals("女", text(info, R.id.my_info_sex));
	}
}
