/*
 * Drives the medical-card screens end to end against the stub backend. The list activity starts
 * empty, launches the bind screen for result, and shows the card once it is stored. A second card
 * is added straight into the user's stored JSON array and appears when the list gets a result and
 * reloads. The test then makes that card the default, opens its detail screen and deletes the
 * other card. After each step it checks both the views and the shared stored array, which the
 * backend edits in place.
 */
package com.dalberen.qinzhou.mine.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalberen.qinzhou.AppTestBase;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.reserve.prenatal.PrenatalReserveTest;
import com.dalberen.stub.backend.Backend;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class MyMedicalCardsTest extends AppTestBase {

	@Before
	public void noLoadingDialogLeftOpen() {
		// Runs PrenatalReserveTest's setup on a fresh instance of that class, because it is an
		// instance method there and this class has no setup of its own.
		new PrenatalReserveTest().noLoadingDialogLeftOpen();
	}

	private static int count(Activity a) {
		// The rows the list's adapter holds; tests wait on this number because reloads answer
		// asynchronously.
		return ((ListView) a.findViewById(R.id.list_my_medical_cards)).getAdapter().getCount();
	}

	/** Taps the card at position and then an action of the sheet that opens. */
	private static void operate(Activity a, int position, int action) {
		ListView list = (ListView) a.findViewById(R.id.list_my_medical_cards);
		// With a null view, performItemClick still calls the list's item click listener; the id is
		// simply the position again.
		list.performItemClick(null, position, position);
		// The latest dialog is the action sheet the click just opened, so nothing else may open a
		// dialog between these two lines.
		ShadowDialog.getLatestDialog().findViewById(action).performClick();
	}

	@Test
	public void bindListSetDefaultShowAndRemoveCards() {
		Backend.User user = loggedIn("13800001001", "pw");
		MyMedicalCardsActivity cards = Robolectric.buildActivity(MyMedicalCardsActivity.class).setup().get();
		// The empty layout is checked only after the backend has logged the showCards request, so
		// the load has had its chance to answer.
		await(() -> backend.log.contains("/appAppointment/showCards"));
		assertEquals(View.VISIBLE, cards.findViewById(R.id.layout_bind_card_empty).getVisibility());

		cards.findViewById(R.id.btn_bind_medical_card).performClick();
		ShadowActivity.IntentForResult next = shadowOf(cards).getNextStartedActivityForResult();
		MyMedicalCardBindActivity bind = Robolectric.buildActivity(MyMedicalCardBindActivity.class, next.intent).setup().get();
		((EditText) bind.findViewById(R.id.et_bind_card_username)).setText("李梅");
		((EditText) bind.findViewById(R.id.et_bind_card_num)).setText("20261234");
		((EditText) bind.findViewById(R.id.et_bind_card_phone)).setText("13800001001");
		((ToggleButton) bind.findViewById(R.id.tb_bind_card_default_switch)).setChecked(true);
		bind.findViewById(R.id.btn_bind_card_comfirm).performClick();
		// The bind screen finishes only after its save has answered, so the stored list and the
		// default keeper are read after this wait.
		await(bind::isFinishing);
		JsonArray stored = user.list("cards");
		assertEquals("20261234", stored.get(0).getAsJsonObject().get("healthCard").getAsString());
		assertEquals("李梅", MyMedicalCardDefaultKeeper.getMyDefaultMedicalCard(cards).getName());

		// a second card, bound elsewhere, shows after the list reloads
		JsonObject other = new JsonObject();
		other.addProperty("id", "c2");
		other.addProperty("name", "李梅");
		other.addProperty("healthCard", "20269999");
		other.addProperty("isDefault", 0);
		// stored is the user's live list in the backend, so this add is what the next load
		// returns; the open screen does not change until it reloads.
		stored.add(other);
		// A RESULT_OK for the bind request makes the list reload, which the wait for two rows
		// depends on.
		shadowOf(cards).receiveResult(next.intent, Activity.RESULT_OK, null);
		await(() -> count(cards) == 2);
		assertEquals(View.VISIBLE, cards.findViewById(R.id.layout_bind_card_unempty).getVisibility());

		operate(cards, 1, R.id.tv_my_medical_card_operate_default);
		// Making row 1 the default must flip isDefault on both stored cards: 0 on the old default
		// and 1 on the new one.
		await(() -> "20269999".equals(MyMedicalCardDefaultKeeper.getMyDefaultMedicalCard(cards).getHealthCard()));
		assertEquals(0, stored.get(0).getAsJsonObject().get("isDefault").getAsInt());
		assertEquals(1, other.get("isDefault").getAsInt());

		operate(cards, 1, R.id.tv_my_medical_card_operate_detail);
		MyMedicalCardDetailActivity detail = Robolectric.buildActivity(MyMedicalCardDetailActivity.class,
				shadowOf(cards).getNextStartedActivityForResult().intent).setup().get();
		assertEquals("20269999", ((TextView) detail.findViewById(R.id.tv_bind_card_num)).getText().toString());
		// The electronic card number puts a space after every digit, so 8 digits become 16
		// characters.
		assertEquals("2 0 2 6 9 9 9 9 ", ((TextView) detail.findViewById(R.id.tv_bind_ele_medical_card_num)).getText().toString());
		// The casts and getBitmap check that the detail screen really set a bitmap image for the
		// card.
		assertNotNull(((BitmapDrawable) ((ImageView) detail.findViewById(R.id.iv_bind_ele_medical_card)).getDrawable()).getBitmap());

		operate(cards, 0, R.id.tv_my_medical_card_operate_delete);
		// Deleting first asks for confirmation; the common dialog's ok button sends the removal.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_ok).performClick();
		await(() -> count(cards) == 1);
		assertEquals(1, stored.size());
		// Only row 0 was removed, so the one card left is the new default.
		assertEquals("20269999", stored.get(0).getAsJsonObject().get("healthCard").getAsString());
	}
}
