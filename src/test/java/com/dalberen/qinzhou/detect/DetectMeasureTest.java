/*
 * Measures with each Bluetooth device screen through BleHost, which exposes a GATT service,
 * records what the screen writes and sends notifications as hex strings. A test stores the device
 * MAC with DetectKeeper, starts the screen, connects the host and waits for the screen's setup
 * write. It then feeds frames, checks the values on screen, confirms the save prompt and awaits
 * the record in the backend user's list. The screen's controller is kept in a field so the @After
 * step can pause, stop and destroy it. The fetal and strap helpers build the frames the monitor
 * and strap tests send.
 */
package com.dalberen.qinzhou.detect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalberen.hospital.weight.view.FetalHeartLineChartView;
import com.dalberen.qinzhou.AppTestBase;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.mine.info.MyInfoModel;
import com.dalberen.qinzhou.util.DeerDateUtil;
import com.dalberen.stub.backend.Backend;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** Measuring with each device: the bytes it sends, what the screen shows, what the backend keeps. */
public class DetectMeasureTest extends AppTestBase {

    /**
     * Holds the last screen that start() built, or null once a test has torn it down itself.
     */
    private ActivityController<? extends Activity> controller;

    /** Starts a measuring screen with the Intent the app uses; it is destroyed after the test. */
    private Activity start(Class<? extends Activity> c) {
        // setup() runs the screen through create, start and resume before BleHost connects.
        controller = Robolectric.buildActivity(c).setup();
        return controller.get();
    }

    /**
     * Tears the screen down so its Bluetooth service connection does not outlive the test.
     */
    @After
    public void destroyScreen() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Reads the text of a TextView on the given screen by its id.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the save prompt and answers yes. */
    static void confirmSave() {
        // Polls with BleHost.run until a save dialog exists and is showing.
        BleHost.run(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_common_ok).performClick();
    }

    @Test
    public void weighOnTheScale() {
        // Each test uses its own phone number, so the backend lists start empty.
        Backend.User user = loggedIn("13800000011", "pw");
        MyInfoModel info = MyInfoModel.getInstance();
        info.init(context());
        // Only the fourth field, 160, is set here. 65 kg over 1.6 m squared is about 25.39, which
        // matches the 25.4 BMI expected below.
        info.setUserInfo(null, null, null, "160", null, null);
        DetectKeeper.saveMac(context(), "C8:FD:19:00:00:01", DetectKeeper.KEY_BLUETOOTH_WEIGHT);
        BleHost host = new BleHost();
        Activity screen = start(DetBLEWeightActivity.class);

        // The scale exposes service fff0 with characteristics fff1 and fff4, and readings arrive
        // on fff4.
        host.connect(BleHost.gattService("fff0", "fff1", "fff4"));
        // the screen sets the scale's user (group 3, woman, 170 cm, 25 years, kg)
        BleHost.run(() -> "FE030100AA1901B0".equals(host.written()));
        host.send("fff4", "CF 00 00 1E 02 8A 01 F4 1E 01 90 05 02 12 05 DC 1C");
        // The weight and BMI are on screen as soon as the frame is sent.
        assertEquals("65", text(screen, R.id.tv_weight));
        assertEquals("25.4", text(screen, R.id.tv_bmi));

        confirmSave();
        await(() -> user.list("weight").size() == 1);
        JsonObject saved = user.list("weight").get(0).getAsJsonObject();
        assertEquals("65", saved.get("weight").getAsString());
        assertEquals(25.4, saved.get("bmi").getAsDouble(), 0.001);
        // The fat value from the same frame is saved with the weight record.
        assertEquals("50", saved.get("fat").getAsString());
    }

    @Test
    public void takeTheTemperature() {
        Backend.User user = loggedIn("13800000012", "pw");
        DetectKeeper.saveMac(context(), "C8:FD:19:00:00:02", DetectKeeper.KEY_BLUETOOTH_BODY_TEMPERATURE);
        BleHost host = new BleHost();
        Activity screen = start(DetBLEBodyTemperatureActivity.class);

        host.connect(BleHost.gattService("0000feba-0000-1000-8000-00805f9b34fb",
                "0000fec8-feba-f1f1-99c0-7e0ce07d0c03"));
        // Waits for the screen's write to the thermometer before sending a reading.
        BleHost.run(() -> "0200".equals(host.written()));
        host.send("0000fec8-feba-f1f1-99c0-7e0ce07d0c03", "5E 00 00 30 00 33 36 2E 38 43 0D");
        // Unlike the scale, the temperature text is polled until it appears, and the °C suffix is
        // part of the shown value.
        BleHost.run(() -> "36.8°C".equals(text(screen, R.id.tv_weight)));

        confirmSave();
        await(() -> user.list("temperature").size() == 1);
        JsonObject saved = user.list("temperature").get(0).getAsJsonObject();
        assertEquals("36.8", saved.get("temperature").getAsString());
        // The saved record names the device by the MAC stored above.
        assertEquals("C8:FD:19:00:00:02", saved.get("deviceId").getAsString());
    }

