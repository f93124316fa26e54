/*
 * Walks the device binding flow: the scan list screen fed by a shadow Bluetooth adapter, and the
 * My Devices screens that start it and take its result. A picked device is checked in three
 * places: the MAC stored through DetectKeeper, the MyDeviceEntity returned as the device_value
 * extra, and the DeadList cache named after the device type. The second test also shows that a
 * measuring screen with no stored MAC starts the picker for a result.
 */
package com.dalberen.qinzhou.detect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalberen.qinzhou.AppTestBase;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.mine.device.MyDeviceActivity;
import com.dalberen.qinzhou.mine.device.MyDeviceDetailActivity;
import com.dalberen.qinzhou.mine.device.MyDeviceEntity;
import com.dalberen.qinzhou.util.DeadList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Binding a device: scan, list, pick; the MAC is kept for the measuring screen. */
public class DeviceBindTest extends AppTestBase {

    @Test
    public void scanListAndPickAScale() {
        // BLE is declared and the adapter enabled before the screen is built, so Bluetooth is
        // ready when the screen is created.
        shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) context().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        Activity screen = Robolectric.buildActivity(DeviceListActivity.class,
                new Intent(context(), DeviceListActivity.class).putExtra("device_type", "weight_mac")).setup().get();

        screen.findViewById(R.id.tb_bluetooth_search).performClick();
        assertEquals(true, ((ToggleButton) screen.findViewById(R.id.tb_bluetooth_search)).isChecked());
        // Scanning starts asynchronously after the click, so the test waits for a registered scan
        // callback before feeding results.
        await(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        BluetoothDevice scale = adapter.getRemoteDevice("C8:FD:19:00:00:01");
        shadowOf(scale).setName("Scale");
        BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getSingleLeScanCallback();
        // The same device is reported twice with different signal strengths; the list must still
        // hold a single row.
        scan.onLeScan(scale, -60, new byte[0]);
        scan.onLeScan(scale, -58, new byte[0]);
        RecyclerView list = screen.findViewById(R.id.lv_devices);
        // Both the adapter count and the laid-out children are checked, since the adapter can
        // change before the RecyclerView lays out the row.
        await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        // The row shows the name, a line break, then the MAC.
        assertEquals("Scale\nC8:FD:19:00:00:01",
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_search_device_name)).getText().toString());

        list.getChildAt(0).performClick();
        assertEquals("C8:FD:19:00:00:01", DetectKeeper.fetchWeightMac(context()));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        MyDeviceEntity picked = (MyDeviceEntity) shadowOf(screen).getResultIntent().getSerializableExtra("device_value");
        assertEquals("Scale", picked.getDeviceName());
        // The cache name is device_cache_data followed by the device_type extra, here weight_mac;
        // one pick leaves one entry.
        assertEquals(1, new DeadList<MyDeviceEntity>(context(), "device_cache_dataweight_mac", 10, null)
                .getLinkedList().size());
    }

    @Test
    public void myDevicesChooseAScannedMonitorAndAScreenWithoutOneAsksForIt() {
        shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Activity mine = Robolectric.buildActivity(MyDeviceActivity.class).setup().get();
        RecyclerView kinds = mine.findViewById(R.id.lv_detect_item);
        // Row 1 of the kinds grid is the blood pressure entry. It starts the detail screen with
        // device_type blood_press, not a name ending in _mac.
        assertEquals("血压", ((TextView) kinds.getChildAt(1).findViewById(R.id.tv_device_name)).getText().toString());
        kinds.getChildAt(1).performClick();
        Intent detailIntent = shadowOf(mine).getNextStartedActivity();
        assertEquals("blood_press", detailIntent.getStringExtra("device_type"));

        Activity detail = Robolectric.buildActivity(MyDeviceDetailActivity.class, detailIntent).setup().get();
        // The title reads one label before any device is bound and switches to another once a
        // device is bound, as checked below.
        assertEquals("添加设备", ((TextView) detail.findViewById(R.id.tv_my_device_title)).getText().toString());
        detail.findViewById(R.id.layout_my_device_search).performClick();
        Intent search = shadowOf(detail).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("blood_press", search.getStringExtra("device_type"));
        // the device list hands the scanned device back
        MyDeviceEntity monitor = new MyDeviceEntity();
        monitor.setDeviceMac("C8:FD:19:00:00:09");
        monitor.setDeviceName("BP");
        // The scan screen is not run here. Its result is fed back directly, with the same
        // device_value extra the first test saw it return.
        shadowOf(detail).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("device_value", monitor));
        RecyclerView bound = detail.findViewById(R.id.lv_device_binded);
        await(() -> bound.getChildCount() == 1);
        assertEquals("C8:FD:19:00:00:09", ((TextView) bound.getChildAt(0).findViewById(R.id.tv_device_mac)).getText().toString());
        assertEquals("更换设备", ((TextView) detail.findViewById(R.id.tv_my_device_title)).getText().toString());
        // Choosing a bound row stores its MAC as the blood pressure device but leaves the detail
        // screen open.
        bound.getChildAt(0).performClick();
        assertEquals("C8:FD:19:00:00:09", DetectKeeper.fetchBloodPressMac(context()));
        assertEquals(false, detail.isFinishing());

        // a measuring screen with no device yet opens the picker
        Activity weight = Robolectric.buildActivity(DetBLEWeightActivity.class).setup().get();
        // With no weight MAC stored, the weight screen starts the detail screen for a result,
        // using request code 256 and device type weight_mac.
        ShadowActivity.IntentForResult picker = shadowOf(weight).getNextStartedActivityForResult();
        assertEquals(256, picker.requestCode);
        assertEquals(MyDeviceDetailActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals("weight_mac", picker.intent.getStringExtra("device_type"));
    }
}
