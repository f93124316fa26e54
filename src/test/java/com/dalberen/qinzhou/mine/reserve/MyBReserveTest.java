/*
 * Tests the B reservation list: two orders are put straight into the user's bOrders. The list is
 * opened through the my-reservations screen, which the test follows by building the started
 * intent. The rows' time text and text colors are then checked.
 */
package com.dalberen.qinzhou.mine.reserve;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalberen.qinzhou.AppTestBase;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.reserve.prenatal.PrenatalReserveTest;
import com.dalberen.stub.backend.Backend;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class MyBReserveTest extends AppTestBase {

	/**
	 * Builds an order as the backend stores it; only the date, time span and oStatus vary, while
	 * the office and hospital are fixed.
	 */
	private static JsonObject order(String date, String from, String to, int status) {
		JsonObject o = new JsonObject();
		o.addProperty("orderDate", date);
		o.addProperty("orderTime", from);
		o.addProperty("endOrderTime", to);
		o.addProperty("officeName", "B超室");
		o.addProperty("hospitalName", "示例医院");
		o.addProperty("oStatus", status);
		return o;
	}

	@Test
	public void myBookingsAreListedAndPastOnesGreyed() {
		// Calls PrenatalReserveTest's setup directly, since this class has no setup method of its
		// own.
		new PrenatalReserveTest().noLoadingDialogLeftOpen();
		Backend.User user = loggedIn("13800003001", "pw");
		user.list("bOrders").add(order("2026-12-20", "09:00", "09:30", 1));
		user.list("bOrders").add(order("2026-11-02", "14:00", "14:30", 2));
		MyReserveActivity reserves = Robolectric.buildActivity(MyReserveActivity.class).setup().get();
		reserves.findViewById(R.id.mine_item_reserve_b).performClick();
		MyBReserveActivity activity = Robolectric.buildActivity(MyBReserveActivity.class, shadowOf(reserves).getNextStartedActivityForResult().intent).setup().get();
		RecyclerView rows = (RecyclerView) activity.findViewById(R.id.my_reserve_list);
		await(() -> PrenatalReserveTest.items(rows, R.id.item_mine_reserve_time).size() == 2);
		List<View> times = PrenatalReserveTest.items(rows, R.id.item_mine_reserve_time);
		// A row shows its start and end times joined by a hyphen.
		assertEquals("09:00-09:30", ((TextView) times.get(0)).getText().toString());
		// Rows follow the stored order: the status 1 order uses the main text color and the status
		// 2 order uses grey.
		assertEquals(activity.getResources().getColor(R.color.main_text_color_1), ((TextView) times.get(0)).getCurrentTextColor());
		assertEquals(activity.getResources().getColor(R.color.text_gray), ((TextView) times.get(1)).getCurrentTextColor());
	}
}