    @Test
    public void measureBloodGlucose() {
        Backend.User user = loggedIn("13800000015", "pw");
        DetectKeeper.saveMac(context(), "C8:FD:19:00:00:05", DetectKeeper.KEY_BLUETOOTH_BLOOD_GLUCOSE);
        BleHost host = new BleHost();
        Activity screen = start(DetBLEBloodGlucoseActivity.class);
        host.connect(BleHost.gattService("1000", "1001", "1002"));
        // notifications on 1002, then the start command (5A 0B 05 and the date) on 1001
        BleHost.run(() -> host.written() != null && host.written().startsWith("5A0B05"));
        // The check type is chosen before the result frame. Type 0 is saved as checkType 0 and
        // gives the normal tip for 5.6.
        screen.findViewById(R.id.rb_bloodglu_checktype0).performClick();
        host.send("1002", "55 10 00 00 00 02 00 00 00 00");
        host.send("1002", "55 0E 03 00 00 00 00 00 00 64 00");
        // 100 mg/dL is 5.6 mmol/L, normal when fasting
        assertEquals("5.6", text(screen, R.id.tv_bloodglu_value));
        assertEquals("您的血糖正常，继续保持合理作息规律。", text(screen, R.id.tv_result_tip));

        confirmSave();
        await(() -> user.list("bloodSugar").size() == 1);
        JsonObject saved = user.list("bloodSugar").get(0).getAsJsonObject();
        assertEquals("0", saved.get("checkType").getAsString());
        // The saved value is the unrounded 100 / 18, about 5.556, while the screen shows one
        // decimal.
        assertEquals(100 / 18d, saved.get("cNumber").getAsDouble(), 1e-9);
        assertEquals("C8:FD:19:00:00:05", saved.get("deviceId").getAsString());
    }

    /** Opens the blood pressure screen on the device at mac and starts a measurement there. */
    private BleHost startBloodPressure(String mac) {
        // The MAC is stored under the blood pressure key, so the screen connects to this device.
        DetectKeeper.saveMac(context(), mac, DetectKeeper.KEY_BLUETOOTH_BLOOD_PRESS);
        BleHost host = new BleHost();
        Activity screen = start(DetBLEBloodPressActivity.class);
        host.connect(BleHost.gattService("1000", "1001", "1002"));
        View circle = screen.findViewById(R.id.pb_bloodpress);
        // The circle becomes clickable only once the screen is ready, and the click starts the
        // measurement.
        BleHost.run(circle::isClickable);
        circle.performClick();
        BleHost.run(() -> host.written() != null && host.written().startsWith("5A0B05"));
        // This frame is sent before the tests feed any pressure readings.
        host.send("1002", "55 10 00 00 00 01 00 00 00 00");
        return host;
    }

