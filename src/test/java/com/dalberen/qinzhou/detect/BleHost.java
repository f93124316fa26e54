/*
 * Sets up a simulated BLE peripheral for the measuring-screen tests. The constructor enables the
 * BLE feature and adapter and routes binds of BluetoothLeService to one instance it builds, so the
 * screen and the test share that service. connect waits until the screen has opened a GATT through
 * the service, loads the given services into the shadow and reports a connection. send then
 * delivers notifications through the app's GATT callback, and written reads back the app's last
 * write. run pumps the main looper until a condition holds.
 */
package com.dalberen.qinzhou.detect;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.dalberen.qinzhou.service.BluetoothLeService;
import com.dalberen.qinzhou.util.HexStringUtil;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the measuring screens: a phone with BLE whose screens bind the app's own
 * BluetoothLeService; Robolectric's Bluetooth shadows are the device, and a test connects it and
 * feeds the bytes it would send.
 */
final class BleHost {
    /**
     * The same instance the screen binds to, so tests can read the GATT the screen opened.
     */
    final BluetoothLeService service;
    /**
     * Null until connect runs; send and written need it set.
     */
    BluetoothGatt gatt;

    BleHost() {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        service = Robolectric.setupService(BluetoothLeService.class);
        // onBind(null) hands this service's binder to every bind of the component.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
                service.onBind(null));
    }

    /** Lets the main looper's clock run (animations, delayed posts) until cond holds; fails after 10 s. */
    static void run(BooleanSupplier cond) {
        // 500 rounds advance the looper clock by 25 s in total, while the 20 ms real sleeps add up
        // to 10 s of wall time.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so callers can still see it; the loop keeps going.
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met");
    }

    /** A GATT service whose characteristics (16-bit or full UUIDs) notify, indicate and take writes. */
    static BluetoothGattService gattService(String uuid, String... characteristics) {
        BluetoothGattService s = new BluetoothGattService(uuid(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String c : characteristics) {
            BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(uuid(c),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ);
            // Each characteristic gets the standard 2902 client configuration descriptor, which is
            // where notifications are switched on.
            ch.addDescriptor(new BluetoothGattDescriptor(uuid("2902"),
                    BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ));
            s.addCharacteristic(ch);
        }
        return s;
    }

    static UUID uuid(String u) {
        // Four hex digits are a 16-bit UUID placed on the Bluetooth base UUID, so fff4 becomes
        // 0000fff4-0000-1000-8000-00805f9b34fb. Any other length is parsed as a full UUID.
        return UUID.fromString(u.length() == 4 ? "0000" + u + "-0000-1000-8000-00805f9b34fb" : u);
    }

    /** Waits for the screen to ask for the device, then connects it with these services. */
    BluetoothGatt connect(BluetoothGattService... services) {
        // The screen opens the GATT itself through the bound service; connect only waits for that.
        run(() -> service.getBluetoothGatt() != null);
        gatt = service.getBluetoothGatt();
        for (BluetoothGattService s : services) {
            shadowOf(gatt).addDiscoverableService(s);
            for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                // Lets the app's enable-notification calls succeed for every characteristic given.
                shadowOf(gatt).allowCharacteristicNotification(c);
            }
        }
        // Reporting STATE_CONNECTED through the app's own callback is what starts the app's
        // connection handling.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS,
                BluetoothProfile.STATE_CONNECTED);
        return gatt;
    }

    /** The device notifies these bytes (hex) on the characteristic. */
    void send(String characteristic, String hex) {
        // Spaces only aid reading and are removed first, so "CF 00" becomes the bytes CF, 00.
        send(characteristic, HexStringUtil.hexStringToBytes(hex.replace(" ", "")));
    }

    void send(String characteristic, byte[] bytes) {
        for (BluetoothGattService s : gatt.getServices()) {
            // The first service that holds the characteristic is used.
            BluetoothGattCharacteristic c = s.getCharacteristic(uuid(characteristic));
            if (c != null) {
                c.setValue(bytes);
                shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c);
                // Idles the main looper so work the callback posted there is done before the test
                // checks the screen.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached when no connected service has that characteristic, for example when connect was
        // given other UUIDs.
        fail("no characteristic " + characteristic);
    }

    /** The last bytes the app wrote to the device, in hex. */
    String written() {
        return HexStringUtil.bytesToHexString(shadowOf(gatt).getLatestWrittenBytes());
    }
}
