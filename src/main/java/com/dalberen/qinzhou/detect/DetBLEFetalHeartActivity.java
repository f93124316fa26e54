/*
 * Runs a fetal heart rate measurement against a paired BLE monitor and shows live readings, a
 * chart and a final baseline. onCreate checks BLE support and the stored device address, and
 * init() sets up the decoder, the broadcast receiver and wave recording. onResume registers the
 * receiver, and initBluetooth() powers the adapter on a worker thread and binds
 * BluetoothLeService. onServiceConnected then retries the GATT connection. Receiver callbacks
 * arrive in reshView, which moves the UI between connecting, ready and measuring, and feeds
 * readings through a Handler into samples and the chart. Pressing the progress ring starts or
 * stops a run; stopping averages the samples in caclHeartRate, shows the result and offers an
 * upload.
 */
package com.dalberen.qinzhou.detect;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dalberen.hospital.weight.view.FetalHeartLineChartView;
import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.DeerConst;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.account.AccountKeeper;
import com.dalberen.qinzhou.common.views.DeerAlertDialog;
import com.dalberen.qinzhou.common.views.progressbar.DashedCircularProgress;
import com.dalberen.qinzhou.common.views.progressbar.DashedCircularProgress.OnValueChangeListener;
import com.dalberen.qinzhou.mine.device.MyDeviceDetailActivity;
import com.dalberen.qinzhou.mine.info.MyInfoModel;
import com.dalberen.qinzhou.net.logic.DetectLogic;
import com.dalberen.qinzhou.receiver.BluetoothFetalHeartReceiver;
import com.dalberen.qinzhou.receiver.BluetoothLeReceiverCallBack;
import com.dalberen.qinzhou.service.BluetoothLeService;
import com.dalberen.qinzhou.service.BluetoothLeService.BluetoothLeServiceCallBack;
import com.dalberen.qinzhou.util.BleUtil;
import com.dalberen.qinzhou.util.DeerDateUtil;
import com.dalberen.qinzhou.util.DeviceInfo;
import com.dalberen.qinzhou.util.LogUtil;
import com.dalberen.qinzhou.util.TipsUtil;
import com.luckcome.lmtpdecorder.LMTPDecoder;
import com.luckcome.lmtpdecorder.data.FhrData;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 胎心检测
 * 进入胎心界面检查是否支持BLE，不支持则提示；
 * 判断是否配对了胎心设备，否->跳转设备列表手动配对；
 * 是->开启蓝牙并连接设备，获取数据，处理数据
 */
