/*
 * Feeds hand-built byte frames straight into the scale, thermometer and wrist-strap receivers and
 * records what each one hands to its callback. Every frame travels as the byte-array extra of an
 * ACTION_DATA_AVAILABLE intent, so no Bluetooth service runs. The callbacks are anonymous classes
 * that append to lists or bump a counter. The assertions read those lists by index in call order,
 * so a test's frames and its checks must stay in step.
 */
package com.dalberen.qinzhou.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalberen.qinzhou.AppTestBase;
import com.dalberen.qinzhou.receiver.BluetoothBodyTemperatureReceiver;
import com.dalberen.qinzhou.receiver.BluetoothLeReceiver;
import com.dalberen.qinzhou.receiver.BluetoothLeReceiverCallBack;
import com.dalberen.qinzhou.receiver.BluetoothWristStrapReceiver;
import com.dalberen.qinzhou.service.BluetoothLeService;
import com.dalberen.qinzhou.util.HexStringUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The parse rules the measuring screens rest on: what each receiver makes of a device's bytes. */
public class DetectReceiversTest extends AppTestBase {

    /**
     * Spaces are stripped before HexStringUtil turns the pairs into bytes, so frames can be
     * written as spaced byte pairs.
     */
    static Intent data(String hex) {
        return new Intent(BluetoothLeService.ACTION_DATA_AVAILABLE)
                .putExtra(BluetoothLeService.EXTRA_DATA, HexStringUtil.hexStringToBytes(hex.replace(" ", "")));
    }

    @Test
    public void scaleFrameGivesWeightAndEmptyFrameIsRetriedThreeTimes() {
        // An Activity rather than the application context is passed because the fourth empty frame
        // makes the receiver show an alert dialog, and a dialog needs a window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<BleWeightResult> results = new ArrayList<>();
        // A one-element array lets the anonymous callback count retry commands, since it cannot
        // assign a captured local int.
        int[] sent = {0};
        BluetoothLeReceiver receiver = new BluetoothLeReceiver();
        receiver.setCallBack(new BluetoothLeReceiver.BluetoothLeReceiverCallBack() {
            public void reshView(BleWeightResult result, String action) {
                results.add(result);
            }

            public void sendCmd() {
                sent[0]++;
            }
        });
        receiver.onReceive(activity, data("CF 00 00 1E 02 8A 01 F4 1E 01 90 05 02 12 05 DC 1C"));
        assertEquals("65KG", results.get(0).getWeight());

        // Each of the first three empty frames asks the device again through sendCmd and shows
        // nothing.
        for (int i = 0; i < 3; i++) {
            receiver.onReceive(activity, data("FD 31 00 00 00 00 00 31"));
        }
        assertEquals(3, sent[0]);
        assertNull(ShadowDialog.getLatestDialog());
        // The fourth empty frame gives up: it sends no further command, shows the failure alert
        // and adds no result, so three is a hard limit and not a loop.
        receiver.onReceive(activity, data("FD 31 00 00 00 00 00 31"));
        assertEquals(3, sent[0]);
        assertEquals("脂肪测试失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, results.size());
    }

    @Test
    public void gramScaleKeepsAWeightOverThirtyTwoKilograms() {
        List<BleWeightResult> results = new ArrayList<>();
        BluetoothLeReceiver receiver = new BluetoothLeReceiver();
        receiver.setCallBack(new BluetoothLeReceiver.BluetoothLeReceiverCallBack() {
            public void reshView(BleWeightResult result, String action) {
                results.add(result);
            }

            public void sendCmd() {
            }
        });
        // category CA counts grams: FE D0 is 65230 g
        receiver.onReceive(context(), data("CA 00 00 1E FE D0 01 F4 1E 01 90 05 02 12 05 DC 1C"));
        // 65230 g comes out with one decimal kept, as 65.2. Above 32767 g, two bytes read as a
        // signed short would turn negative, so this weight checks that the value is read unsigned.
        assertEquals("65.2KG", results.get(0).getWeight());
    }

    @Test
    public void thermometerFrames() {
        loggedIn("13800000001", "pw");
        // Both MACs are stored under different keys, so the deviceId assertion shows that the
        // thermometer's key is the one read, not the strap's.
        DetectKeeper.saveMac(context(), "AA:00:00:00:00:01", DetectKeeper.KEY_BLUETOOTH_BODY_TEMPERATURE);
        DetectKeeper.saveMac(context(), "AA:00:00:00:00:02", DetectKeeper.KEY_BLUETOOTH_WRIST_STRAP);
        List<BleBodyTemperatureEntity> got = new ArrayList<>();
        BluetoothBodyTemperatureReceiver receiver = new BluetoothBodyTemperatureReceiver();
        receiver.setCallBack(new BluetoothBodyTemperatureReceiver.BluetoothLeReceiverCallBack() {
            public void reshView(BleBodyTemperatureEntity entity, String action) {
                got.add(entity);
            }

            public void sendCmd() {
            }
        });
        // body mode, "36.5", Celsius
        receiver.onReceive(context(), data("5E 00 00 30 00 33 36 2E 35 43 0D"));
        // body mode, error word "TbLo" (target below 32 °C)
        receiver.onReceive(context(), data("5E 00 00 30 00 54 62 4C 6F 43 0D"));
        // object mode, "98.6" Fahrenheit
        receiver.onReceive(context(), data("5E 00 00 31 00 39 38 2E 36 46 0D"));
        // cut short
        receiver.onReceive(context(), data("5E 00 00 30 00 33 36 2E"));

        // Entities arrive in frame order: 0 is the Celsius body reading, 1 the error word, 2 the
        // Fahrenheit object reading and 3 the truncated frame.
        assertEquals("36.5", got.get(0).getTemperature());
        assertEquals("°C", got.get(0).getUnit());
        assertTrue(got.get(0).isBody());
        assertEquals("AA:00:00:00:00:01", got.get(0).getDeviceId());
        assertTrue(got.get(1).isError());
        assertNull(got.get(1).getTemperature());
        // 98.6 °F is handed on in Celsius: (98.6 - 32) × 5 / 9 = 37.0, with the unit rewritten to
        // °C.
        assertEquals("37.0", got.get(2).getTemperature());
        assertEquals("°C", got.get(2).getUnit());
        assertTrue(!got.get(2).isBody() && !got.get(2).isError());
        // A frame cut off before its unit and end byte still reaches the callback, as an error
        // entity.
        assertTrue(got.get(3).isError());
    }

    /** 68 fn len(2) data cs 16, cs = low byte of the sum of the bytes before it. */
    static byte[] strapFrame(int fn, int... data) {
        // Six framing bytes surround the data: head, function, two length bytes, checksum and
        // tail. f[3], the high length byte, stays zero, so data must be shorter than 256 bytes.
        byte[] f = new byte[data.length + 6];
        f[0] = 0x68;
        f[1] = (byte) fn;
        f[2] = (byte) data.length;
        // The sum starts with head, function and length. For strapFrame(0xA7) with no data, 0x68 +
        // 0xA7 + 0 = 0x10F, and the byte cast below keeps 0x0F.
        int sum = 0x68 + fn + data.length;
        for (int i = 0; i < data.length; i++) {
            f[4 + i] = (byte) data[i];
            // Masking adds each data value's unsigned byte, even when the int given was negative
            // or above 255.
            sum += data[i] & 0xFF;
        }
        f[f.length - 2] = (byte) sum;
        f[f.length - 1] = 0x16;
        return f;
    }

    /** Today's steps package: day month year type, step(4) kcal(2) meter(4) and four 2-byte times and kcals. */
    static byte[] todaySteps(int step) {
        Calendar c = Calendar.getInstance();
        // Calendar months count from 0, hence the + 1, and the year is sent as two digits. Only
        // the two low step bytes are filled, so step must stay below 65536; 8000 becomes 40 1F.
        // Meter bytes 88 13 are 0x1388 = 5000, and kcal is 120. The 22 data bytes make a 28-byte
        // frame.
        return strapFrame(0xA5, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR) % 100, 0,
                step & 0xFF, step >> 8, 0, 0, 120, 0, 0x88, 0x13, 0, 0, 75, 0, 100, 0, 60, 0, 20, 0);
    }

