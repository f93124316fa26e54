/*
 * Runs a blood-pressure measurement against a Bluetooth LE cuff whose address is stored by
 * DetectKeeper. A worker thread turns the adapter on if needed and binds BluetoothLeService, and
 * the bound service is asked to connect with retries. GATT events come back through
 * BluetoothBloodPressReceiver into reshView. Tapping the progress ring enables notifications and,
 * 300 ms later, writes a start command. Pressure packets update the live reading; the final packet
 * fills the values, picks one of six result levels, sends an end command and offers to upload.
 * Shared flags (isOpeningBluetooth, isPaused, isFinish, isProgressBreak) coordinate the lifecycle
 * callbacks, the reconnect path and the progress-restart thread.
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
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberen.hospital.im.common.dialog.ECProgressDialog;
import com.dalberen.hospital.im.common.utils.ToastUtil;
import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.DeerConst;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.account.AccountKeeper;
import com.dalberen.qinzhou.advisory.AdvisoryIndexActivity;
import com.dalberen.qinzhou.common.views.DeerAlertDialog;
import com.dalberen.qinzhou.common.views.progressbar.DashedCircularProgress;
import com.dalberen.qinzhou.mine.device.MyDeviceDetailActivity;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.logic.DetectLogic;
import com.dalberen.qinzhou.receiver.BluetoothBloodPressReceiver;
import com.dalberen.qinzhou.receiver.BluetoothLeReceiverCallBack;
import com.dalberen.qinzhou.service.BluetoothLeService;
import com.dalberen.qinzhou.util.BleUtil;
import com.dalberen.qinzhou.util.DeerDateUtil;
import com.dalberen.qinzhou.util.LogUtil;
import com.dalberen.qinzhou.util.TipsUtil;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 血压检测
 */
@SuppressLint("NewApi")
public class DetBLEBloodPressActivity extends BaseActivity implements View.OnClickListener, ServiceConnection, BluetoothLeReceiverCallBack, BluetoothLeService.BluetoothLeServiceCallBack {
    private String TAG = getClass().getName();
    /**
     * Connecting animation taken lazily from mImgConnecting; it is started while a connection is
     * pending and stopped once services are discovered.
     */
    private AnimationDrawable ad;
    private DashedCircularProgress mProgressBar;
    private TextView mTvAirPress;
    private TextView mTvTip;
    private TextView mTvSystolic;
    private TextView mTvDiastolic;
    private TextView mTvHeartRate;
    private LinearLayout mLinearConnecting;
    private LinearLayout mLinearResultTip;
    private TextView mTvResultTip;
    private ImageView mImgConnected;
    private ImageView mImgConnecting;
    private Button mBtTip;

    /**
     * Set on the worker thread just before the adapter is enabled, and cleared in
     * onServiceConnected, onPause and bluetoothTurnOn; while it is true, onResume, the disconnect
     * handling and bluetoothTurnOff do not call initBluetooth again.
     */
    private boolean isOpeningBluetooth;

    /**
     * Written by the ring's value listener when the animation reaches 100 and read and cleared by
     * the loop thread in startCheck, so it is volatile.
     */
    private volatile boolean isProgressEnd = false;
    /**
     * Ends the loop thread started by startCheck; set on disconnect, final result and destroy,
     * cleared when a new measurement starts.
     */
    private volatile boolean isProgressBreak = false;
    /**
     * Set as soon as bindService is requested, before onServiceConnected, so repeated calls from
     * initBluetooth bind only once until unBindService clears it.
     */
    private boolean isBindService;

    /**
     * Copied from DetectKeeper in init and replaced in onActivityResult when a different device is
     * chosen; the connect retry reads this field on every attempt.
     */
    private String mDeviceAddress;
    private BluetoothLeService mBluetoothLeService;
    
    /**
     * Request code that onActivityResult reacts to after the device list returns RESULT_OK.
     */
    public static final int REQUEST_DEVICELIST = 0x100;

    private boolean isConnecting = false;
    private boolean isInit = false;
    /**
     * Lets showFinalResult act once per measurement even if several final packets arrive;
     * startCheck clears it.
     */
    private boolean hasShowResult = false;

    PowerManager powerManager = null;
    PowerManager.WakeLock wakeLock = null;
    /**
     * Title of the last classification, copied into resultEntity before the advisory screen opens.
     */
    private String resultTip = "";

    /**
     * One arrow per result level; setResultLevelArrow shows at most one of the six.
     */
    private View arrowLevel1 = null;
    private View arrowLevel2 = null;
    private View arrowLevel3 = null;
    private View arrowLevel4 = null;
    private View arrowLevel5 = null;
    private View arrowLevel6 = null;
    private LinearLayout resultTipsLayout = null;
    private ImageView resultTipsImage = null;
    //当用户的手机蓝牙开关就是开着的，在退出程序不需要关闭手机蓝牙
    private boolean isDefBluetooth = false;
    /**
     * Resolved in isDefBluetooth and again in initBluetooth, preferring the BluetoothManager's
     * adapter over the default one; disableBluetooth uses it on destroy.
     */
    private BluetoothAdapter mBTAdapter;
    
