/*
 * Bound service that owns at most one GATT connection to a BLE device. A screen binds, calls
 * initialize, then connect. The GATT callback rebroadcasts state changes and characteristic values
 * as Intents, and in parallel reports status codes to the single registered
 * BluetoothLeServiceCallBack. After services are discovered it tries to enable the weight scale's
 * notify characteristic; the attempt fails quietly for other devices. Unbinding closes the
 * connection, so each binding starts fresh.
 */
package com.dalberen.qinzhou.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.dalberen.qinzhou.util.LogUtil;

import java.util.UUID;

/**
 * 蓝牙 BLE 连接服务（绑定使用）：连接设备、开启特征通知，把连接状态和通知数据以广播发给检测界面的接收器
 * （ACTION_DATA_AVAILABLE 的 EXTRA_DATA 为特征值字节），并把连接进展和蓝牙开关回调给绑定它的界面。
 * 体脂秤界面不自己开通知：发现服务时若有体脂秤的服务，这里开启它的通知特征。
 */
public class BluetoothLeService extends Service {
	private static final String TAG = BluetoothLeService.class.getSimpleName();

	/**
	 * Action strings received by screens that register with makeGattUpdateIntentFilter.
	 */
	public static final String ACTION_GATT_CONNECTED = "com.dalberen.qinzhou.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED = "com.dalberen.qinzhou.ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.dalberen.qinzhou.ACTION_GATT_SERVICES_DISCOVERED";
	public static final String ACTION_DATA_AVAILABLE = "com.dalberen.qinzhou.ACTION_DATA_AVAILABLE";
	public static final String EXTRA_DATA = "com.dalberen.qinzhou.EXTRA_DATA";

	/** 体脂秤：服务 fff0，通知 fff4，写 fff1 */
	public static final UUID UUID_WEIGHT_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	public static final UUID UUID_WEIGHT_NOTIFY = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
	public static final UUID UUID_WEIGHT_WRITE = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/**
	 * 绑定界面的回调：doConnect 连接状态变化，doAfterConnect 服务已发现，doDescriptorWrite 通知已开启，
	 * bluetoothTurnOn/Off 蓝牙开关。
	 */
	public interface BluetoothLeServiceCallBack {
		void doConnect(int status);

		void doAfterConnect(int status);

		void doDescriptorWrite(int status);

		void bluetoothTurnOn();