    @Test
    public void wristStrapFrameSplitOverTwoNotifications() {
        List<Object> views = new ArrayList<>();
        List<Integer> cmds = new ArrayList<>();
        BluetoothWristStrapReceiver receiver = new BluetoothWristStrapReceiver();
        receiver.setCallBack(new BluetoothLeReceiverCallBack() {
            public void sendCmd(int type) {
                cmds.add(type);
            }

            public void sendCmd(byte[] b) {
            }

            public void reshView(Object object, String action) {
                views.add(action);
                views.add(object);
            }
        });
        byte[] frame = todaySteps(8000);
        // The 28-byte frame is split into a 20-byte first notification and the remaining 8 bytes.
        Intent first = new Intent(BluetoothLeService.ACTION_DATA_AVAILABLE)
                .putExtra(BluetoothLeService.EXTRA_DATA, java.util.Arrays.copyOfRange(frame, 0, 20));
        Intent rest = new Intent(BluetoothLeService.ACTION_DATA_AVAILABLE)
                .putExtra(BluetoothLeService.EXTRA_DATA, java.util.Arrays.copyOfRange(frame, 20, frame.length));
        receiver.onReceive(context(), first);
        // Nothing may be reported while the frame is incomplete, so the receiver has to hold the
        // first part.
        assertTrue(views.isEmpty());
        receiver.onReceive(context(), rest);
        assertEquals(BluetoothWristStrapReceiver.ACTION_DATA_METER_KCAL, views.get(0));
        BleWristStrapEntity.MeterKcalEntity steps = ((BleWristStrapEntity) views.get(1)).getMeterKcal();
        assertEquals(8000, steps.step);
        assertEquals(5000, steps.meter);
        // After a steps package, the receiver asks exactly once for command type 0x02 through
        // sendCmd(int).
        assertEquals(List.of(0x02), cmds);
    }

    @Test
    public void wristStrapStepsLikeAnErrorCodeAreDataAndANoDataFrameIsReported() {
        List<Object> actions = new ArrayList<>();
        BluetoothWristStrapReceiver receiver = new BluetoothWristStrapReceiver();
        receiver.setCallBack(new BluetoothLeReceiverCallBack() {
            public void sendCmd(int type) {
            }

            public void sendCmd(byte[] b) {
            }

            public void reshView(Object object, String action) {
                actions.add(action);
            }
        });
        // 42856 steps are the bytes 68 A7, the head of a no-data frame
        receiver.onReceive(context(), new Intent(BluetoothLeService.ACTION_DATA_AVAILABLE)
                .putExtra(BluetoothLeService.EXTRA_DATA, todaySteps(42856)));
        // A six-byte no-data frame: 68 A7, a zero length, checksum 0x0F and tail 16.
        receiver.onReceive(context(), new Intent(BluetoothLeService.ACTION_DATA_AVAILABLE)
                .putExtra(BluetoothLeService.EXTRA_DATA, strapFrame(0xA7)));
        // Exactly one action per frame, in order, shows that the 68 A7 inside the steps data was
        // not taken for a new frame head.
        assertEquals(List.of(BluetoothWristStrapReceiver.ACTION_DATA_METER_KCAL, BluetoothWristStrapReceiver.ACTION_DATA_ERROR2), actions);
    }
}