@SuppressLint("NewApi") public class DetBLEFetalHeartActivity extends BaseActivity implements OnClickListener, 
ServiceConnection, BluetoothLeReceiverCallBack, BluetoothLeServiceCallBack{
	
	private String TAG = this.getClass().getName();
	
	private LinearLayout 	mlayoutFetalHeartContainer = null;		//容器视图
	private View			layoutHeartView = null;		//胎心视图
	private FetalHeartLineChartView 	mCharView;		//胎心图形
    /**
     * Written on the main thread and polled by the loop thread started in startCheck, so both
     * flags are volatile; isProgressEnd marks that the ring animation reached 100.
     */
    private volatile boolean isProgressEnd = false;
    /**
     * When true, the ring animation loop in startCheck exits; it is set by unBindService,
     * showFinalResult and onDestroy.
     */
    private volatile boolean isProgressBreak = false;
    /**
     * Set in init() and cleared once services are discovered; it only decides whether the ring
     * starts out unclickable.
     */
    private boolean isConnecting = false;
    /**
     * True while a measurement run is active, so a GATT disconnect can close the run and show its
     * result.
     */
    private boolean hasStartCheck = false;
    /**
     * Whether notifications on the heart characteristic were already enabled for the current
     * connection; it is reset on service discovery and on a device change so the next start
     * enables them again.
     */
    private boolean isInit = false;
    /**
     * Gate for incoming readings in reshView; cleared by onPause and by caclHeartRate, which ends
     * a run.
     */
    private boolean mBeginRecord;

	
	private TextView mTvFetalHeart;
	private TextView mTvTip;
	private DashedCircularProgress mProgressBar;
	private TextView mTvResultTip;
	private LinearLayout mLinearConnecting;
	private ImageView mImgConnecting;
	private ImageView mImgConnected;
	/**
	 * 中间布局，显示实时胎心测量信息
	 */
	private LinearLayout mLinearMiddle;
	private TextView mTvPeriod;
	private TextView mTvTimeLenght;
	private TextView mTvTimeBegin;
	private LinearLayout mLinearFetalHeart;//TextView(开始检测、停止检测)所在的线性布局
	private View mLinearTvTip;//TextView(胎心率基线...)所在的线性布局
	private View mLine;//横线
	
	private DetectLogic mLogic = new DetectLogic();
	
	private boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_det_fetal_heart);
		initView();//初始化控件
		boolean bluetoothSupportEd = BleUtil.isBLESupported(this);
		if (!bluetoothSupportEd) {
			BleUtil.isBLESupportedTip(DetBLEFetalHeartActivity.this);
			mImgConnected.setClickable(false);
			mProgressBar.setClickable(false);
		} else {
			// Remembers whether Bluetooth was already on when the screen opened, so
			// disableBluetooth turns it off only if this screen turned it on.
			isDefBluetooth = isDefBluetooth();//判断默认蓝牙是否开
			// With no stored device address, the device list is opened and init() is deferred
			// until onActivityResult reports a device was added.
			if (TextUtils.isEmpty(DetectKeeper.fetchFetalHeartMac(getApplicationContext()))) {//检查手机是否配对胎心设备
				//显示检测胎心状态
				mProgressBar.setClickable(false);
		        BleUtil.startDeviceList(DetBLEFetalHeartActivity.this, MyDeviceDetailActivity.class, "fetal_heart");
			} else {
				init();
			}
			//保持屏幕常亮
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	/**
	 * 进入页面时蓝牙是否已打开
	 */
	private boolean isDefBluetooth = false;
	/**
	 * Read by the disconnect handler so a lost link is not reconnected while the screen is paused.
	 */
	private boolean isPaused;
	/**
	 * Created only in init(), so it stays null when no device is paired; onResume and onPause
	 * guard on that.
	 */
	private BluetoothFetalHeartReceiver mBluetoothLeReceiver;
	/**
	 * 蓝牙适配器
	 */
	private BluetoothAdapter mBTAdapter;
	/**
	 * 连接的蓝牙服务
	 */
	private BluetoothLeService mBluetoothLeService;
	/**
	 * 蓝牙设备地址
	 */
	private String mDeviceAddress;
	/**
	 * 是否绑定了蓝牙Service
	 */
	private boolean isBindService;
	/**
	 * 蓝牙UUID 
	 */
	private final UUID UUID_FETAL_HEART_LAKNING = UUID
			.fromString("0000fed6-0000-1000-8000-00805f9b34fb");
	/**
	 * Set when initBluetooth asks the adapter to power on and cleared by bluetoothTurnOn. While
	 * true, onResume and the disconnect handlers do not start another initBluetooth.
	 */
	private boolean isOpeningBluetooth;
	/**
	 * Set in onDestroy; stops reconnection and stops the delayed save dialog from showing.
	 */
	private boolean isFinish;
	/**
	 * 处理数据
	 */
	public LMTPDecoder mLMTPDecoder = null;
	
	@Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        // All Bluetooth work on resume depends on a stored device address; without one the screen
        // waits for the device list result.
        if (!TextUtils.isEmpty(DetectKeeper.fetchFetalHeartMac(getApplicationContext()))) {
	        // Register the BroadcastReceiver
	        if (mBluetoothLeReceiver != null) {
	        	// Registered on every resume because onPause unregisters it.
	        	registerReceiver(mBluetoothLeReceiver, BluetoothLeService.makeGattUpdateIntentFilter());
	        }
	        
	        if (!isOpeningBluetooth) {
	        	initBluetooth();
	        }
    	}
    }
	
	private void initBluetooth() {
		// Runs off the main thread. bindService() and finish() are called from this worker thread.
		new Thread() {
            @Override
            public void run() {
        		boolean bluetoothSupportEd = BleUtil.isBLESupported(DetBLEFetalHeartActivity.this);
        		if (bluetoothSupportEd) {
    				// The BluetoothManager's adapter replaces the default one when a manager is
    				// available.
    				mBTAdapter = BluetoothAdapter.getDefaultAdapter();
    				BluetoothManager bm = BleUtil.getManager(DetBLEFetalHeartActivity.this);
    				if (bm != null) {
    					mBTAdapter = bm.getAdapter();
    				}
    				if (mBTAdapter != null) {
    					boolean isBluetoothOpenEd = mBTAdapter.isEnabled();
    			    	if (!isBluetoothOpenEd && mBTAdapter != null) {
    			    		LogUtil.d(TAG, "initBluetooth open the bluetooth switch");
    			    		isOpeningBluetooth = true;
    			    		// enable() returning true only means the power-on request was
    			    		// accepted, yet it is treated as open so the service is bound straight
    			    		// away.
    			    		boolean isOk = mBTAdapter.enable();
    			    		if (isOk) {
    			    			isBluetoothOpenEd = true;
    			    		}
    					}
    			    	
    					if (isBluetoothOpenEd) {
    						bindService();
    					} else {
    						// The screen closes when the adapter is off and cannot be turned on.
    						finish();
    					}
    				}
        			LogUtil.d(TAG, "isDefBluetooth=" + isDefBluetooth);
        		}
            }
        }.start();
	}
	
	/**
	 * 绑定蓝牙Service
	 */
	public void bindService() {
		// Binds only with a stored address and only once; isBindService is set right away, before
		// onServiceConnected arrives.
		if (!TextUtils.isEmpty(DetectKeeper.fetchFetalHeartMac(getApplicationContext())) && !isBindService) {
			Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
	        bindService(gattServiceIntent, this, Context.BIND_AUTO_CREATE);
	        isBindService = true;
		}
	}
	
	/**
	 * 关闭蓝牙Service
	 */
	public void unBindService() {
		// Unbinds only after the service has connected; in every case the UI returns to the
		// connecting state below.
		if (mBluetoothLeService != null && isBindService) {
            unbindService(this);
            isBindService = false;
		}
        mImgConnected.setImageResource(R.drawable.bluetooth_connected_off);
		// 连接中提示框
		mLinearConnecting.setVisibility(View.VISIBLE);
		// 开始连接动画
		AnimationDrawable ad = (AnimationDrawable) mImgConnecting.getDrawable();
		// AnimationDrawable.start() does nothing while the animation runs, so stop() first makes
		// it restart.
		ad.stop();
		ad.start();
        hasStartCheck = false;
        mProgressBar.setClickable(false);
        // Ends the ring animation loop and clears the ring, so no run appears active after the
        // connection is dropped.
        isProgressBreak = true;
        mProgressBar.reset();
        mProgressBar.setValue(0);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Readings arriving after this point are ignored until the ring is pressed again.
		mBeginRecord = false;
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
        // 取消屏幕常亮
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		// The service is closed inside a try so a failure there does not skip the decoder release
		// and Bluetooth shutdown below.
		if (mBluetoothLeService != null) {
            try {
				mBluetoothLeService.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
        }
		// Decoder and receiver are both created in init(), so a non-null decoder means the
		// receiver exists too.
		if (mLMTPDecoder != null) {
			mLMTPDecoder.finishRecordWave();
			mLMTPDecoder.release();
			mBluetoothLeReceiver.destory();
		}
		isFinish = true;
		// Turns the adapter off only if it was off when the screen opened (see isDefBluetooth).
		disableBluetooth();
		isProgressBreak = true;
		mBluetoothLeService = null;
	}
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 
		switch (resultCode) {
			// 成功添加设备
			case RESULT_OK:
				switch (requestCode) {
					// Request code 256 is handled as the device-added result. Without a current
					// address this is the first pairing, so init() runs now.
					case 256: {//添加设备
						if (TextUtils.isEmpty(mDeviceAddress)) {
							init();
						} else {
							String tempAddress = DetectKeeper.fetchFetalHeartMac(this);
							// A different device was chosen: the old connection is dropped and
							// isInit cleared so notifications are enabled on the new device's
							// characteristic.
							if (!mDeviceAddress.equals(tempAddress)) {
								isInit = false;
								if (mBluetoothLeService != null) {
        							mBluetoothLeService.disconnect();
        						}
								mDeviceAddress = tempAddress;
							}
						}
					} break;
					default: break;
				}
			break;
			default: break;
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Wires the service to both this activity and the receiver before any connect attempt, so
		// callbacks and decoded data have somewhere to go.
		mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
		mBluetoothLeService.setBluetoothLeServiceCallBack(this);
		mBluetoothLeReceiver.setBluetoothLeService(mBluetoothLeService);
		mBluetoothLeReceiver.setCallBack(this);
        if (!mBluetoothLeService.initialize()) {
            Log.e(TAG, "Unable to initialize Bluetooth");
            finish();
        }
        // Connects after DeerConst.BLUETOOTH_CONNECT_DELAY and, on each false result, reposts
        // itself after 500 ms. connectTimes lives in this Runnable, so it counts across reposts
        // and caps the total at 100 attempts. The last attempt comes about 99 × 500 = 49.5 s after
        // the first.
        new Handler().postDelayed(new Runnable() {
			private int connectTimes = 0;
			@Override
			public void run() {
				if (TextUtils.isEmpty(mDeviceAddress)) {//蓝牙设备地址
					TipsUtil.showTips(mContext, R.string.bluetooth_address_error);
				}  else {//连接蓝牙
					try {
						if (mBluetoothLeService != null) {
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
	public void onServiceDisconnected(ComponentName name) {
		// The service went away without unbind; the reference is dropped so later calls see it as
		// unavailable.
		mBluetoothLeService = null;
        mImgConnected.setImageResource(R.drawable.bluetooth_connected_off);
	}
	
	@Override
	public void sendCmd(int param) {
	}
	
	@Override
	public void sendCmd(byte[] buffer) {
	}

	@Override
	public void reshView(Object obj, String action) {
		// Dispatches on the broadcast action that the receiver passes through from the service.
		if (action.equals("com.dalberen.qinzhou.ACTION_DATA_AVAILABLE")) {
			if (mBeginRecord) {
				FhrData fhrData = (FhrData) obj;
				// The first positive reading of a run sets mRecordTime, the base for the run
				// duration, and is plotted at once. mTimeFlag keeps this from repeating until
				// caclHeartRate resets it to -1.
				if (fhrData.fhr1 > 0 && mTimeFlag == -1) {
					mTimeFlag = 0;
					mRecordTime = System.currentTimeMillis();
					//第一个数据绘制胎心率曲线上
					mCharView.addChartData((double) fhrData.fhr1);
					mCharView.invalidate();
				}
				// The value goes through the Handler, so sampling and the 5-second chart updates
				// happen in handleMessage.
				Message msg = new Message();
				msg.obj = fhrData.fhr1;
				handler.sendMessage(msg);
			}
			
		} else if (action.equals("com.dalberen.qinzhou.ACTION_GATT_CONNECTED")) {
			// A GATT connection alone does not make the device ready, so the spinner keeps running
			// until services are discovered.
			mLinearConnecting.setVisibility(View.VISIBLE);
			mTvResultTip.setVisibility(View.GONE);
	        // 开始连接动画
			AnimationDrawable ad = (AnimationDrawable) mImgConnecting.getDrawable();
			ad.stop();
			ad.start();
		} else if (action.equals("com.dalberen.qinzhou.ACTION_GATT_DISCONNECTED")) {//蓝牙失去连接
            mImgConnected.setImageResource(R.drawable.bluetooth_connected_off);
            mProgressBar.setClickable(false);
            // A disconnect during a run ends it the same way the stop press does: compute, show,
            // and offer upload only when the positive-sample total is above 0.
            if (hasStartCheck) {
            	hasStartCheck = false;
            	TipsUtil.showTips(this, "链接丢失");
            	//检测过程中
                HashMap<String, Object> map = caclHeartRate();
                long time = Long.parseLong(String.valueOf(map.get("time")));
                double rate = Double.parseDouble(String.valueOf(map.get("rate")));
                double total = Double.parseDouble(String.valueOf(map.get("total")));
                showFinalResult(rate, time);
                if (total > 0) {
                	//只有【检测胎心】在计算后【结果大于0】才会上传数据
                	saveFetalHeart(time, (int)rate, (int)total);
                } else
                	mProgressBar.setClickable(true);
            }
			// 连接中提示框
			mLinearConnecting.setVisibility(View.VISIBLE);
	        // 开始连接动画
			AnimationDrawable ad = (AnimationDrawable) mImgConnecting.getDrawable();
			ad.stop();
			ad.start();
			//再次连接蓝牙
        	if (!isPaused && !isFinish && !this.isOpeningBluetooth) {
        		unBindService();
        		initBluetooth();
        	}
		} else if (action.equals("com.dalberen.qinzhou.ACTION_GATT_SERVICES_DISCOVERED")) {
        	// Service discovery is the ready state: the ring becomes clickable, and isInit is
        	// cleared so the next start enables notifications on this new GATT.
        	mImgConnected.setImageResource(R.drawable.bluetooth_connected_on_green);
			mLinearConnecting.setVisibility(View.GONE);
			isConnecting = false;
			mProgressBar.setClickable(true);
			isInit = false;
        }
	}
	
	
	@Override
	public void doAfterConnect(int status) {
	    // Emits one item on the io scheduler, waits 300 ms, then calls sendCmd(0) on the main
	    // thread.
	    Observable.create(new Observable.OnSubscribe<String>() {
	        @Override
	        public void call(Subscriber<? super String> subscriber) {
	            subscriber.onNext("");
	            subscriber.onCompleted();
	        }
	    })
	    .subscribeOn(Schedulers.io())
	    .delay(300, TimeUnit.MILLISECONDS)
	    .observeOn(AndroidSchedulers.mainThread())
	    .subscribe(new Action1<String>() {
	        @Override
	        public void call(String s) {
	            sendCmd(0);
	        }
	    });
	}
	
	@Override
	public void doConnect(int status) {
		// Even on success the icon shows the off state here; the green icon is set only when
		// services are discovered.
		if (status == BluetoothGatt.GATT_SUCCESS) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mImgConnected.setImageResource(R.drawable.bluetooth_connected_off);
				}
			});
		}
	}
	
	@Override
	public void doDescriptorWrite(int status) {
		
	}
	
	/**
	 * 显示胎心曲线图
	 */
	private void initHeartView() {
		// Inflated without a parent, so layout params are set by hand before the view replaces
		// whatever the container held.
		layoutHeartView = LayoutInflater.from(this)
				.inflate(R.layout.include_fetal_heart_view, null);
		//charview_fetal_heart---胎心率曲线
		mCharView = (FetalHeartLineChartView) layoutHeartView.findViewById(R.id.charview_fetal_heart);
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutHeartView.setLayoutParams(params);
		mlayoutFetalHeartContainer.removeAllViews();
		mlayoutFetalHeartContainer.addView(layoutHeartView);
	}
	
	/**
	 * 初始化所有组件
	 */
	private void initView() {
		mlayoutFetalHeartContainer = (LinearLayout) findViewById(R.id.layout_chartview_fetal_heart);//charview_fetal_heart曲线
		
		initHeartView();
		new LinkedList<>();
		
		//返回、历史
		findViewById(R.id.deer_title_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView)findViewById(R.id.deer_title_text)).setText("胎心");
		TextView tvHistory = (TextView) findViewById(R.id.deer_title_right_text);
		tvHistory.setVisibility(View.VISIBLE);
		tvHistory.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DetBLEFetalHeartActivity.this, DetBLEFetalHeartHistoryActivity.class);
				startActivity(intent);
			}
		});
		tvHistory.setText("历史");
		//检测圈、左侧胎心、提示显示的TextView
		mTvFetalHeart = (TextView) findViewById(R.id.tv_fetal_heart);
		mTvTip = (TextView) findViewById(R.id.tv_tip_fh);
		mLinearTvTip = findViewById(R.id.line_tv_tip);
		mLine = findViewById(R.id.line);
		//动态绘制的检测圈
		mProgressBar = (DashedCircularProgress) findViewById(R.id.pb_fetalheart);
		mProgressBar.setProgressStrokeWidth(DeviceInfo.dp2px(this, 6));
		// Ring clicks are handled in onClick(View), which starts or stops a run.
		mProgressBar.setOnClickListener(this);
		//检测圈下方检测完成之后的提示文字
		mTvResultTip = (TextView) findViewById(R.id.tv_result_tip);
        //右上角蓝牙连接中提示框
		mLinearConnecting = (LinearLayout) findViewById(R.id.linear_connect);
		//连接中动画
        mImgConnecting = (ImageView) findViewById(R.id.iv_connect_loading);
      //右上角蓝牙已连接图标
        mImgConnected = (ImageView) findViewById(R.id.iv_bluetooth_connected);
        // Opens the device list to pick another monitor; the choice comes back through
        // onActivityResult.
        mImgConnected.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BleUtil.startDeviceList(DetBLEFetalHeartActivity.this, MyDeviceDetailActivity.class, "fetal_heart");
			}
		});
        //检测圈下方中间型界面--显示实时胎心测量的具体信息
        mLinearMiddle = (LinearLayout) findViewById(R.id.linear_middle);
        mTvPeriod = (TextView) findViewById(R.id.tv_fetal_heart_period);	//胎心中--孕期(孕11周)
        mTvTimeLenght = (TextView) findViewById(R.id.tv_fetal_heart_time_length);//胎心中--检测时长：5秒
        mTvTimeBegin = (TextView) findViewById(R.id.tv_fetal_heart_time_begin);	//胎心中--测量时间
        //TextView(开始检测、停止检测)所在的线性布局
        mLinearFetalHeart = (LinearLayout) findViewById(R.id.line_tv_air_press);
        
	}
	
	/**
	 * 初始化数据接收与解码，开始录制波形
	 */
	private void init() {
		// The address is read once here; later changes are picked up in onActivityResult.
		mDeviceAddress = DetectKeeper.fetchFetalHeartMac(this);
    	// The decoder is prepared and started, then given to the receiver, which passes it the
    	// incoming data.
    	mBluetoothLeReceiver = new BluetoothFetalHeartReceiver();
    	mLMTPDecoder = new LMTPDecoder();
		mLMTPDecoder.prepare();
		mBluetoothLeReceiver.setLMTPDecoder(mLMTPDecoder);
		mLMTPDecoder.startWork();
		// The wave file goes to a "xiaolu" folder in external storage, named with a "fetal_"
		// prefix and the current timestamp. mkdir() creates only that last folder.
		File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "xiaolu");
		if (!path.exists()) path.mkdir();
    	mLMTPDecoder.beginRecordWave(path, "fetal_" + mSdfLong.format(new Date()));
    	isConnecting = true;
    	if (isConnecting) {
	    	// The ring stays disabled until ACTION_GATT_SERVICES_DISCOVERED makes it clickable.
	    	mProgressBar.setClickable(false);
	    }
		// 连接中提示框
		mLinearConnecting.setVisibility(View.VISIBLE);
        // 开始连接动画
		AnimationDrawable ad = (AnimationDrawable) mImgConnecting.getDrawable();
		ad.start();
	}
	
	@Override
    public void finish() {
        // Cleared whenever the screen closes, including when the back button or initBluetooth
        // calls finish().
        flag = false;
        super.finish();
    }
	
	/**
	 * 记录开始检测时间
	 */
	private long mClickTime = -1;
	/**
	 * 标记是否已收到第一个有效胎心数据
	 */
    private int mTimeFlag = -1;
	/**
	 * 记录第一个胎心率数据时间，检测时长以第一个数据作为基准
	 */
	private long mRecordTime = -1;
	/**
	 * 本次检测收到的胎心数据个数
	 */
	private int num;
	
	/**
	 * Every fourth reading of a run, zeros included; caclHeartRate averages it and clears it only
	 * when the elapsed seconds are non-zero.
	 */
	private ArrayList<Integer> fhrSamples = new ArrayList<Integer>();
	
	/**
	 * 处理蓝牙采集数据
	 */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	int result = (Integer)msg.obj;
        	showFetalHeart(result);
        	long nowTime = System.currentTimeMillis();
        	//每4个数据取1个
        	if (num%4 == 0)
        		fhrSamples.add(result);
        	num++;
        	//静态曲线图
            if (nowTime - mClickTime > 5*1000) {
            	mClickTime = nowTime;
	            if (result > 0) {
					mCharView.addChartData((double) result);
	            } else {
					// Non-positive readings are plotted as -999.0 instead of their own value.
					mCharView.addChartData(-999.0);
	            }
	        	// Once the point count passes blockNum × 5, the chart is relocated and a label
	        	// added. Starting from 6, the first time is at point 31, after which blockNum is 7
	        	// and the next time is at point 36.
	        	if (mCharView.getChartData().size() > blockNum * 5) {
	        		blockNum++;
	        		mCharView.setLocation(200, 150, 100, 150);
	        		mCharView.addChartLabel();
	        	}
	            mCharView.invalidate();
            }
        }
    };
    int blockNum = 6;
    
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			//检测圈
			case R.id.pb_fetalheart: {
				initEndView();//将当前页面状态设定成实时胎心状态
				// The same ring press toggles: start when not recording, otherwise stop and
				// compute.
				if (!mBeginRecord) {//如果没有在检测
					num = 0;
					mBeginRecord = true;
					isProgressBreak = false;
					hasStartCheck = true;
					mCharView.clearChartData();//清除绘制数据
					mCharView.resetTranslate();
					showFetalHeart(0);
		    		//设置界面，启动发送蓝牙指令
					startCheck();
					// 尚未开启通知时，开启胎心特征的通知
					if (!isInit) {
						// getBluetoothGatt() needs a connected service; the ring is clickable only
						// after service discovery, which happens through that service.
						connectCharacter(mBluetoothLeService.getBluetoothGatt().getServices());
						isInit = true;
					}
					// The run's duration base becomes the first positive reading; until one
					// arrives, the click time below is used.
					mRecordTime = -1;
					// 如果没有第一个数据，以此做为基准
					mClickTime = System.currentTimeMillis();
				} else {
					mProgressBar.setClickable(false);
					hasStartCheck = false;
					HashMap<String, Object> map = caclHeartRate();
					long time = Long.parseLong(String.valueOf(map.get("time")));
					double rate = Double.parseDouble(String.valueOf(map.get("rate")));
					double total = Double.parseDouble(String.valueOf(map.get("total")));
	                showFinalResult(rate, time);
	                if (total > 0) {
	                	//如果总数为0 则不上传
	                	saveFetalHeart(time, (int)rate, (int)total);
	                } else
	                	mProgressBar.setClickable(true);
				}
				
			} break;
			default: break;
		}
	}
	
	/**
	 * 启动检测，
	 * 设置检测状态文字信息，
	 * 循环播放进度圈动画，
	 * 发送蓝牙指令
	 */
	private void startCheck() {
        setResetText();	//设置进度圈状态
        // 点击确定后的状态
        setCheckingText();
        mProgressBar.setValue(100);
        // On each pass to 100, the listener sets isProgressEnd. The loop thread sees it and posts
        // to the Handler, which resets the ring and animates it to 100 again, so it cycles until
        // isProgressBreak is set.
        mProgressBar.setOnValueChangeListener(new OnValueChangeListener() {
        	@Override
        	public void onValueChange(float value) {
        		if (value == 100) {
        			isProgressEnd = true;
        		}
        	}
        });
        
        // Created on the main thread, so the ring is reset and animated on the UI thread even
        // though the loop runs elsewhere.
        final Handler handler = new Handler() { 
            public void handleMessage(Message msg) { 
                mProgressBar.reset();
                mProgressBar.setValue(100);
            } 
        };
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
        sendCmd(0);
	}
	
	/**
	 * 设置进度圈 状态发生变化时的显示初始显示状态
	 */
	private void setResetText() {
        float size15 = getResources().getDimension(R.dimen.sp30);
        mTvFetalHeart.setTextSize(TypedValue.COMPLEX_UNIT_PX, size15);
        mTvFetalHeart.setText("开始检测");
        mLinearMiddle.setVisibility(View.INVISIBLE);
        mLinearTvTip.setVisibility(View.INVISIBLE);
        mTvResultTip.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 点击检测圈确定后的状态
	 */
	private void setCheckingText() {
		float size20 = getResources().getDimension(R.dimen.sp30);
        mTvFetalHeart.setTextSize(TypedValue.COMPLEX_UNIT_PX, size20);
        mTvFetalHeart.setText("");
        mTvTip.setText("停止检测");
        mTvTip.setVisibility(View.VISIBLE);
        mLinearMiddle.setVisibility(View.INVISIBLE);
        mLinearTvTip.setVisibility(View.VISIBLE);
        mLine.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 当检测圈中的数字改变时，调用此方法，显示胎心率
	 * @param result
	 */
	private void showFetalHeart(int result) {
		float size30 = getResources().getDimension(R.dimen.sp30);
		mTvFetalHeart.setTextSize(TypedValue.COMPLEX_UNIT_PX, size30);
		mTvFetalHeart.setText(result + "");
	}
	
	/**
	 * 检测完成界面显示结果
	 */
	private void showFinalResult(double rate, long time) {
		mProgressBar.reset();
        //设置胎心结果提示
        setTipText(rate);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTvFetalHeart.getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
        mTvFetalHeart.setLayoutParams(lp);
        // The rate is a double, so it shows with a decimal, for example "145.0".
        mTvFetalHeart.setText(rate + "");
        
        float size20 = getResources().getDimension(R.dimen.sp30);
        mTvFetalHeart.setTextSize(TypedValue.COMPLEX_UNIT_PX, size20);
        mTvTip.setText("胎心率基线\n(次/分)");
        mLinearTvTip.setVisibility(View.VISIBLE);
        mTvTip.setVisibility(View.VISIBLE);
        mLine.setVisibility(View.VISIBLE);
        
        isProgressBreak = true;
        mProgressBar.reset();
        mProgressBar.setValue(0);
        
        mLinearMiddle.setVisibility(View.VISIBLE);
        //检测时长
        mTvTimeLenght.setText("检测时长: "
        		+ DeerDateUtil.calculateMinSecNoLong(time - 3)
        );
        //检测开始时间
        mTvTimeBegin.setText(mSdfLong2.format(new Date(mRecordTime == -1 ? mClickTime : mRecordTime)));
        //孕期：随测量时的怀孕时间变化，显示孕周
        MyInfoModel infoModel = MyInfoModel.getInstance();
        infoModel.init(this);
        int predictDate = DeerDateUtil.comparePredictedWeek(infoModel.getUserPredictDate());
        // The pregnancy week line is set only when the computed week is not negative.
        if (predictDate >= 0)
        	mTvPeriod.setText(String.format("孕期: 第%d周", predictDate));
	}
	
	/**
	 * 设置检测圈下方提示文字信息
	 * @param rate
	 */
	private void setTipText(double rate) {
		Drawable mDrawableUp = getResources().getDrawable(R.drawable.icon_detect_result_level4);
		int width = getResources().getDimensionPixelOffset(R.dimen.d54);
		int height = getResources().getDimensionPixelOffset(R.dimen.d54);
		mDrawableUp.setBounds(0, 0, width, height);
		mTvResultTip.setCompoundDrawables(mDrawableUp, null, null, null);
		mTvResultTip.setVisibility(View.VISIBLE);
		mLinearConnecting.setVisibility(View.GONE);
		// Normal means strictly between 120 and 160: 120 and 160 are abnormal, 121 and 159 are
		// normal.
		if (rate >= 160 || rate <= 120) {
			mTvResultTip.setText(R.string.fetal_heart_result_tip_abnormal);
			return;
		}
		
		mTvResultTip.setText(R.string.fetal_heart_result_tip_normal);
    }
	
    private SimpleDateFormat mSdfShort = new SimpleDateFormat("yyyy-MM-dd");//检测日期
    private SimpleDateFormat mSdfLong = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//检测日期时间
    private SimpleDateFormat mSdfLong2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");//用户设置测量开始时间
    /**
     * 询问是否保存胎心数据
     * @param hTlenght	持续时间
     * @param hHeartRate	胎心率基线
     * @param hFetalHeart
     */
    private void saveFetalHeart(long hTlenght, int hHeartRate, int hFetalHeart) {
    	//传到后台的参数
    	final HashMap<String, Object> paramMap = new HashMap<>();
    	// The start time sent here matches the one shown in showFinalResult; hDate is today's date
    	// and hTlenght the measured seconds.
    	paramMap.put("userId", AccountKeeper.fetchAccountEntity(this).getUserId());
    	paramMap.put("deviceId", mDeviceAddress);
    	paramMap.put("hDate", mSdfShort.format(new Date()));
    	paramMap.put("hDateTime", mSdfLong.format(new Date(mRecordTime == -1 ? mClickTime : mRecordTime)));
    	paramMap.put("hTlenght", hTlenght);
    	paramMap.put("hHeartRate", hHeartRate);
    	paramMap.put("hFetalHeart", hFetalHeart);
        // Waits 2 s on the io scheduler, then shows the save prompt on the main thread. Only the
        // OK button uploads through DetectLogic, and the ring becomes clickable again as soon as
        // the dialog is shown.
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        })
        .subscribeOn(Schedulers.io())
        .delay(2000, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
            	if (!isFinish) {
		            final DeerAlertDialog dialog = new DeerAlertDialog(
		            		DetBLEFetalHeartActivity.this, getString(R.string.detect_save_or_not), 
		            		null, "否", new DeerAlertDialog.Callback() {
						@Override
						public void onCancel() {
						}
						
						@Override
						public boolean onOk() {
							mLogic.saveFetalHeart(DetBLEFetalHeartActivity.this, paramMap, null);
							return false;
						}
					});
		            dialog.setCancelble(true);
		            dialog.show();
		            mProgressBar.setClickable(true);
            	}
            }
        });
    }
	
	@SuppressLint("SimpleDateFormat")
	private HashMap<String, Object> caclHeartRate() {
		// Ends the run so reshView drops further readings, and re-arms the first-reading marker
		// for the next run.
		mBeginRecord = false;
		mTimeFlag = -1;
		long now=  System.currentTimeMillis();
		//毫秒数转换成秒
        long time = (now - (mRecordTime == -1 ? mClickTime : mRecordTime)) / 1000;	//求差值，再转成按秒记录的时间
        System.out.println ("data: time" + time);
        double total = 0;
        double temp = 0;
        int size = 0;
        for (int i = 0; i < fhrSamples.size(); i++) {
        	double data = fhrSamples.get(i);
        	// Non-positive samples are left out: size counts positive samples, total sums them and
        	// temp keeps the largest.
        	if (data <= 0)
        		continue;
        	size++;
        	total += data;
        	temp = (temp < data ? data : temp);
        }
		HashMap<String, Object> map;
		// A run under one second yields zeros; rate and total are stored as Integer here and as
		// Double below, and callers parse both through String.valueOf.
		if (time == 0) {
			map = new HashMap<String, Object>();
			map.put("time", 0L);
			map.put("rate", 0);
			map.put("total", 0);
		} else {
			//检测结束，按检测时长求平均值，四舍五入
			double rate = new BigDecimal(total/time).setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
			// This fallback applies when the per-second average exceeds the largest positive
			// sample. The divisor is the number of positive samples. For example, samples 140 and
			// 150 over 1 s give 290 / 1 = 290 > 150, so 290 / 2 = 145.
			if (rate > temp) {
				//超过最大值时改按有效数据个数求平均值
				rate = total / size;
				rate = new BigDecimal(rate).setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
			}
			map = new HashMap<String, Object>();
			map.put("time", time);
			map.put("rate", rate);
			map.put("total", total);
			// Samples are cleared only on this branch, so a zero-second run keeps its samples for
			// the next run.
			fhrSamples.clear();
		}
		return map;
	}
	
	/**
	 * 关闭蓝牙
	 */
	private void disableBluetooth() {
		// mBTAdapter is set by isDefBluetooth or initBluetooth.
		if (mBTAdapter != null && !isDefBluetooth) {
			mBTAdapter.disable();
		}
	}
	
	/**
	 * 实时胎心开始过程中的界面初始化
	 */
	private void initBeginView() {

	}
	
	/**
	 * 检测开始后设置界面
	 */
	private void initEndView() {
		// Swaps the placeholder views for the live view once a run is started.
		findViewById(R.id.tv_temp).setVisibility(View.GONE);
		findViewById(R.id.view_temp).setVisibility(View.VISIBLE);
	}
	
	/**
	 * 是否打开蓝牙
	 * @return
	 */
	private boolean isDefBluetooth() {
		boolean isBluetoothOpenEd = false;
		boolean bluetoothSupportEd = BleUtil.isBLESupported(this);
		if (bluetoothSupportEd) {
			// As a side effect this also fills mBTAdapter, preferring the BluetoothManager's
			// adapter when one is available.
			mBTAdapter = BluetoothAdapter.getDefaultAdapter();
			BluetoothManager bm = BleUtil.getManager(this);
			if (bm != null) {
				mBTAdapter = bm.getAdapter();
			}
			isBluetoothOpenEd = mBTAdapter.isEnabled();
		}
		return isBluetoothOpenEd;
	}

	@Override
	public void bluetoothTurnOn() {
    	// The adapter finished powering on, so later disconnect or turn-off events may start
    	// initBluetooth again.
    	isOpeningBluetooth = false;
	}

	@Override
	public void bluetoothTurnOff() {
		// The service is unbound first so the re-init below can bind again past the isBindService
		// guard.
		unBindService();
		if (!isFinish && !this.isOpeningBluetooth) {
    		initBluetooth();
    	}
	}
	
	@SuppressLint("NewApi")
	private void connectCharacter(List<BluetoothGattService> gattServices) {
		// Nothing happens without a connected service or a service list.
		if (mBluetoothLeService == null || gattServices == null) {
			return;
		}
		// 查找胎心特征并开启通知
		for (BluetoothGattService gattService : gattServices) {
			List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
			for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
				String uuid = gattCharacteristic.getUuid().toString();
				Log.e("UUID", uuid);
				// 设置Notification
				if (gattCharacteristic.getUuid()
						.equals(UUID_FETAL_HEART_LAKNING)) {
					mBluetoothLeService.setCharacteristicNotification(gattCharacteristic,
							true);
					// Stops at the first characteristic with the matching UUID, so notifications
					// are enabled on one characteristic only.
					return;
				}
			}
		}
		
	}
}