    /**
     * Set by setTipText: true for levels 1, 4, 5 and 6. It decides whether the ask button appears
     * once the user agrees to save.
     */
    private boolean isShowButton;
    /**
     * Last final result; the upload adds the server id and time, and startAdvisoryIndexActivity
     * passes it on.
     */
    private BleBloodPressEntity resultEntity;
    
    /**
     * Created only in init, so it stays null until a device address exists; it is registered on
     * resume and unregistered on pause.
     */
    private BluetoothBloodPressReceiver mBluetoothLeReceiver;
    
    /**
     * Set in onDestroy; suppresses the delayed save dialog and any reconnect attempt after the
     * screen is gone.
     */
    private boolean isFinish;
    
    /**
     * Null before any failure and again when the user confirms saving; holds the error message
     * after a failed upload, which is what lets startAdvisoryActivity retry the upload.
     */
    private String params;
    
    /**
     * Lets the disconnect broadcast that onPause itself causes skip the reconnect cycle.
     */
    private boolean isPaused;
    
    private DetectLogic mLogic;
    
    /**
     * Upload progress dialog, created on first retry and reused.
     */
    private ECProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_det_bloodpress);
        initView();
        mLogic = new DetectLogic();
        //判断设备是否支持蓝牙
        if (!BleUtil.isBLESupported(this)) {
            // Without BLE support both the device icon and the ring stay unclickable, so no
            // measurement can start.
            BleUtil.isBLESupportedTip(this);
            mImgConnected.setClickable(false);
            mProgressBar.setClickable(false);
        } else {
            // Records whether Bluetooth was already on when the screen opened, so disableBluetooth
            // only turns off an adapter this screen switched on.
            isDefBluetooth = isDefBluetooth();
            // With no saved cuff address the user is sent to the device list and the ring stays
            // disabled; init then runs from onActivityResult when mDeviceAddress is still empty.
            if(TextUtils.isEmpty(DetectKeeper.fetchBloodPressMac(getApplicationContext()))){
                mProgressBar.setClickable(false);
                BleUtil.startDeviceList(this, MyDeviceDetailActivity.class,"blood_press");
            }else{
            	init();
            }
        	// Screen stays on while measuring; onDestroy clears the flag.
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        // Nothing starts until a device address is stored. The receiver is registered on each
        // resume to match the unregister in onPause, since unregisterReceiver throws for a
        // receiver that is not registered.
        if(TextUtils.isEmpty(DetectKeeper.fetchBloodPressMac(getApplicationContext()))){
        }else{
        	if (mBluetoothLeReceiver != null) {
        		registerReceiver(mBluetoothLeReceiver, BluetoothLeService.makeGattUpdateIntentFilter());
        	}
        	// Skipped while a previous initBluetooth is still turning the adapter on, so the
        	// adapter is not enabled twice.
        	if (!isOpeningBluetooth) {
        		initBluetooth();
        	}
        }
    }


    /**
     * Called from the initBluetooth worker thread; the binding uses this activity as the
     * ServiceConnection, and BIND_AUTO_CREATE creates the service if needed, which leads to
     * onServiceConnected.
     */
    public void bindService(){
    	if(!TextUtils.isEmpty(DetectKeeper.fetchBloodPressMac(getApplicationContext()))){
            if (!isBindService) {
            	System.out.println("bindService"+isBindService);
            	Intent gattServiceIntent = new Intent(this,
            			BluetoothLeService.class);
            	bindService(gattServiceIntent, this, BIND_AUTO_CREATE);
            	isBindService = true;
            }
        }
    }
    
    /**
     * Unbinds only if bound, then switches the icon to disconnected and restarts the connecting
     * animation; the UI part runs only while a service reference is held.
     */
    public void unBindService(){
    	if(mBluetoothLeService!=null){
    		if(isBindService){
    			unbindService(this);
    			isBindService = false;
    		}
    		mImgConnected.setImageResource(R.drawable.bluetooth_connected_off);
        	mLinearConnecting.setVisibility(View.VISIBLE);
        	if (ad == null) {
        		ad = (AnimationDrawable) mImgConnecting.getDrawable();
        	}
    		if (!ad.isRunning()) {
    			ad.start();
    		}
    	}
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing isOpeningBluetooth lets the next onResume call initBluetooth again. isPaused is
        // set before unbinding so the resulting disconnect broadcast does not start a reconnect.
        isOpeningBluetooth = false;
        mProgressBar.setClickable(false);
        if (mBluetoothLeService != null) {
            mBluetoothLeService.disconnect();
        }
        isPaused = true;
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
        // Teardown order: close the GATT link (exceptions are only printed so the rest still
        // runs), stop the progress thread, mark finished to block dialogs and reconnects, then
        // restore the adapter's original state.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (mBluetoothLeService != null) {
        	try {
        		//断开蓝牙链接
        		mBluetoothLeService.disconnect();
        		mBluetoothLeService.close();
        	} catch (Exception ex) {
        		ex.printStackTrace();
        	}
        }
        mBluetoothLeService = null;
        isProgressBreak = true;
        isFinish = true;
        disableBluetooth();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On the first selection, mDeviceAddress is empty and init runs; onResume, which Android
        // calls after onActivityResult, then registers the receiver and starts Bluetooth.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUEST_DEVICELIST:
                if(TextUtils.isEmpty(mDeviceAddress)){
                	init();
                }else{
                	// When a different device was chosen, the current GATT link is dropped and the
                	// address swapped. The retry runnable reads mDeviceAddress each time, so later
                	// connects use the new cuff.
                	String tempAddress = DetectKeeper.fetchBloodPressMac(this);
                	if(!mDeviceAddress.equals(tempAddress)){
                		isInit = false;
                		if(mBluetoothLeService!=null){
                			mBluetoothLeService.disconnect();
                		}
                		mDeviceAddress = tempAddress;
                	}
                }
                break;
            }
        }
    }
    
    /**
     * Loads the stored address and creates the receiver that onResume will register. The ring
     * stays disabled until doAfterConnect, and the connecting animation shows meanwhile.
     */
    private void init(){
    	mDeviceAddress = DetectKeeper.fetchBloodPressMac(this);
    	mBluetoothLeReceiver = new BluetoothBloodPressReceiver();
    	isConnecting = true;
        if (isConnecting) {
        	mProgressBar.setClickable(false);
        }
        mLinearConnecting.setVisibility(View.VISIBLE);
        if (ad == null) {
        	ad = (AnimationDrawable) mImgConnecting.getDrawable();
        }
        if (!ad.isRunning()) {
        	ad.start();
        }
    }

    private void initView() {
        mProgressBar = (DashedCircularProgress) findViewById(R.id.pb_bloodpress);
        mTvAirPress = (TextView) findViewById(R.id.tv_air_press);
        mTvTip = (TextView) findViewById(R.id.tv_tip);
        mTvSystolic = (TextView) findViewById(R.id.tv_systolic);
        mTvDiastolic = (TextView) findViewById(R.id.tv_diastolic);
        mTvHeartRate = (TextView) findViewById(R.id.tv_heartrate);
        mBtTip = (Button) findViewById(R.id.bt_ask);
        // Hidden until the user agrees to save a result whose level sets isShowButton.
        mBtTip.setVisibility(View.GONE);
        mBtTip.setOnClickListener(this);
        mLinearConnecting = (LinearLayout) findViewById(R.id.linear_connect);
        mImgConnecting = (ImageView) findViewById(R.id.iv_connect_loading);
        mImgConnected = (ImageView) findViewById(R.id.iv_bluetooth_connected);
        
        // The Bluetooth icon reopens the device list at any time so another cuff can be picked.
        mImgConnected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BleUtil.startDeviceList(DetBLEBloodPressActivity.this, MyDeviceDetailActivity.class,"blood_press");
			}
		});
        
        // Starts a measurement. It first enables notifications on characteristic 00001002 of
        // service 00001000, then waits 300 ms: the event is emitted on an io thread, delayed, and
        // observed on the main thread so the UI updates and the start command run there.
        mProgressBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isInit){
					isInit = true;
				}
				mLinearResultTip.setVisibility(View.GONE);
				mBluetoothLeService.setCharacteristicNotification("00001000-0000-1000-8000-00805f9b34fb", "00001002-0000-1000-8000-00805f9b34fb", true);
				Observable.create(new Observable.OnSubscribe<String>() {//delay 会启动新的子线程
					@Override
					public void call(Subscriber<? super String> subscriber) {
						subscriber.onNext("");
						subscriber.onCompleted();
					}
				}).subscribeOn(Schedulers.io()).delay(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
					@Override
					public void call(String text) {
						//发送蓝牙开始命令
						setResetText();
						startCheck();
					}
				});
			}
        });

        // Shows the idle prompt and zeroed values before any device connects.
        setResetText();

        findViewById(R.id.deer_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DetBLEBloodPressActivity.this.finish();
			}
		});
        ((TextView)findViewById(R.id.deer_title_text)).setText("血压检测");
        TextView tvHistory = ((TextView)findViewById(R.id.deer_title_right_text));
        tvHistory.setVisibility(View.VISIBLE);
        tvHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DetBLEBloodPressActivity.this, DetBLEBloodPressHistoryActivity.class);
				startActivity(intent);
			}
		});
        tvHistory.setText("历史");

        mLinearResultTip = (LinearLayout) findViewById(R.id.linear_result_tip);
        mTvResultTip = (TextView) findViewById(R.id.tv_result_tip);
        // Caches the six level arrows and the result banner used by setTipText.
        initResultTipsView();
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder service) {
        // The service is bound, so the adapter opening is over. The service and receiver both call
        // back into this activity, and the receiver needs the service reference. A failed
        // initialize closes the screen.
        isOpeningBluetooth = false;
        mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
        mBluetoothLeService.setBluetoothLeServiceCallBack(this);
        mBluetoothLeReceiver.setBluetoothLeService(mBluetoothLeService);
        mBluetoothLeReceiver.setCallBack(this);
        if (!mBluetoothLeService.initialize()) {
            Log.e(TAG, "Unable to initialize Bluetooth");
            finish();
        }

        // First connect attempt runs after DeerConst.BLUETOOTH_CONNECT_DELAY. connectTimes lives
        // in the anonymous Runnable, so it survives reposts: after the 100th failed call it reads
        // 100 and no repost happens. In the worst case that adds about 99 × 500 ms ≈ 49.5 s after
        // the first try.
        new Handler().postDelayed(new Runnable() {
            private int connectTimes = 0;
            public void run() {
                if (TextUtils.isEmpty(mDeviceAddress)) {
                    TipsUtil.showTips(mContext, R.string.bluetooth_address_error);
                } else {
                    try {
                        if (mBluetoothLeService != null) {
                            // 连接失败时重试，最多100次
                            boolean result = mBluetoothLeService.connect(mDeviceAddress, false);
                            connectTimes++;
                            if (!result && connectTimes < 100) {
                                new Handler().postDelayed(this, 500);
                            }
                            Log.d(TAG, "Connect request result=" + result);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        TipsUtil.showTips(mContext, R.string.bluetooth_address_error);
                    }
                }
            }
        }, DeerConst.BLUETOOTH_CONNECT_DELAY);
        LogUtil.d(TAG, mDeviceAddress + " is ");
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Dropping the reference makes the null checks in sendCmd, onPause and onDestroy skip GATT
        // work.
        mBluetoothLeService = null;
    }

    @Override
    public void sendCmd(int type) {
        if (mBluetoothLeService != null) {
            byte[] endDataByte = BleUtil.getSystemdate((byte) 0x5A, (byte) 0x0B, (byte) 0x05);
            BluetoothGatt gatt = mBluetoothLeService.getBluetoothGatt();
            if (gatt != null && endDataByte.length != 0) {
                BluetoothGattService service = gatt.getService(UUID.fromString("00001000-0000-1000-8000-00805f9b34fb"));
                if (service != null) {
                    BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString("00001001-0000-1000-8000-00805f9b34fb"));
                    if (characteristic != null) {
                        characteristic.setValue(endDataByte);
                        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                        LogUtil.e(TAG, new StringBuilder().append(gatt.writeCharacteristic(characteristic)).append(" send data").toString());
                    }
                }
            }
        }
    }

    @Override
    public void sendCmd(byte[] bytes) {

    }

    /**
     * Follows the same write path as sendCmd; only the last byte given to getSystemdate differs.
     * It is sent right after the final result is shown.
     */
    private void sendEndCmd() {
        byte[] endDataByte = BleUtil.getSystemdate((byte) 0x5A, (byte) 0x0B, (byte) 0x06);
        BluetoothGatt gatt = mBluetoothLeService.getBluetoothGatt();
        if (gatt != null && endDataByte.length != 0) {
            BluetoothGattService service = gatt.getService(UUID.fromString("00001000-0000-1000-8000-00805f9b34fb"));
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString("00001001-0000-1000-8000-00805f9b34fb"));
                if (characteristic != null) {
                    characteristic.setValue(endDataByte);
                    characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    LogUtil.e(TAG, new StringBuilder().append(gatt.writeCharacteristic(characteristic)).append(" send data").toString());
                }
            }
        }
    }

    @Override
    public void reshView(Object result, String broadCastAction) {
        // Called by the receiver for each GATT broadcast. Data packets are cast to
        // BleBloodPressEntity: type 0x02 updates the live cuff pressure, 0x05 finishes the
        // measurement, and other types are ignored.
        if (broadCastAction.equals("com.dalberen.qinzhou.ACTION_DATA_AVAILABLE")) {
            BleBloodPressEntity entity = (BleBloodPressEntity) result;
            switch (entity.getPackType()) {
            case 0x02:
                showAirPressResult(entity);
                break;
            case 0x05:
                showFinalResult(entity);
                sendEndCmd();
                break;
            }
        } else if (broadCastAction.equals("com.dalberen.qinzhou.ACTION_GATT_CONNECTED")) {
        } else if(broadCastAction.equals("com.dalberen.qinzhou.ACTION_GATT_DISCONNECTED")) {
        	// Any disconnect stops the progress loop, zeroes the display and disables the ring.
        	isProgressBreak = true;
            setResetText();
            mProgressBar.reset();
            mProgressBar.setValue(0);
            mProgressBar.setClickable(false);
            mImgConnected.setImageResource(R.drawable.bluetooth_connected_off);
            // Reconnects only while visible, not destroyed and not already opening the adapter. It
            // unbinds, disconnects and re-registers the receiver, then initBluetooth rebinds,
            // which leads again to onServiceConnected and the connect retries.
            if(!isFinish&&!isPaused&&!isOpeningBluetooth){
                mLinearConnecting.setVisibility(View.VISIBLE);
            	unBindService();
            	if(mBluetoothLeService!=null){
            		//断开蓝牙链接
            		mBluetoothLeService.disconnect();
            	}
            	
            	if (mBluetoothLeReceiver != null) {
            		unregisterReceiver(mBluetoothLeReceiver);
            	}
            	if(!TextUtils.isEmpty(DetectKeeper.fetchBloodPressMac(getApplicationContext()))){
            		if (mBluetoothLeReceiver != null) {
            			registerReceiver(mBluetoothLeReceiver, BluetoothLeService.makeGattUpdateIntentFilter());
            		}
            		if (!isOpeningBluetooth) {
            			initBluetooth();
            		}
            	}
            }
        } else if (broadCastAction.equals("com.dalberen.qinzhou.ACTION_GATT_SERVICES_DISCOVERED")) {
            // Services found: green icon, animation stopped. The ring is still not clickable here;
            // doAfterConnect enables it.
            mImgConnected.setImageResource(R.drawable.bluetooth_connected_on_green);
            mLinearConnecting.setVisibility(View.GONE);
            if (ad == null) {
                ad = (AnimationDrawable) mImgConnecting.getDrawable();
            }
            if (ad.isRunning()) {
                ad.stop();
            }
            setResetText();
            isConnecting = false;
        }
    }

    @Override
    public void doAfterConnect(int successed) {
        // Only this service callback makes the ring clickable; every other path disables it, so a
        // measurement can start only after the service reports the connection ready.
        mProgressBar.setClickable(true);
        isConnecting = false;
    }

    @Override
    public void doConnect(int successed) {
    }

    @Override
    public void doDescriptorWrite(int successed) {

    }

    /**
     * Runs on the main thread via the 300 ms delayed subscription.
     */
    private void startCheck() {

        isProgressBreak = false;
        hasShowResult = false;
        setCheckingText();
        mProgressBar.setClickable(false);
        // Setting 100 animates the dashed ring; the listener below flags its arrival at 100.
        mProgressBar.setValue(100);
        mProgressBar.setOnValueChangeListener(new DashedCircularProgress.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                System.out.println(value);
                if (value == 100) {
                    isProgressEnd = true;
                }
            }
        });

        // Created on the main thread, so handleMessage resets and restarts the ring animation
        // there.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                mProgressBar.reset();
                mProgressBar.setValue(100);
            }
        };

        // Loops until isProgressBreak is set, turning each end-of-animation flag into a restart
        // message. The ring keeps cycling until the final result, a disconnect or destroy.
        new Thread() {
            public void run() {
                while (!isProgressBreak) {
                    if (isProgressEnd) {
                        handler.sendEmptyMessage(0);
                        isProgressEnd = false;
                    }
                }
            }
        }.start();
        
        // The start command goes out after the loop and listener are in place, so progress is
        // already animating when packets arrive.
        sendCmd(0);
        mLinearResultTip.setVisibility(View.GONE);
    }

    private void setResetText() {
        // Idle state uses the smaller 30sp dimension; setCheckingText and showAirPressResult
        // switch to 50sp for numeric pressure.
        float size30 = getResources().getDimension(R.dimen.sp30);
        mTvAirPress.setTextSize(TypedValue.COMPLEX_UNIT_PX, size30);
        mTvAirPress.setText("开始检测");
        mTvTip.setText("请保持手臂平稳，放置于血压设备。");
        mTvSystolic.setText("0");
        mTvDiastolic.setText("0");
        mTvHeartRate.setText("0");
    }

    private void setCheckingText() {
        float size50 = getResources().getDimension(R.dimen.sp50);
        mTvAirPress.setTextSize(TypedValue.COMPLEX_UNIT_PX, size50);
        mTvAirPress.setText("");
        mTvTip.setText("正在检测中, 请保持手臂平稳......");
    }

    private void showAirPressResult(BleBloodPressEntity result) {
        float size50 = getResources().getDimension(R.dimen.sp50);
        mTvAirPress.setTextSize(TypedValue.COMPLEX_UNIT_PX, size50);
        // Shows the cuff pressure string exactly as the entity provides it.
        mTvAirPress.setText(result.getAirPress());
    }

    private void showFinalResult(BleBloodPressEntity result) {
    	// Duplicate final packets are ignored until startCheck clears hasShowResult.
    	if (hasShowResult) return;
    	mProgressBar.reset();
        mTvSystolic.setText(result.getSystolic());
        mTvDiastolic.setText(result.getDiastolic());
        mTvHeartRate.setText(result.getHeartRate());
        // setTipText also puts the level title into mTvAirPress; the size change below then
        // shrinks that title to 30sp.
        setTipText(result);
        float size30 = getResources().getDimension(R.dimen.sp30);
        mTvAirPress.setTextSize(TypedValue.COMPLEX_UNIT_PX, size30);
        mTvTip.setText("检测完毕");
        // Stops the restart loop and disables the ring; a new measurement needs another
        // doAfterConnect.
        isProgressBreak = true;
        hasShowResult = true;
        mProgressBar.setClickable(false);
        mProgressBar.reset();
        mProgressBar.setValue(0);
        mLinearResultTip.setVisibility(View.VISIBLE);
        resultEntity = result;
        // Local time is used until a successful upload replaces it with the server's device time.
        resultEntity.setDeviceTime(DeerDateUtil.getCurrentDate());
        saveData(result);
    }
    	
    	/**
    	 * Emits once on an io thread, waits 2 s, and shows a save prompt on the main thread unless
    	 * the screen was destroyed. Confirming shows the ask button per isShowButton, clears
    	 * params to mark the upload as pending, and uploads diastolic, systolic and heart rate in
    	 * that order with the user id. Success stores the server id and time, and failure keeps
    	 * the error for a retry.
    	 */
    	private void saveData(final BleBloodPressEntity result){
	    	Observable.create(new Observable.OnSubscribe<Void>() {
				@Override
				public void call(Subscriber<? super Void> subscriber) {
					subscriber.onNext(null);
					subscriber.onCompleted();
				}
			}).subscribeOn(Schedulers.io()).delay(2000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
				@Override
				public void call(Void nothing) {
					if(!isFinish){
						DeerAlertDialog dialog = new DeerAlertDialog(DetBLEBloodPressActivity.this, getString(R.string.detect_save_or_not), null, "否", new DeerAlertDialog.Callback() {
							@Override
							public boolean onOk() {
								if (isShowButton) mBtTip.setVisibility(View.VISIBLE);
								else mBtTip.setVisibility(View.GONE);
								params = null;
								mLogic.saveBloodmeter(DetBLEBloodPressActivity.this,null, AccountKeeper.fetchAccountEntity(DetBLEBloodPressActivity.this).getUserId(), null, null, 
										result.getDiastolic(), result.getSystolic(), result.getHeartRate(), new NetCallBack<BleBloodPressEntity>(){
	
									@Override
									public void onSuccess(BleBloodPressEntity result) {
										if(result!=null){
											resultEntity.setBloodmeter_id(result.getBloodmeter_id());
											resultEntity.setDeviceTime(result.getDeviceTime());
										}
									}
	
									@Override
									public void onFailed(int ret, String errMsg) {
										params = errMsg;
									}
								});
								return false;
							}
				
							@Override
							public void onCancel() {
								
							}
						});
						dialog.setCancelble(true);
						dialog.show();
					}
				}
			});
    }

    private void setTipText(BleBloodPressEntity result) {
        // Both readings are parsed as doubles; a non-numeric string makes Double.parseDouble throw
        // NumberFormatException.
        double systolic = Double.parseDouble(result.getSystolic());
        double diastolic = Double.parseDouble(result.getDiastolic());
        String airPressTitle = "";
        String resultTips = "";
        int levelType = 0;
        int iconRes = 0;
        int bgColor = 0;
        // Branches are tested top-down, so order decides the level. For example, 150/85 gives
        // level 1 (isolated systolic) rather than 4, 130/85 gives level 3, 145/95 gives 4 and
        // 170/105 gives 5. Even 185/80 gives level 1, because that branch comes before level 6.
        // The final else is reached only when every comparison fails, as with NaN.
        if (systolic < 120 && diastolic < 80) {
        	airPressTitle = "正常血压";
        	resultTips = "您的身体非常健康，继续保持合理作息规律。";
        	levelType = 2;
        	iconRes = R.drawable.icon_detect_result_level2;
        	bgColor = R.color.detect_result_bg_level_2;
        	isShowButton = false;
        } else if (systolic >= 140 && diastolic <= 90) {
        	airPressTitle = "单纯收缩期\n高血压";
        	resultTips = "请休息后再次进行测量，如多次如此，请尽快就医治疗。";
        	levelType = 1;
        	iconRes = R.drawable.icon_detect_result_level1;
        	bgColor = R.color.detect_result_bg_level_1;
        	isShowButton = true;
        } else if (systolic < 140 && diastolic < 90) {
        	airPressTitle = "正常高值";
        	resultTips = "您的身体处于亚健康状态，请保持合理作息规律。";
        	levelType = 3;
        	iconRes = R.drawable.icon_detect_result_level3;
        	bgColor = R.color.detect_result_bg_level_3;
        	isShowButton = false;
        } else if (systolic < 160 && diastolic < 100) {
        	airPressTitle = "轻度性高血压";
        	resultTips = "您的血压为1级高血压，请您合理膳食，调整心态，遵医嘱少量用药。";
        	levelType = 4;
        	iconRes = R.drawable.icon_detect_result_level4;
        	bgColor = R.color.detect_result_bg_level_4;
            isShowButton = true;
        } else if (systolic < 180 && diastolic < 110) {
        	airPressTitle = "中度性高血压";
        	resultTips = "您的血压为2级高血压，请您控制体重，限钠进食, 严格遵医嘱坚持用药。";
        	levelType = 5;
        	iconRes = R.drawable.icon_detect_result_level5;
        	bgColor = R.color.detect_result_bg_level_5;
        	isShowButton = true;
        } else if (systolic >= 180 || diastolic >= 110) {
        	airPressTitle = "重度性高血压";
        	resultTips = "您的血压为3级高血压，请您及时服用降压药，并尽快就医治疗。";
        	levelType = 6;
        	iconRes = R.drawable.icon_detect_result_level6;
        	bgColor = R.color.detect_result_bg_level_6;
        	isShowButton = true;
        } else {
        	isShowButton = false;
        	mTvResultTip.setText("");
        }
        // An empty title, from the else branch, hides the tip panel; otherwise title, advice,
        // arrow, icon and color are shown together.
        if (TextUtils.isEmpty(airPressTitle)) {
            mLinearResultTip.setVisibility(View.GONE);
        } else {
        	resultTip = airPressTitle;
            mLinearResultTip.setVisibility(View.VISIBLE);
            mTvAirPress.setText(airPressTitle);
            mTvResultTip.setText(resultTips);
            setResultTipsView(levelType, iconRes, bgColor);
        }
    }

    /**
     * 初始化测量结束提示
     */
    private void initResultTipsView() {
        arrowLevel1 = findViewById(R.id.iv_result_arrow_level_1);
        arrowLevel2 = findViewById(R.id.iv_result_arrow_level_2);
        arrowLevel3 = findViewById(R.id.iv_result_arrow_level_3);
        arrowLevel4 = findViewById(R.id.iv_result_arrow_level_4);
        arrowLevel5 = findViewById(R.id.iv_result_arrow_level_5);
        arrowLevel6 = findViewById(R.id.iv_result_arrow_level_6);

        resultTipsLayout = (LinearLayout) findViewById(R.id.layout_bloodpress_result_tips);
        resultTipsImage = (ImageView) findViewById(R.id.iv_bloodpress_result_tips);
    }

    /**
     * 血压结果提示
     *
     * @param type
     */
    private void setResultTipsView(int type, int resId, int bgColorId) {
        // type selects the arrow, resId the banner icon and bgColorId a color resource resolved
        // through getResources().
        setResultLevelArrow(type);
        resultTipsLayout.setVisibility(View.VISIBLE);
        resultTipsImage.setImageResource(resId);
        resultTipsLayout.setBackgroundColor(getResources().getColor(bgColorId));
    }

    /**
     * Hides all six arrows first, so a type outside 1 to 6 leaves none visible.
     */
    private void setResultLevelArrow(int type) {
        arrowLevel1.setVisibility(View.INVISIBLE);
        arrowLevel2.setVisibility(View.INVISIBLE);
        arrowLevel3.setVisibility(View.INVISIBLE);
        arrowLevel4.setVisibility(View.INVISIBLE);
        arrowLevel5.setVisibility(View.INVISIBLE);
        arrowLevel6.setVisibility(View.INVISIBLE);
        switch (type) {
            case 1:
                arrowLevel1.setVisibility(View.VISIBLE);
                break;
            case 2:
                arrowLevel2.setVisibility(View.VISIBLE);
                break;
            case 3:
                arrowLevel3.setVisibility(View.VISIBLE);
                break;
            case 4:
                arrowLevel4.setVisibility(View.VISIBLE);
                break;
            case 5:
                arrowLevel5.setVisibility(View.VISIBLE);
                break;
            case 6:
                arrowLevel6.setVisibility(View.VISIBLE);
                break;
            default:
        }
    }

    private void disableBluetooth() {
        // Turns the adapter off only if it was off when the screen opened, as recorded in
        // onCreate.
        if (mBTAdapter != null && !isDefBluetooth) {
            mBTAdapter.disable();
        }
    }

    /**
     * Runs on a new thread. If the adapter is off it sets isOpeningBluetooth and calls enable(),
     * which returns true once turning on has begun. It binds the service when the adapter is on or
     * turning on, and finishes the screen when enabling is refused. A null adapter does nothing.
     */
    private void initBluetooth() {
        new Thread() {
            @Override
            public void run() {
                //判断设备是否支持蓝牙
                isConnecting = true;
                if (BleUtil.isBLESupported(DetBLEBloodPressActivity.this)) {
                    mBTAdapter = BluetoothAdapter.getDefaultAdapter();
                    BluetoothManager mBTManager = BleUtil.getManager(DetBLEBloodPressActivity.this);
                    if (mBTManager != null) {
                        mBTAdapter = mBTManager.getAdapter();
                    }
                    if (mBTAdapter != null) {
                        boolean tempBluetooth = mBTAdapter.isEnabled();
                        if (!tempBluetooth && mBTAdapter != null) {
                            LogUtil.d(TAG, "initBluetooth open the bluetooth switch");
                            //打开蓝牙开关
                            isOpeningBluetooth = true;
                            tempBluetooth = mBTAdapter.enable();
                        }
                        if (tempBluetooth) {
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
     * 进入页面时手机蓝牙开关是否已打开
     */
    private boolean isDefBluetooth() {
        // Also sets mBTAdapter as a side effect, using the same adapter lookup as initBluetooth.
        if (!BleUtil.isBLESupported(this)) {
            return false;
        }
        mBTAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothManager mBTManager = BleUtil.getManager(this);
        if (mBTManager != null) {
            mBTAdapter = mBTManager.getAdapter();
        }
        return mBTAdapter.isEnabled();
    }

    @Override
    public void bluetoothTurnOn() {
        // Receiver callback for the adapter coming on; clearing the flag re-allows reconnects on
        // later disconnects or turn-offs.
        isOpeningBluetooth = false;
    }

    @Override
    public void bluetoothTurnOff() {
    	// When Bluetooth is switched off, the service is unbound and, unless the screen is
    	// finished or already opening the adapter, initBluetooth turns it back on and rebinds.
    	unBindService();
        if (!isFinish&&!isOpeningBluetooth) {
            initBluetooth();
        }
    }

	@Override
	public void onClick(View view) {
		// Only the ask button is registered with this listener.
		switch (view.getId()) {
		case R.id.bt_ask:
			startAdvisoryActivity();
			break;

		default:
			break;
		}
	}
	
	private void startAdvisoryActivity(){
		// With no result yet, nothing happens. Without a server id, a non-null params means the
		// earlier upload failed, so it is retried behind a progress dialog and the advisory opens
		// on success. A null params means the upload is still pending, so only a toast shows. With
		// an id, the advisory opens directly.
		if(resultEntity == null){
			
		}else if(resultEntity.getBloodmeter_id()==null||resultEntity.getBloodmeter_id().equals("")){
			if(params!=null){
				if(mDialog==null){
					mDialog = new ECProgressDialog(mContext, "正在上传数据……");
				}
				mDialog.show();
				mLogic.saveBloodmeter(DetBLEBloodPressActivity.this,null, AccountKeeper.fetchAccountEntity(DetBLEBloodPressActivity.this).getUserId(), null, null,
						resultEntity.getDiastolic(), resultEntity.getSystolic(), resultEntity.getHeartRate(), new NetCallBack<BleBloodPressEntity>(){

					@Override
					public void onSuccess(BleBloodPressEntity result) {
						mDialog.dismiss();
						resultEntity.setBloodmeter_id(result.getBloodmeter_id());
						startAdvisoryIndexActivity();
					}

					@Override
					public void onFailed(int ret, String errMsg) {
						params = errMsg;
						mDialog.dismiss();
						ToastUtil.showMessage("网络异常，请稍后再试");
					}
				});
			}else{
				ToastUtil.showMessage("正在上传数据，请稍后再试");
			}
		}else{
			startAdvisoryIndexActivity();
		}
	}
	
	private void startAdvisoryIndexActivity(){
		// Stores the level title in the entity, then passes it as a Serializable with advisory
		// type 1.
		resultEntity.setResult(resultTip);
		Intent intent = new Intent(this, AdvisoryIndexActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("detect_advisory_type", 1);
		bundle.putSerializable("detect_advisory_entity", resultEntity);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
