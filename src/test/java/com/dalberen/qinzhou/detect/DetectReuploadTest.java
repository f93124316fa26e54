/*
 * Checks the offline path for readings. With the backend stopped, an upload through DetectLogic
 * ends up as a row in the user's DeviceStorageManager; once the backend is started again, the row
 * is sent and removed. One test triggers the resend with a connectivity broadcast heard by the
 * main screen. The other calls DetectReuploadLogic directly and checks that a stored ask arrives
 * as an ask.
 */
package com.dalberen.qinzhou.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.dalberen.qinzhou.AppTestBase;
import com.dalberen.qinzhou.MainActivity;
import com.dalberen.qinzhou.net.logic.DetectLogic;
import com.dalberen.qinzhou.net.logic.DetectReuploadLogic;
import com.dalberen.qinzhou.storage.DeviceStorageManager;
import com.dalberen.stub.backend.Backend;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A reading whose upload fails is kept and sent again when the network returns. */
public class DetectReuploadTest extends AppTestBase {

    @Test
    public void failedUploadIsKeptAndSentWhenTheNetworkReturns() throws Exception {
        Backend.User user = loggedIn("13800000002", "pw");
        // Stopping the backend before saving makes the upload fail, which is what puts the reading
        // in local storage.
        backend.stop();
        BleWeightResult reading = new BleWeightResult();
        reading.setWeight("56.3");
        reading.setDateTime("2026-12-01 08:00:00");
        new DetectLogic().saveWeight(context(), user.userId, reading, null);
        DeviceStorageManager storage = new DeviceStorageManager(context(), user.userId);
        // Saving runs asynchronously, so the test polls for the row; a weight row carries device
        // type 1.
        await(() -> storage.selectDeviceData().size() == 1);
        assertEquals(1, storage.selectDeviceData().get(0).getDeviceType());
        assertTrue(user.list("weight").isEmpty());

        // the network comes back: the main screen's receiver sends what was kept
        backend.start();
        // The main screen must exist before the broadcast, because its receiver is the one that
        // resends.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> storage.selectDeviceData().isEmpty());
        // Stops the main screen's advert carousels so their timer cannot disturb later tests.
        DetectTabTest.stopAdverts(backend, main);
        JsonObject saved = user.list("weight").get(0).getAsJsonObject();
        assertEquals("56.3", saved.get("weight").getAsString());
        assertEquals("2026-12-01 08:00:00", saved.get("dateTime").getAsString());
        assertEquals(user.userId, saved.get("userId").getAsString());
    }

    @Test
    public void failedAskIsSentAgainAsAnAsk() throws Exception {
        Backend.User user = loggedIn("13800000003", "pw");
        JsonObject reading = new JsonObject();
        reading.addProperty("bloodmeter_id", "bm1");
        // The measurement the ask refers to is placed in the backend's store first, since the ask
        // only updates it.
        user.list("bloodPress").add(reading);
        backend.stop();
        new DetectLogic().saveBloodmeterAsk(context(), "bm1", "d1", null);
        DeviceStorageManager storage = new DeviceStorageManager(context(), user.userId);
        await(() -> storage.selectDeviceData().size() == 1);

        backend.start();
        new DetectReuploadLogic(context()).reuploadSaveData();
        await(() -> storage.selectDeviceData().isEmpty());
        // The backend writes doctorId into this same JsonObject, so the original reference shows
        // the resent ask.
        assertEquals("d1", reading.get("doctorId").getAsString());
    }
}
