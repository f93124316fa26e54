package com.dalberen.qinzhou.reserve.bed;

import static com.dalberen.qinzhou.reserve.prenatal.PrenatalReserveTest.fetch;
import static com.dalberen.qinzhou.reserve.prenatal.PrenatalReserveTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.dalberen.qinzhou.AppTestBase;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.mine.bedreserve.BedReservePayActivity;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.logic.BedReserveLogic;
import com.dalberen.qinzhou.reserve.prenatal.PrenatalReserveTest;
import com.dalberen.stub.backend.Backend;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@SuppressWarnings("unchecked")
public class BedReserveTest extends AppTestBase {

	@Before
	public void noLoadingDialogLeftOpen() {
		new PrenatalReserveTest().noLoadingDialogLeftOpen();
	}

	@After
	public void alipayAnswersUnpaidAgain() {
		PayTask.setResultStatus("6001");
	}

	static RoomInfoEntity room(Activity a) {
		return ((List<RoomInfoEntity>) fetch((NetCallBack<List<RoomInfoEntity>> cb) ->
				BedReserveLogic.getInstance().requestRoomInfo(a, "o1", "1", cb))).get(0);
	}

	static BedInfoEntity bed(Activity a, RoomInfoEntity room) {
		return ((List<BedInfoEntity>) fetch((NetCallBack<List<BedInfoEntity>> cb) ->
				BedReserveLogic.getInstance().requestBedInfo(a, room.getRoomId(), cb))).get(0);
	}

	/** An order for the first bed, from start to end ("yyyy-MM-ddTHH:mm:ss+0800"), made by the app's own request. */
	static BedReserveOrderEntity order(Activity a, String start, String end) {
		RoomInfoEntity room = room(a);
		BedReserveCreateOrderEntity entity = new BedReserveCreateOrderEntity();
		entity.setBedId(bed(a, room).getBedId());
		entity.setStartTime(start);
		entity.setEndTime(end);
		entity.setUserDueDate(start);
		entity.setAmount(room.getPreAmount());
		return (BedReserveOrderEntity) fetch((NetCallBack<BedReserveOrderEntity> cb) ->
				BedReserveLogic.getInstance().requestCreateOrder(a, entity, cb));
	}

	@Test
	public void aDepositIsPaidOnlyWhenAlipaySaysSo() {
		Backend.User user = loggedIn("13800004001", "pw");
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		BedReserveOrderEntity order = order(a, "2027-01-10T08:00:00+0800", "2027-01-13T08:00:00+0800");
		JsonObject stored = user.list("bedOrders").get(0).getAsJsonObject();
		stored.addProperty("status", 30); // reviewed by the hospital: the deposit is due

		Intent intent = new Intent(context(), BedReservePayActivity.class).putExtra(BedReservePayActivity.KEY_ORDER_ENTITY, order);
		BedReservePayActivity pay = Robolectric.buildActivity(BedReservePayActivity.class, intent).setup().get();
		assertEquals("￥200", text(pay, R.id.tx_bed_reserve_pay_amount));
		pay.findViewById(R.id.btn_bed_reserve_pay_submit).performClick();
		await(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());
		assertEquals(30, stored.get("status").getAsInt());

		PayTask.setResultStatus("9000");
		pay.findViewById(R.id.btn_bed_reserve_pay_submit).performClick();
		await(pay::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		assertEquals(50, stored.get("status").getAsInt());
	}
}
