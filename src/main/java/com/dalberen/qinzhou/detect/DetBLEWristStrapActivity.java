/*
 * Connects to a BLE wrist strap whose MAC address DetectKeeper holds, reads its step, distance,
 * calorie and sleep data, shows them on two swipeable pages and uploads them through DetectLogic.
 * onCreate either opens the device list (no stored MAC) or calls init; onResume registers the
 * receiver and starts initBluetooth, whose thread enables the adapter and binds
 * BluetoothLeService. onServiceConnected wires the service to this activity and the receiver, then
 * retries connect in a background thread. The service then calls doAfterConnect to turn on
 * notifications and doDescriptorWrite to start the command exchange, and the receiver hands
 * decoded results to reshView. The flags isPaused, isOpeningBluetooth, isBindService and hasNotify
 * are shared by lifecycle methods, worker threads and callbacks to keep those steps from repeating
 * or overlapping.
 */
package com.dalberen.qinzhou.detect;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.DeerConst;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.account.AccountKeeper;
import com.dalberen.qinzhou.common.views.progressbar.DashedCircularProgress;
import com.dalberen.qinzhou.mine.device.MyDeviceDetailActivity;
import com.dalberen.qinzhou.net.logic.DetectLogic;
import com.dalberen.qinzhou.receiver.BluetoothLeReceiverCallBack;
import com.dalberen.qinzhou.receiver.BluetoothWristStrapReceiver;
import com.dalberen.qinzhou.service.BluetoothLeService;
import com.dalberen.qinzhou.util.BleUtil;
import com.dalberen.qinzhou.util.LogUtil;
import com.dalberen.qinzhou.util.TipsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.UUID;