		void bluetoothTurnOff();
	}

	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	private String mBluetoothDeviceAddress;
	/**
	 * Only one callback at a time; setting a new one replaces the old, and null stops all callback
	 * calls.
	 */
	private BluetoothLeServiceCallBack mCallBack;

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcastUpdate(ACTION_GATT_CONNECTED);
				// Discovery starts right after connecting; its result comes back in
				// onServicesDiscovered.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				broadcastUpdate(ACTION_GATT_DISCONNECTED);
			}
			if (mCallBack != null) {
				mCallBack.doConnect(status);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			LogUtil.d(TAG, "onServicesDiscovered status=" + status);
			// On a failed discovery nothing is broadcast and doAfterConnect is not called, so the
			// screen gets no further signal.
			if (status != BluetoothGatt.GATT_SUCCESS) {
				return;
			}
			broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
			// Returns false and does nothing when the device has no scale service, so non-scale
			// devices pass through this step.
			setCharacteristicNotification(UUID_WEIGHT_SERVICE, UUID_WEIGHT_NOTIFY,
					BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			if (mCallBack != null) {
				mCallBack.doAfterConnect(status);
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			if (mCallBack != null) {
				mCallBack.doDescriptorWrite(status);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// Every changed characteristic is broadcast with the same action and no UUID, so
			// receivers tell devices apart by the bytes alone.
			Intent intent = new Intent(ACTION_DATA_AVAILABLE);
			intent.putExtra(EXTRA_DATA, characteristic.getValue());
			sendBroadcast(intent);
		}
	};

	private void broadcastUpdate(String action) {
		sendBroadcast(new Intent(action));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Releases the GATT when the last client unbinds, so a later bind must connect again.
		close();
		return super.onUnbind(intent);
	}

	public void setBluetoothLeServiceCallBack(BluetoothLeServiceCallBack callBack) {
		mCallBack = callBack;
	}

	/** 取得蓝牙适配器，没有时返回 false */
	public boolean initialize() {
		BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
		mBluetoothAdapter = manager == null ? null : manager.getAdapter();
		return mBluetoothAdapter != null;
	}

	public boolean connect(String address) {
		return connect(address, false);
	}

	/** 连接 address 的设备；同一设备已有连接对象时重连它。返回连接请求是否发出 */
	public boolean connect(String address, boolean autoConnect) {
		// Returns true once a connection request is issued, not once it is connected; the outcome
		// arrives through onConnectionStateChange.
		if (mBluetoothAdapter == null || address == null) {
			return false;
		}
		// Same address with a live GATT object: reconnect it instead of creating a second one.
		if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
			return mBluetoothGatt.connect();
		}
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		// Releases any earlier GATT first, so the service never holds two connections.
		close();
		mBluetoothGatt = device.connectGatt(this, autoConnect, mGattCallback);
		mBluetoothDeviceAddress = address;
		return mBluetoothGatt != null;
	}

	public void disconnect() {
		// Keeps the GATT object and address, so connect with the same address can reconnect it;
		// close drops both.
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
		}
	}

	public void close() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
		// Clearing the address makes the next connect build a new GATT even for the same device.
		mBluetoothDeviceAddress = null;
	}

	public BluetoothGatt getBluetoothGatt() {
		return mBluetoothGatt;
	}

	/** 开启（关闭）服务 serviceUuid 中特征 characteristicUuid 的通知 */
	public boolean setCharacteristicNotification(String serviceUuid, String characteristicUuid, boolean enabled) {
		return setCharacteristicNotification(UUID.fromString(serviceUuid), UUID.fromString(characteristicUuid),
				enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
						: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
	}

	/** 体温计的温度特征用指示（indication）而不是通知 */
	public boolean setCharacteristicNotificationForTemp(String serviceUuid, String characteristicUuid,
			boolean enabled) {
		return setCharacteristicNotification(UUID.fromString(serviceUuid), UUID.fromString(characteristicUuid),
				enabled ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
						: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
	}

	public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		return enable(characteristic, enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
				: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
	}

	private boolean setCharacteristicNotification(UUID serviceUuid, UUID characteristicUuid, byte[] value) {
		BluetoothGattService service = mBluetoothGatt == null ? null : mBluetoothGatt.getService(serviceUuid);
		// False when not connected, when the service is missing or when the characteristic is
		// missing.
		return service != null && enable(service.getCharacteristic(characteristicUuid), value);
	}

	/** 本地开启通知，并写特征的客户端配置描述符告诉设备 */
	private boolean enable(BluetoothGattCharacteristic characteristic, byte[] value) {
		if (mBluetoothGatt == null || characteristic == null) {
			return false;
		}
		// Compared by reference, so only the exact constant array turns notifications off; a copy
		// with the same bytes counts as on.
		boolean on = value != BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
		if (!mBluetoothGatt.setCharacteristicNotification(characteristic, on)) {
			return false;
		}
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
		if (descriptor == null) {
			return false;
		}
		descriptor.setValue(value);
		// True only means the write was queued; completion comes later through onDescriptorWrite
		// and doDescriptorWrite.
		return mBluetoothGatt.writeDescriptor(descriptor);
	}

	/**
	 * Relays to the bound screen and does nothing when no callback is set.
	 */
	public void bluetoothTurnOn() {
		if (mCallBack != null) {
			mCallBack.bluetoothTurnOn();
		}
	}

	public void bluetoothTurnOff() {
		if (mCallBack != null) {
			mCallBack.bluetoothTurnOff();
		}
	}

	/**
	 * Also includes the adapter state change, so a receiver using this filter hears Bluetooth
	 * switching on and off as well.
	 */
	public static IntentFilter makeGattUpdateIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_GATT_CONNECTED);
		filter.addAction(ACTION_GATT_DISCONNECTED);
		filter.addAction(ACTION_GATT_SERVICES_DISCOVERED);
		filter.addAction(ACTION_DATA_AVAILABLE);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		return filter;
	}
}