    @Test
    public void measureBloodPressureAndAskADoctor() {
        Backend.User user = loggedIn("13800000016", "pw");
        BleHost host = startBloodPressure("C8:FD:19:00:00:06");
        // Reads the screen through the controller that startBloodPressure created.
        Activity screen = controller.get();
        host.send("1002", "55 08 02 00 00 00 96 00");
        assertEquals("150", text(screen, R.id.tv_air_press));
        // Read as a signed byte, 0x83 would be −125, so the expected 131 requires an unsigned
        // read.
        host.send("1002", "55 0F 03 00 00 00 00 00 91 00 55 83 00"); // a pulse of 131: past a signed byte
        assertEquals("145", text(screen, R.id.tv_systolic));
        assertEquals("85", text(screen, R.id.tv_diastolic));
        assertEquals("131", text(screen, R.id.tv_heartrate));
        // After the final frame the pressure field shows the grade text instead of the cuff
        // pressure.
        assertEquals("单纯收缩期\n高血压", text(screen, R.id.tv_air_press));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_result_arrow_level_1).getVisibility());

        confirmSave();
        await(() -> user.list("bloodPress").size() == 1);
        JsonObject saved = user.list("bloodPress").get(0).getAsJsonObject();
        assertEquals("145", saved.get("systolic").getAsString());
        assertEquals("85", saved.get("diastolic").getAsString());
        assertEquals("131", saved.get("heartrate").getAsString());

        View ask = screen.findViewById(R.id.bt_ask);
        assertEquals(View.VISIBLE, ask.getVisibility());
        // The click is repeated until an activity starts, because the ask button may not act on
        // the first try.
        BleHost.run(() -> {
            ask.performClick();
            return shadowOf(screen).peekNextStartedActivity() != null;
        });
        Intent advisory = shadowOf(screen).getNextStartedActivity();
        // The advisory screen gets type 1 and the saved entity, whose id matches the backend
        // record.
        assertEquals(1, advisory.getIntExtra("detect_advisory_type", 0));
        BleBloodPressEntity handed = (BleBloodPressEntity) advisory.getSerializableExtra("detect_advisory_entity");
        assertEquals(saved.get("bloodmeter_id").getAsString(), handed.getBloodmeter_id());
        assertEquals("单纯收缩期\n高血压", handed.getResult());
    }

    @Test
    public void aHighDiastolicGradesTheReadingAsHypertension() {
        loggedIn("13800000018", "pw");
        BleHost host = startBloodPressure("C8:FD:19:00:00:08");
        Activity screen = controller.get();
        host.send("1002", "55 0F 03 00 00 00 00 00 82 00 64 46 00"); // 130 over 100
        // With 130 over 100 the diastolic value sets the grade, and level 5 is marked.
        assertEquals("中度性高血压", text(screen, R.id.tv_air_press));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_result_arrow_level_5).getVisibility());
    }

    @Test
    public void closeTheOldScaleScreenOnceConnected() {
        loggedIn("13800000017", "pw");
        DetectKeeper.saveMac(context(), "C8:FD:19:00:00:07", DetectKeeper.KEY_BLUETOOTH_WEIGHT);
        BleHost host = new BleHost();
        Activity screen = start(DetBLEWActivity.class);
        // Teardown waits until the old scale screen's service has a GATT connection.
        BleHost.run(() -> host.service.getBluetoothGatt() != null);
        // The screen is destroyed here instead of in @After. Nulling the controller stops @After
        // from destroying it a second time.
        controller.pause().stop().destroy();
        controller = null;
        // Android throws on unbinding a connection that is no longer bound
        assertEquals(1, Collections.frequency(shadowOf((Application) context()).getUnboundServiceConnections(), screen));
    }

    /** A fetal heart frame of the decoder stand-in: 55 AA rate checksum. */
    static String fetal(int rate) {
        // Builds 55 AA, the rate and a checksum of the low byte of their sum. For 140 (0x8C) the
        // sum is 85 + 170 + 140 = 395, whose low byte is 139 (0x8B), giving 55AA8C8B.
        return String.format("55AA%02X%02X", rate, (0x55 + 0xAA + rate) & 0xFF);
    }

    @Test
    public void monitorTheFetalHeart() throws Exception {
        Backend.User user = loggedIn("13800000013", "pw");
        DetectKeeper.saveMac(context(), "C8:FD:19:00:00:03", DetectKeeper.KEY_BLUETOOTH_FETAL_HEART);
        BleHost host = new BleHost();
        Activity screen = start(DetBLEFetalHeartActivity.class);
        host.connect(BleHost.gattService("fed0", "fed6"));
        View circle = screen.findViewById(R.id.pb_fetalheart);
        BleHost.run(circle::isClickable);

        circle.performClick();
        // Starting the monitor writes 0100 before any frame is sent.
        assertEquals("0100", host.written());
        host.send("fed6", fetal(0));
        // a frame split over two notifications, then seven more at 140 beats a minute
        host.send("fed6", fetal(140).substring(0, 4));
        host.send("fed6", fetal(140).substring(4) + fetal(140) + fetal(140) + fetal(140));
        for (int i = 0; i < 4; i++) {
            host.send("fed6", fetal(140));
        }
        assertEquals("140", text(screen, R.id.tv_fetal_heart));
        FetalHeartLineChartView chart = screen.findViewById(R.id.charview_fetal_heart);
        // The chart holds a single point of 140 at this stage.
        assertEquals(List.of(140.0), chart.getChartData());

        // stopped a little over one second after the first reading, however slow the machine
        long first = ReflectionHelpers.<Long>getField(screen, "mRecordTime");
        // Math.max keeps the sleep from going negative, which Thread.sleep rejects.
        Thread.sleep(Math.max(0, first + 1100 - System.currentTimeMillis()));
        circle.performClick();
        // two kept samples (every fourth reading) of 140 in one second: above the highest
        // sample, so the baseline is their sum over the samples
        assertEquals("140.0", text(screen, R.id.tv_fetal_heart));
        assertEquals("检测时长: " + DeerDateUtil.calculateMinSecNoLong(1 - 3),
                text(screen, R.id.tv_fetal_heart_time_length));
        confirmSave();
        await(() -> user.list("fetalHeart").size() == 1);
        JsonObject saved = user.list("fetalHeart").get(0).getAsJsonObject();
        assertEquals("140", saved.get("hHeartRate").getAsString());
        // The saved fetal heart value is 280, which is 140 × 2.
        assertEquals("280", saved.get("hFetalHeart").getAsString());
        // The saved length is one second.
        assertEquals("1", saved.get("hTlenght").getAsString());
        assertEquals("C8:FD:19:00:00:03", saved.get("deviceId").getAsString());
    }

    /** A wrist strap frame: 68 fn len(2) data cs 16. */
    static byte[] strap(int fn, int type, int... data) {
        Calendar c = Calendar.getInstance();
        // The payload starts with four bytes, the day, the month, the two-digit year and the type,
        // followed by the data.
        int[] all = new int[data.length + 4];
        all[0] = c.get(Calendar.DAY_OF_MONTH);
        all[1] = c.get(Calendar.MONTH) + 1;
        all[2] = c.get(Calendar.YEAR) % 100;
        all[3] = type;
        System.arraycopy(data, 0, all, 4, data.length);
        // Frames the payload with function code fn through DetectReceiversTest.strapFrame.
        return DetectReceiversTest.strapFrame(fn, all);
    }

    @Test
    public void readStepsAndSleepFromTheWristStrap() {
        Backend.User user = loggedIn("13800000014", "pw");
        String mac = "C8:FD:19:00:00:04";
        DetectKeeper.saveMac(context(), mac, DetectKeeper.KEY_BLUETOOTH_WRIST_STRAP);
        // Stores the history day for this MAC before the screen starts, so it asks the strap for
        // history.
        DetectKeeper.saveHistoryDay(context(), mac);
        BleHost host = new BleHost();
        Activity screen = start(DetBLEWristStrapActivity.class);
        host.connect(BleHost.gattService("fff0", "fff1", "fff2"));
        // notifications on, then the time is set (function 0x20)
        BleHost.run(() -> host.written() != null && host.written().startsWith("6820"));
        host.send("fff1", "68A000000816");
        // The screen answers each frame with a request. Consecutive requests differ only in a
        // counter byte, 00, 01 and 02, and in the checksum before 16, which rises with it.
        assertEquals("68A606000000000000001416", host.written());
        host.send("fff1", DetectReceiversTest.todaySteps(8000));
        assertEquals("68A606000000000100001516", host.written());
        // Type 1 carries 96 zero bytes.
        host.send("fff1", strap(0xA5, 1, new int[96]));
        assertEquals("68A606000000000200001616", host.written());
        // Type 2 carries six 0xAA bytes followed by six 0x55 bytes.
        host.send("fff1", strap(0xA5, 2, 0xAA, 0xAA, 0xAA, 0xAA, 0xAA, 0xAA, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55));

        assertEquals("8000步", text(screen, R.id.tv_wriststrap));
        assertEquals("5.000千米", text(screen, R.id.tv_wriststrap_meter));
        // 240 minutes of deep sleep plus 240 of shallow sleep make 480 minutes, shown as 8h00m.
        assertEquals("8h00m", text(screen, R.id.tv_wriststrap_sleep));
        await(() -> user.list("wristStrap").size() == 1);
        JsonObject saved = user.list("wristStrap").get(0).getAsJsonObject();
        assertEquals(8000, saved.get("step").getAsInt());
        assertEquals(240, saved.get("sleepDeep").getAsInt());
        assertEquals(240, saved.get("sleepShallow").getAsInt());
        // %tF formats today's date as year-month-day, so the record is dated the day the test
        // runs.
        assertEquals(String.format("%tF", Calendar.getInstance()), saved.get("dataDate").getAsString());
    }
}