@SuppressLint("NewApi")
public class DetBLEWristStrapActivity extends BaseActivity implements View.OnClickListener, ServiceConnection,
		BluetoothLeReceiverCallBack, BluetoothLeService.BluetoothLeServiceCallBack, GestureDetector.OnGestureListener,
		View.OnTouchListener {

	private String TAG = getClass().getName();
	private GestureDetector gestureDetector = null;

	private TextView mTvResultTip;
	private boolean isConnecting = false;
	private LinearLayout mLinearConnecting;
	private ImageView mImgConnecting;
	private ImageView mImgConnected;

	private DetectLogic mLogic = new DetectLogic();
	private BluetoothLeService mBluetoothLeService;

	/**
	 * True from the first bindService call until unBindService runs, so repeated onResume or
	 * reconnect paths bind only once.
	 */
	private boolean isBindService;
	/**
	 * Set once notifications were turned on for the current connection; cleared on pause, unbind
	 * or device change so the next doAfterConnect turns them on again.
	 */
	private boolean hasNotify;
	private String mDeviceAddress;
	/**
	 * Checked by the connect retry loop and the disconnect handler so nothing reconnects while the
	 * activity is paused.
	 */
	private boolean isPaused;

	private BluetoothAdapter mBTAdapter;
	private BluetoothWristStrapReceiver mBluetoothLeReceiver;
	private boolean isblueToothTurnOn;
	/**
	 * True while initBluetooth has asked the adapter to turn on; cleared by bluetoothTurnOn,
	 * onServiceConnected and onPause, and it blocks a second initBluetooth from starting
	 * meanwhile.
	 */
	private boolean isOpeningBluetooth;

	private boolean isGetHistory;
	private boolean isSaveHistory;
	private ArrayList<HashMap<String, byte[]>> mHistoryData = new ArrayList<HashMap<String, byte[]>>();

	private ViewFlipper mFlipper;
	private WristStrapSportView mSportView;
	private WristStrapSleepView mSleepView;

	private boolean isError = false;
	private boolean isFinish;
	private boolean flag = true;
	private BleWristStrapEntity mWristStrapEntity;
	private boolean mProgressBarClickGetting = false;
	/**
	 * The three volatile flags are written by progress listeners on the UI thread and read by the
	 * polling thread that startGetting starts, so each thread sees the other's writes.
	 */
	private volatile boolean isProgressEnd = false;
	private volatile boolean isProgressSleepEnd = false;
	private volatile boolean isProgressBreak = false;
	/**
	 * Index of the page shown in mFlipper: 0 for the sport view, 1 for the sleep view; onFling
	 * moves only between these two.
	 */
	private int mFlipperIndex;
	private ImageView mIv1;
	private ImageView mIv2;
	private View mLine;
	private TextView mTvTip;
	private View mLinearTvTip;
	/**
	 * Counts sport progress-bar completions seen while isError is set; startGetting's listener
	 * resets it after more than 10.
	 */
	private int countError;
	/**
	 * Limits resends of the time-sync command after ACTION_DATA_ERROR2 to 3; doDescriptorWrite
	 * sets it back to 0.
	 */
	private int errorTimes;
	/**
	 * Whether Bluetooth was already on when the activity was created; disableBluetooth turns the
	 * adapter off on destroy only if it was not.
	 */
	private boolean isDefBluetooth;

	/**
	 * Stops a running fetch animation: isProgressBreak ends startGetting's polling thread, and
	 * both bars go back to 0 and become clickable again.
	 */
	private Handler mErrorHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			mProgressBarClickGetting = false;
			isProgressBreak = true;
			mSleepView.getProgressBar().reset();
			mSportView.getProgressBar().reset();
			mSportView.getProgressBar().setValue(0);
			mSleepView.getProgressBar().setValue(0);
			mSleepView.getProgressBar().setClickable(true);
			mSportView.getProgressBar().setClickable(true);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_det_wriststrap);
		initView();

		// Without BLE support the controls are disabled and init is never called, so
		// mBluetoothLeReceiver stays null and onResume does not register it.
		if (!BleUtil.isBLESupported(this)) {
			BleUtil.isBLESupportedTip(this);
			mImgConnected.setClickable(false);
			mSportView.setProgressClickable(false);
			mSleepView.setProgressClickable(false);
		} else {
			// Read before initBluetooth can turn the adapter on, so it records the user's own
			// Bluetooth setting.
			isDefBluetooth = isDefBluetooth();
			// No stored MAC means no paired strap yet: the bars stay disabled and the device list
			// opens; init runs later from onActivityResult.
			if (TextUtils.isEmpty(DetectKeeper.fetchWristStrapMac(getApplicationContext()))) {
				// list
				mSportView.setProgressClickable(false);
				mSleepView.setProgressClickable(false);
				BleUtil.startDeviceList(this, MyDeviceDetailActivity.class, "wrist_strap");
			} else {
				// open comunicate
				init();
			}
			// 屏幕一直亮
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
		// Register and connect only when a strap is stored; the receiver registered here is
		// unregistered in onPause, so each resume pairs with one pause.
		if (!TextUtils.isEmpty(DetectKeeper.fetchWristStrapMac(getApplicationContext()))) {
			if (mBluetoothLeReceiver != null) {
				registerReceiver(mBluetoothLeReceiver, BluetoothLeService.makeGattUpdateIntentFilter());
			}
			// While an enable request is pending, initBluetooth is skipped and the flag's clearing
			// paths drive the next step.
			if (!isOpeningBluetooth) {
				initBluetooth();
			}
		}
	}

	/**
	 * bind Ble Service
	 */
	public void bindService() {
		// The flag is set to true even when already bound, so calls from onResume and the
		// disconnect handler never bind twice.
		if (!TextUtils.isEmpty(DetectKeeper.fetchWristStrapMac(getApplicationContext()))) {
			if (!isBindService) {
				System.out.println("bindService" + isBindService);
				Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
				bindService(gattServiceIntent, this, BIND_AUTO_CREATE);
			}
			isBindService = true;
		}
	}

	/**
	 * unbindService
	 */
	public void unBindService() {
		// Runs only with a connected service and an active binding; it puts the UI back into the
		// connecting state, and stop followed by start restarts the frame animation from its first
		// frame.
		if (mBluetoothLeService != null && isBindService) {
			unbindService(this);
			mImgConnected.setImageResource(R.drawable.bluetooth_connected_off);
			mLinearConnecting.setVisibility(View.VISIBLE);
			AnimationDrawable ad = (AnimationDrawable) mImgConnecting.getDrawable();
			ad.stop();
			ad.start();

			// Clearing hasNotify makes the next connection turn notifications on again, and the
			// bars stay unclickable until services are discovered.
			hasNotify = false;
			mSleepView.getProgressBar().reset();
			mSportView.getProgressBar().reset();
			mSportView.getProgressBar().setValue(0);
			mSleepView.getProgressBar().setValue(0);
			mSleepView.getProgressBar().setClickable(false);
			mSportView.getProgressBar().setClickable(false);
			isBindService = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isPaused stops the connect retry loop, and clearing isOpeningBluetooth lets the next
		// onResume run initBluetooth again.
		isPaused = true;
		hasNotify = false;
		isOpeningBluetooth = false;
		if (mBluetoothLeService != null) {
			mBluetoothLeService.disconnect();
		}
		unBindService();
		if (mBluetoothLeReceiver != null) {
			unregisterReceiver(mBluetoothLeReceiver);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// close is called after disconnect to release the GATT link; isProgressBreak ends the
		// polling thread and isFinish keeps bluetoothTurnOff from reconnecting.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (mBluetoothLeService != null) {
			try {
				mBluetoothLeService.disconnect();
				mBluetoothLeService.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		mBluetoothLeService = null;
		isProgressBreak = true;
		isFinish = true;
		// mBluetoothLeService is already null here, so disableBluetooth only switches the adapter
		// off, and only if it was off at creation.
		disableBluetooth();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// For request code 256, an empty mDeviceAddress means this is the first pairing, so
			// init creates the receiver; Android delivers this result before onResume, so the
			// receiver exists when onResume registers it.
			case 256:
				if (TextUtils.isEmpty(mDeviceAddress)) {
					init();
				} else {
					// A strap was already in use: adopt the newly stored MAC and clear hasNotify
					// so notifications are turned on for the new device.
					String tempAddress = DetectKeeper.fetchWristStrapMac(DetBLEWristStrapActivity.this);
					hasNotify = false;
					mDeviceAddress = tempAddress;
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		isOpeningBluetooth = false;
		// The binder comes from the same process, so it is cast to get the service, which then
		// receives callbacks and is given to the receiver.
		mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
		mBluetoothLeService.setBluetoothLeServiceCallBack(this);
		mBluetoothLeReceiver.setBluetoothLeService(mBluetoothLeService);
		mBluetoothLeReceiver.setCallBack(this);
		if (!mBluetoothLeService.initialize()) {
			Log.e(TAG, "Unable to initialize Bluetooth");
			finish();
		}
		// The connect starts after DeerConst.BLUETOOTH_CONNECT_DELAY_WRISTRAP; the address check
		// shows a tip on the UI thread, and the blocking retry loop runs on its own thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (TextUtils.isEmpty(mDeviceAddress)) {
							TipsUtil.showTips(mContext, R.string.bluetooth_address_error);
						} else {
							new Thread() {
								@Override
								public void run() {
									try {
										if (mBluetoothLeService != null) {
											boolean result = false;
											int connectTimes = 0;
											isGetHistory = false;
											// Tries up to 100 times, 500 ms apart (about 50 s at
											// most), and stops early on success or pause; a
											// success on the third try costs three calls and 1.5 s
											// of sleep.
											while (!result && connectTimes < 100 && !isPaused) {
												connectTimes++;
												result = mBluetoothLeService.connect(mDeviceAddress, false);
												Thread.sleep(500);
											}

											Log.d(TAG, "Connect request result=" + result);
										}
									} catch (Exception ex) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												TipsUtil.showTips(mContext, R.string.bluetooth_address_error);
											}
										});
										ex.printStackTrace();
									}
								}
							}.start();

						}

					}
				});

			}
		}, DeerConst.BLUETOOTH_CONNECT_DELAY_WRISTRAP);
		LogUtil.d(TAG, mDeviceAddress + " is ");
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		mBluetoothLeService = null;
	}

	@Override
	public void sendCmd(int type) {

		BluetoothGatt gatt = mBluetoothLeService.getBluetoothGatt();
		// A missing GATT, service or characteristic skips the write without any notice.
		if (gatt != null) {
			BluetoothGattService service = gatt.getService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"));
			if (service != null) {
				BluetoothGattCharacteristic characteristic = service
						.getCharacteristic(UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"));
				byte[] cmd = null;
				if (characteristic != null) {
					switch (type) {
						case 0:
							cmd = BleUtil.getWristStrapCmdSycnTime20();
							break;
						case 1:
							cmd = BleUtil.getWristStrapCmdA6(0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
							break;
						case 2:
							cmd = BleUtil.getWristStrapCmdA6(1, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
							break;
						case 3:
							cmd = BleUtil.getWristStrapCmdA6(2, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
							break;
					}
					if (cmd == null) {
						LogUtil.e(TAG, "send: cmd is null");
						return;
					}
					characteristic.setValue(cmd);
					// Write type 1 is BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, so the
					// logged boolean only says whether the write was queued.
					characteristic.setWriteType(1);
					LogUtil.e(TAG, "send:" + gatt.writeCharacteristic(characteristic) + " send data");
				}
			}
		}

	}

	@Override
	public void sendCmd(byte[] cmd) {

		BluetoothGatt gatt = mBluetoothLeService.getBluetoothGatt();
		if (gatt != null) {
			BluetoothGattService service = gatt.getService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"));
			if (service != null) {
				BluetoothGattCharacteristic characteristic = service
						.getCharacteristic(UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"));
				if (characteristic != null) {
					characteristic.setValue(cmd);
					characteristic.setWriteType(1);
					LogUtil.e(TAG, "send:" + gatt.writeCharacteristic(characteristic) + " send data");
				}
			}
		}

	}

	@Override
	public void reshView(Object result, String broadCastAction) {

		if (!broadCastAction.equals("com.dalberen.qinzhou.ACTION_DATA_AVAILABLE")) {
			if (broadCastAction.equals("com.dalberen.qinzhou.ACTION_GATT_CONNECTED")) {
				mLinearConnecting.setVisibility(View.VISIBLE);
				AnimationDrawable ad = (AnimationDrawable) mImgConnecting.getDrawable();
				ad.stop();
				ad.start();
			} else if (broadCastAction.equals("com.dalberen.qinzhou.ACTION_GATT_DISCONNECTED")) {
				System.out.println("ACTION_GATT_DISCONNECTED");
				if (!isPaused) {
					if (isblueToothTurnOn) {
						if (!isOpeningBluetooth) {
							// connect
							unBindService();
							initBluetooth();
						}
					}
				}
			} else if (broadCastAction.equals("com.dalberen.qinzhou.ACTION_GATT_SERVICES_DISCOVERED")) {
				// Services found means the link is usable, so the connected icon shows and both
				// bars accept clicks.
				mImgConnected.setImageResource(R.drawable.bluetooth_connected_on_green);
				mLinearConnecting.setVisibility(View.INVISIBLE);
				isConnecting = false;
				mSportView.setProgressClickable(true);
				mSleepView.setProgressClickable(true);
			} else if (broadCastAction.equals("com.dalberen.qinzhou.ACTION_DATA_ERROR")) {
				// isError is only read by the sport bar's listener in startGetting, which counts
				// completed animation loops while it is set.
				isError = true;
				System.out.println("data: error");
			} else if (broadCastAction.equals("com.dalberen.qinzhou.ACTION_DATA_ERROR2")) {
				isError = true;
				// Resends the time-sync command (type 0) up to three times; doDescriptorWrite
				// resets the count.
				if (errorTimes < 3) {
					errorTimes++;
					sendCmd(0);
				}
			} else if (broadCastAction.equals("com.dalberen.qinzhou.ACTION_DATA_METER_KCAL")) {
				// The entity is created on the first data packet; result must be a
				// BleWristStrapEntity, and only the matching part is copied.
				if (mWristStrapEntity == null) {
					mWristStrapEntity = new BleWristStrapEntity();
				}
				mWristStrapEntity.setMeterKcal(((BleWristStrapEntity) result).getMeterKcal());
				try {
					// Pauses 300 ms on the calling thread after storing each data packet.
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else if (broadCastAction.equals("com.dalberen.qinzhou.ACTION_DATA_SPORT_DETAIL")) {
				if (mWristStrapEntity == null) {
					mWristStrapEntity = new BleWristStrapEntity();
				}
				mWristStrapEntity.setSportDetail(((BleWristStrapEntity) result).getSportDetailEntity());
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else if (broadCastAction.equals("com.dalberen.qinzhou.ACTION_DATA_SLEEP")) {
				if (mWristStrapEntity == null) {
					mWristStrapEntity = new BleWristStrapEntity();
				}
				// Sleep data is the last part: setType(-1) is called on the receiver, the combined
				// entity is shown and uploaded, and the same reset as mErrorHandler ends the
				// animation.
				mWristStrapEntity.setSleep(((BleWristStrapEntity) result).getSleepEntity());
				mBluetoothLeReceiver.setType(-1);
				setResultView(mWristStrapEntity);
				mProgressBarClickGetting = false;
				isProgressBreak = true;
				mSleepView.getProgressBar().reset();
				mSportView.getProgressBar().reset();
				mSportView.getProgressBar().setValue(0);
				mSleepView.getProgressBar().setValue(0);
				mSleepView.getProgressBar().setClickable(true);
				mSportView.getProgressBar().setClickable(true);
			} else if (broadCastAction.equals("com.dalberen.qinzhou.ACTION_DATA_SLEEP_HISTROY")) {
				// History records get deep and shallow sleep counts filled in by setSleepResult
				// before they are checked and uploaded.
				final BleWristStrapEntity entity = setSleepResult(((BleWristStrapEntity) result));
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						ArrayList<HashMap<String, Object>> paramMaps = new ArrayList<HashMap<String, Object>>();
						if (entity != null && entity.getMeterKcal() != null) {
							System.out.println("day:" + entity.getMeterKcal().dateStr);
						}
						HashMap<String, Object> map = new HashMap<String, Object>();
						// A record is rejected when the entity or its meter/kcal part is null or
						// when meter or step is negative; with meter -1, paramMaps stays empty and
						// nothing is saved.
						boolean isDataError = entity == null || entity.getMeterKcal() == null;
						if (entity != null && entity.getMeterKcal() != null && entity.getMeterKcal().meter < 0) {
							isDataError = true;
						}
						if (entity != null && entity.getMeterKcal() != null && entity.getMeterKcal().step < 0) {
							isDataError = true;
						}
						if (!isDataError) {
							map.put("userId", AccountKeeper.fetchAccountEntity(DetBLEWristStrapActivity.this).getUserId());
							map.putAll(mSportView.getWebData(entity));
							map.putAll(mSleepView.getWebData(entity));
							paramMaps.add(map);
						}
						// Uploads only when a valid record was built and isSaveHistory is false.
						if (!paramMaps.isEmpty() && !isSaveHistory) {
							System.out.println("type2");
							mLogic.saveWristStraps(DetBLEWristStrapActivity.this, paramMaps, null);
						}
					}
				}, 0);
			}
		}
	}

	@Override
	public void doAfterConnect(int status) {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (!hasNotify) {
			if (connectCharacter()) {
				hasNotify = true;
			}
		}
	}

	@Override
	public void doConnect(int status) {

	}

	@Override
	public void doDescriptorWrite(int status) {
		errorTimes = 0;
		mBluetoothLeReceiver.sendCMD(mContext, DetectKeeper.fetchWristStrapMac(getApplicationContext()));
		mProgressBarClickGetting = false;
		isProgressBreak = true;
		mSleepView.getProgressBar().reset();
		mSportView.getProgressBar().reset();
		mSportView.getProgressBar().setValue(0);
		mSleepView.getProgressBar().setValue(0);
		mSleepView.getProgressBar().setClickable(true);
		mSportView.getProgressBar().setClickable(true);
		System.out.println("data: sendcmd(0)");

	}

	private void initView() {
		// The activity is its own gesture listener, and touches on both progress bars are routed
		// to it as well so swipes over them still change pages.
		gestureDetector = new GestureDetector(this, this);

		new LinkedList<View>();

		findViewById(R.id.deer_title_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.deer_title_text)).setText("计步");
		TextView tvHistory = ((TextView) findViewById(R.id.deer_title_right_text));
		tvHistory.setVisibility(View.VISIBLE);
		tvHistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DetBLEWristStrapActivity.this, DetBleWristStrapHistoryActivity.class);
				startActivity(intent);
			}
		});
		tvHistory.setText("历史");

		mTvTip = (TextView) findViewById(R.id.tv_tip_fh);
		mLinearTvTip = findViewById(R.id.line_tv_tip);
		mLine = findViewById(R.id.line);

		mFlipper = (ViewFlipper) findViewById(R.id.vf_wriststrap);
		// The flipper holds the sport view at index 0 and the sleep view at index 1, with a third
		// inflated layout after them; setHistoryValue is called on each view here.
		mSportView = new WristStrapSportView();
		View tempView = mSportView.getInstance(this);
		mFlipper.addView(tempView);
		mSportView.setProgressClickListener(this);
		mSportView.getProgressBar().setOnTouchListener(this);
		mSportView.setHistoryValue();

		mSleepView = new WristStrapSleepView();
		tempView = mSleepView.getInstance(this);
		mFlipper.addView(tempView);
		mSleepView.setProgressClickListener(this);
		mSleepView.getProgressBar().setOnTouchListener(this);
		mSleepView.setHistoryValue();

		mTvResultTip = (TextView) findViewById(R.id.tv_result_tip);

		mLinearConnecting = (LinearLayout) findViewById(R.id.linear_connect);
		TextView connectingText = (TextView) findViewById(R.id.tv_connecting);
		connectingText.setText(R.string.deer_connect_ws);
		connectingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mImgConnecting = (ImageView) findViewById(R.id.iv_connect_loading);
		mImgConnected = (ImageView) findViewById(R.id.iv_bluetooth_connected);
		// Tapping the Bluetooth icon opens the device list for choosing another strap.
		mImgConnected.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BleUtil.startDeviceList(DetBLEWristStrapActivity.this, MyDeviceDetailActivity.class, "wrist_strap");
			}
		});

		View sleepView = LayoutInflater.from(this).inflate(R.layout.view_det_wriststrap_sleep, null);
		mFlipper.addView(sleepView);

		mIv1 = (ImageView) findViewById(R.id.iv1);
		mIv2 = (ImageView) findViewById(R.id.iv2);
	}

	private void init() {
		// Reads the stored MAC and creates the receiver that onResume registers; the bars stay
		// disabled and the connecting animation runs until services are discovered.
		mDeviceAddress = DetectKeeper.fetchWristStrapMac(this);
		mBluetoothLeReceiver = new BluetoothWristStrapReceiver();
		isConnecting = true;
		if (isConnecting) {
			mSportView.setProgressClickable(false);
			mSleepView.setProgressClickable(false);
		}
		mLinearConnecting.setVisibility(View.VISIBLE);
		AnimationDrawable ad = (AnimationDrawable) mImgConnecting.getDrawable();
		ad.start();
	}

	@Override
	public void finish() {
		flag = false;
		super.finish();
	}

	/**
	 * Turns on notifications for characteristic fff1 of service fff0 and returns whatever the
	 * service reports.
	 */
	private boolean connectCharacter() {
		return mBluetoothLeService.setCharacteristicNotification("0000fff0-0000-1000-8000-00805f9b34fb",
				"0000fff1-0000-1000-8000-00805f9b34fb", true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pb_wriststrap:
		case R.id.pb_wriststrap_sleep:
			if (!mProgressBarClickGetting) {
				sendCmd(1);
				mProgressBarClickGetting = true;
				isProgressBreak = false;
				startGetting();
			}
			break;
		}
	}

	/**
	 * Both views always render the entity; the upload holds userId plus both views' web data and
	 * is skipped only when meter or step is negative, so step -5 updates the screen but saves
	 * nothing.
	 */
	private void setResultView(BleWristStrapEntity mWristStrapEntity) {
		mSportView.setResultView(mWristStrapEntity);
		mSleepView.setResultView(mWristStrapEntity);

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", AccountKeeper.fetchAccountEntity(this).getUserId());
		map.putAll(mSportView.getWebData(mWristStrapEntity));
		map.putAll(mSleepView.getWebData(mWristStrapEntity));
		ArrayList<HashMap<String, Object>> paramMaps = new ArrayList<HashMap<String, Object>>();
		paramMaps.add(map);
		if ((mWristStrapEntity != null && mWristStrapEntity.getMeterKcal() != null && mWristStrapEntity.getMeterKcal().meter < 0)
				|| (mWristStrapEntity != null && mWristStrapEntity.getMeterKcal() != null && mWristStrapEntity
						.getMeterKcal().step < 0)) {

		} else {
			mLogic.saveWristStraps(this, paramMaps, null);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		System.out.println("onFling:" + (e2.getX() - e1.getX()));
		if (e2.getX() - e1.getX() > 120 && mFlipperIndex == 1) {
			Animation rInAnim = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
			Animation rOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
			mFlipper.setInAnimation(rInAnim);
			mFlipper.setOutAnimation(rOutAnim);
			mFlipper.showPrevious();
			mFlipperIndex--;
			((TextView) findViewById(R.id.deer_title_text)).setText("计步");
			mIv1.setImageResource(R.color.text_green);
			mIv2.setImageResource(R.color.flipper_gray);
		} else if (e2.getX() - e1.getX() < -120 && mFlipperIndex == 0) {
			Animation lInAnim = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
			Animation lOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
			mFlipper.setInAnimation(lInAnim);
			mFlipper.setOutAnimation(lOutAnim);
			mFlipper.showNext();
			mFlipperIndex++;
			((TextView) findViewById(R.id.deer_title_text)).setText("睡眠");
			mIv1.setImageResource(R.color.flipper_gray);
			mIv2.setImageResource(R.color.text_green);
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		return gestureDetector.onTouchEvent(e);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Builds a loop animation: each bar animates to 100, its listener sets an end flag, and the
	 * polling thread sees the flag and posts a message that resets and replays the bar, until
	 * isProgressBreak is set.
	 */
	private void startGetting() {
		mSportView.getProgressBar().setClickable(false);
		mSportView.getProgressBar().setValue(100);
		mSportView.getProgressBar().setOnValueChangeListener(new DashedCircularProgress.OnValueChangeListener() {

			@Override
			public void onValueChange(float value) {
				// While isError is set, the eleventh completed loop (countError above 10) sends
				// mErrorHandler, which stops the loop and resets the count.
				if (value == 100) {
					isProgressEnd = true;
					if (isError) {
						countError++;
						if (countError > 10) {
							mErrorHandler.sendEmptyMessage(0);
							countError = 0;
						}
					}
				}
			}
		});
		mSleepView.getProgressBar().setClickable(false);
		mSleepView.getProgressBar().setValue(100);
		mSleepView.getProgressBar().setOnValueChangeListener(new DashedCircularProgress.OnValueChangeListener() {

			@Override
			public void onValueChange(float value) {
				if (value == 100) {
					isProgressSleepEnd = true;
				}
			}
		});

		// These handlers are created on the UI thread, so messages from the polling thread reset
		// the bars on that thread.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				mSportView.getProgressBar().reset();
				mSportView.getProgressBar().setValue(100);
			}
		};

		final Handler handlerSleep = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				mSleepView.getProgressBar().reset();
				mSleepView.getProgressBar().setValue(100);
			}
		};

		new Thread() {

			@Override
			public void run() {
				// Spins without sleeping until isProgressBreak is set by sleep data,
				// mErrorHandler, doDescriptorWrite or onDestroy.
				while (!isProgressBreak) {
					if (isProgressEnd) {
						handler.sendEmptyMessage(0);
						isProgressEnd = false;
					}
					if (isProgressSleepEnd) {
						handlerSleep.sendEmptyMessage(0);
						isProgressSleepEnd = false;
					}
				}
			}

		}.start();
	}

	/**
	 * Turns the adapter off only if one was found and Bluetooth was off before this activity
	 * started.
	 */
	private void disableBluetooth() {
		if (mBTAdapter != null) {
			if (!isDefBluetooth) {
				if (mBluetoothLeService != null) {
					mBluetoothLeService.disconnect();
				}
				mBTAdapter.disable();
			}
		}
	}

	/**
	 * Runs on a worker thread: uses the BluetoothManager's adapter when available, otherwise the
	 * default one; if Bluetooth is off it requests enable and waits 1 s when the request is
	 * accepted, then binds the service, or finishes if Bluetooth stays off.
	 */
	private void initBluetooth() {
		new Thread() {
			@Override
			public void run() {

				if (BleUtil.isBLESupported(DetBLEWristStrapActivity.this)) {
					mBTAdapter = BluetoothAdapter.getDefaultAdapter();
					BluetoothManager manager = BleUtil.getManager(DetBLEWristStrapActivity.this);
					if (manager != null) {
						mBTAdapter = manager.getAdapter();
					}

					if (mBTAdapter != null) {
						boolean isEnabled = mBTAdapter.isEnabled();
						if (!isEnabled) {
							if (mBTAdapter != null) {
								LogUtil.d(TAG, "initBluetooth open the bluetooth switch");
								isOpeningBluetooth = true;
								isEnabled = mBTAdapter.enable();
								if (isEnabled) {
									try {
										Thread.sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
						}

						if (isEnabled) {
							bindService();
						} else {
							finish();
						}
					}
					LogUtil.d(TAG, "isDefBluetooth=" + isDefBluetooth);
				}
			}
		}.start();
	}

	/**
	 * Uses the same adapter lookup as initBluetooth, keeps the adapter in mBTAdapter and reports
	 * whether it is currently enabled.
	 */
	private boolean isDefBluetooth() {
		if (!BleUtil.isBLESupported(this)) {
			return false;
		}
		mBTAdapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothManager manager = BleUtil.getManager(this);
		if (manager != null) {
			mBTAdapter = manager.getAdapter();
		}
		return mBTAdapter.isEnabled();
	}

	@Override
	public void bluetoothTurnOn() {
		// 蓝牙开启
		isblueToothTurnOn = true;
		isOpeningBluetooth = false;
	}

	@Override
	public void bluetoothTurnOff() {
		isblueToothTurnOn = false;
		unBindService();
		if (!isFinish && !isOpeningBluetooth) {
			initBluetooth();
		}
	}

	/**
	 * Compares the record's month and day with those of now minus 86400000 ms (24 hours);
	 * Time.month starts at 0, hence the +1, so on March 1 it matches month 2 and day 28 or 29. The
	 * year is not checked.
	 */
	private boolean isYesterdayHistory(BleWristStrapEntity entity) {
		if (entity != null) {
			long yesterdayTime = System.currentTimeMillis() - 86400000L;
			Time time = new Time();
			time.set(yesterdayTime);
			if ((time.month + 1) == entity.getMeterKcal().month && time.monthDay == entity.getMeterKcal().day) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Expands each sleep byte through BleUtil.binaryToInt and counts values 1 as shallow and 2 as
	 * deep, ignoring others; if a byte gave {1,2,0,2}, that adds 1 shallow and 2 deep. The counts
	 * are stored in the same entity, which is returned; with no sleep part the entity is returned
	 * unchanged.
	 */
	private BleWristStrapEntity setSleepResult(BleWristStrapEntity mWristStrapEntity) {
		BleWristStrapEntity.SleepEntity sleepEntity = mWristStrapEntity.getSleepEntity();
		if (sleepEntity != null) {
			byte[] sleepBytes = sleepEntity.sleeps;
			int deepSleepTemp = 0;
			int shallowTemp = 0;
			for (int i = 0; i < sleepBytes.length; i++) {
				int[] perSleep = BleUtil.binaryToInt(sleepBytes[i]);
				for (int j = 0; j < perSleep.length; j++) {
					switch (perSleep[j]) {
					case 1:
						// shallow sleep
						shallowTemp++;
						break;
					case 2:
						// deep sleep
						deepSleepTemp++;
						break;
					}
				}
			}
			sleepEntity.deepSleep = deepSleepTemp;
			sleepEntity.shallowSleep = shallowTemp;
			return mWristStrapEntity;
		}
		return mWristStrapEntity;
	}
}
