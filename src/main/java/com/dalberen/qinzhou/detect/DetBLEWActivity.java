/*
 * Runs a Bluetooth LE weighing screen: it connects to the stored scale through BluetoothLeService,
 * shows each reading with a BMI, offers to upload it, and charts the weight history. onResume
 * powers the adapter on a background thread and binds the service, and onServiceConnected wires
 * the service and BluetoothLeReceiver back to this activity and connects to the saved address.
 * Receiver callbacks drive the connection icons, and a reading flows through reshView, showWeight
 * and saveData. The booleans isBindService, isOpeningBluetooth, isDefBluetooth and isFinish are
 * shared across these callbacks to prevent double binding, repeated power-on attempts and UI work
 * after destruction.
 */
package com.dalberen.qinzhou.detect;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberen.hospital.weight.view.HistoryWeightView;
import com.dalberen.hospital.weight.view.WeightWithTextView;
import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.account.AccountKeeper;
import com.dalberen.qinzhou.common.views.DeerAlertDialog;
import com.dalberen.qinzhou.common.views.LinearTabView;
import com.dalberen.qinzhou.mine.device.MyDeviceDetailActivity;
import com.dalberen.qinzhou.mine.info.MyInfoModel;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.logic.DetectLogic;
import com.dalberen.qinzhou.receiver.BluetoothLeReceiver;
import com.dalberen.qinzhou.service.BluetoothLeService;
import com.dalberen.qinzhou.util.BleUtil;
import com.dalberen.qinzhou.util.HexStringUtil;
import com.dalberen.qinzhou.util.LogUtil;
import com.dalberen.qinzhou.util.TipsUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/** 
 * @ClassName: DetBLEWActivity 
 * @Description: TODO 蓝牙体重秤
 */
@SuppressLint("NewApi")
public class DetBLEWActivity extends BaseActivity implements ServiceConnection, BluetoothLeReceiver.BluetoothLeReceiverCallBack,
BluetoothLeService.BluetoothLeServiceCallBack{
	//TODO 数据不断刷新的加载过程 如果之前已经连接过,不需要找圈一直刷新
	private String TAG=this.getClass().getName();
	//头部linearTab工具
	private LinearTabView linearTabHead;
	private List<LinearTabView.OnLinearTabOnclickListener> mLinearTabListener;
	private WeightWithTextView weightView;
	private HistoryWeightView historyView;
	//BLE连接相关--------------------------------------start
	private ImageView mImgConnecting, mImgConnected;
	private LinearLayout mLinearConnecting;
	private boolean isConnecting=false;
	private BluetoothAdapter mBTAdapter;
	private String mDeviceAddress;
	/**
	 * Set whenever bindService is called and cleared on unbind, so that bindService() and
	 * onDestroy never bind or unbind twice.
	 */
	private boolean isBindService;
	// 对应的服务--连接和数据处理
	private BluetoothLeService mBluetoothLeService;
	private DetectLogic mLogic = new DetectLogic();
	private BluetoothLeReceiver mBluetoothLeReceiver;
	private SimpleDateFormat mSimpleDateFormat  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Set only in onDestroy. The delayed Rx callbacks check it so they do not open screens or
	 * dialogs for a destroyed activity.
	 */
	private boolean isFinish;
	private String mHeight;
	/**
	 * Records whether the adapter was already on when the screen opened. disableBluetooth turns it
	 * off at destroy only when it was not.
	 */
	private boolean isDefBluetooth=false;
	/**
	 * True from the moment initBluetooth asks the adapter to enable until bluetoothTurnOn, so that
	 * onResume and bluetoothTurnOff do not start a second power-on.
	 */
	private boolean isOpeningBluetooth;
	//BLE连接相关--------------------------------------end
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_det_blew);
		initView();
		// Without BLE support nothing is bound and no receiver is created, and the connected icon
		// is made unclickable.
		if(!BleUtil.isBLESupported(this)){//if 手机不支持蓝牙 终止连接
			BleUtil.isBLESupportedTip(this);
			mImgConnected.setClickable(false);
		}else{//手机支持蓝牙
			// Must be read before onResume's initBluetooth can turn the adapter on, otherwise the
			// screen would record its own power-on as the user's setting.
			isDefBluetooth=isDefBluetooth();//蓝牙是否原本就已开启
			//如果没有绑定过蓝牙设备
			if (TextUtils.isEmpty(DetectKeeper.fetchWeightMac(getApplicationContext()))) {
				// With no saved scale address, the device list is opened after a 5000 ms delay on
				// the main thread, so the tip can be read first.
				TipsUtil.showTips(this, "您未绑定蓝牙设备, 稍后跳转到设备绑定界面");
				// 延时后跳转到设备绑定界面
				Observable.create(new Observable.OnSubscribe<String>() {
					@Override
					public void call(Subscriber<? super String> subscriber) {
						subscriber.onNext("");
						subscriber.onCompleted();
					}
				})
				// 处理 onNext
				.subscribeOn(Schedulers.io())
				.delay(5000, TimeUnit.MILLISECONDS)
				
				.observeOn(AndroidSchedulers.mainThread())
				// 最终执行
				.subscribe(new Action1<String>() {
					@Override
					public void call(String result) {

						// The delay can outlive the activity, so the device list is not started
						// once onDestroy has run.
						if (!isFinish) {
							BleUtil.startDeviceList(DetBLEWActivity.this,MyDeviceDetailActivity.class,
									"weight_mac");
						}
					}
				});
			}else{
				init();//利用服务进行连接
			}
		
		    // The screen is kept on only on the BLE path. onDestroy clears the flag.
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// mBluetoothLeReceiver exists only after init(), so without a saved address nothing is
		// registered here and onPause has nothing to unregister.
		if (!TextUtils.isEmpty(DetectKeeper.fetchWeightMac(getApplicationContext()))) {
			if (mBluetoothLeReceiver != null) {
				registerReceiver(mBluetoothLeReceiver,
						BluetoothLeService.makeGattUpdateIntentFilter());
			}
			// Skipped while an enable request is still in flight, so returning to the screen does
			// not start a second power-on thread.
			if(!isOpeningBluetooth){
				initBluetooth();
			}
		}
	}
	
	
	/**
	 * Called from initBluetooth's background thread. The isBindService check makes it a no-op
	 * after init(), which already bound the service during onCreate.
	 */
	public void bindService(){
		if (!TextUtils.isEmpty(DetectKeeper
				.fetchWeightMac(getApplicationContext()))) {
			if(!isBindService){
				System.out.println("bindService"+isBindService);
				Intent gattServiceIntent = new Intent(this,
						BluetoothLeService.class);
				bindService(gattServiceIntent, this, Context.BIND_AUTO_CREATE);
				isBindService = true;
			}
			
		}
	}
	
	
	/**
	 * Runs only when a service instance was obtained, and resets the UI to the disconnected icon
	 * with the connecting animation restarted.
	 */
	public void unBindService() {
		if(mBluetoothLeService!=null){
			if (isBindService) {
				unbindService(this);
				isBindService = false;
			}
			mImgConnected.setImageResource(R.drawable.bluetooth_connected_off);
			mLinearConnecting.setVisibility(View.VISIBLE);
			AnimationDrawable ad;
			ad = (AnimationDrawable) mImgConnecting.getDrawable();
			// stop before start makes the animation play again even if it was already running.
			ad.stop();
			ad.start();
		}	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Unbinding on pause means the scale connection lives only while the screen is in the
		// foreground. onResume rebinds through initBluetooth.
		unBindService();
        if (mBluetoothLeReceiver != null) {//注销广播接收器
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
		// The service reference is nulled here, so callbacks that arrive later do not reach a
		// released service.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if(isBindService){
			unbindService(this);
			isBindService = false;
		}
		mBluetoothLeService = null;
		isFinish = true;
		// disableBluetooth depends on isDefBluetooth, which was read in onCreate before this
		// screen turned the adapter on.
		disableBluetooth();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return with request code 256 is handled.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 256:
				// If no address was loaded yet, for example when the screen opened without a bound
				// scale, init() now loads the chosen address and binds.
				if(TextUtils.isEmpty(mDeviceAddress)){
					init();
					return;
				}
				String tempAddress= DetectKeeper.fetchWeightMac(DetBLEWActivity.this);
				// When the stored address has changed, the old connection is dropped and
				// mDeviceAddress takes the new value.
				if(!mDeviceAddress.equals(tempAddress)){
					if(mBluetoothLeService!=null){
						mBluetoothLeService.disconnect();
					}
					mDeviceAddress=tempAddress;
				}
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * 
	* @Title: init 
	* @Description: TODO 初始化数据,绑定服务等
	 */
	private void init(){
		// The address is read once here. onServiceConnected connects to this value, and
		// onActivityResult replaces it.
		mDeviceAddress = DetectKeeper.fetchWeightMac(this);
		mBluetoothLeReceiver = new BluetoothLeReceiver();
		isConnecting=true;
		// 需要在onDestory()函数里调用函数
		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		bindService(gattServiceIntent, this, Context.BIND_AUTO_CREATE);
		// The flag is set immediately, so the bindService() call that follows from onResume is
		// skipped.
		isBindService = true;
		mLinearConnecting.setVisibility(View.VISIBLE);
		AnimationDrawable ad;
		ad = (AnimationDrawable) mImgConnecting.getDrawable();
		ad.start();
	}
	
	@SuppressWarnings("deprecation")
	private void initView(){
		linearTabHead=(LinearTabView)findViewById(R.id.linear_tab_head);
		weightView=(WeightWithTextView)findViewById(R.id.weight);
		historyView=(HistoryWeightView)findViewById(R.id.histroy_weight);
		mLinearTabListener = new ArrayList<LinearTabView.OnLinearTabOnclickListener>();
		mLinearTabListener.add(new LinearTabView.OnLinearTabOnclickListener() {
			@Override
			public void onClick() {
				LinkedList<Double> dataSeries = new LinkedList<Double>();
				getWeekData(true);
			}
		});
		mLinearTabListener.add(new LinearTabView.OnLinearTabOnclickListener() {
			@Override
			public void onClick() {
				LinkedList<Double> dataSeries = new LinkedList<Double>();
				getMonthData(true);
			}
		});
		linearTabHead.setListenerList(mLinearTabListener);
		
		//历史数据点击监听器
		historyView.setHistoryWeightPointClickListener(new HistoryWeightView.HistoryWeightPointClickListener() {
			@Override
			public void onPointClick(double x) {
				
			}
		});
		// 刷新表格
		LinkedList<Double> dataSeries = new LinkedList<Double>();
		ArrayList<String>date = new ArrayList<String>();
		// The history chart starts with empty lists, so it draws before the first network reply.
		historyView.setData(dataSeries,date);
		historyView.invalidate();
		
		// 顶部栏
		findViewById(R.id.deer_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		((TextView)findViewById(R.id.deer_title_text)).setText("体重");
		
		// 顶部设置历史记录
		findViewById(R.id.deer_title_right_text).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.deer_title_right_text)).setText("历史");
		findViewById(R.id.deer_title_right_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DetBLEWActivity.this, DetBLEWeightHistoryActivity.class);
				startActivity(intent);
			}
		});
		
		//BLE相关控件
		mLinearConnecting = (LinearLayout) findViewById(R.id.linear_connect);
		mImgConnecting = (ImageView) findViewById(R.id.iv_connect_loading);
		mImgConnected = (ImageView) findViewById(R.id.iv_bluetooth_connected);
		mImgConnected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//重新连接
				BleUtil.startDeviceList(DetBLEWActivity.this, MyDeviceDetailActivity.class,
						"weight_mac");
			}
		});
		
		//完美体重 基于BMI算出,需要量的人的 身高
		getWeekData(true);
		// The user's height is kept as a string for showWeight's BMI and for setWeightNum. A
		// missing or non-numeric value only skips the BMI.
		MyInfoModel	infoModel =MyInfoModel.getInstance();
		infoModel.init(this);
		mHeight = infoModel.getUserHeight();
		
	}
	
	
	//服务绑定成功回调方法
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The binder is cast to the service's LocalBinder, which works only for a service in this
		// process.
		mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
		mBluetoothLeService.setBluetoothLeServiceCallBack(this);
		mBluetoothLeReceiver.setBluetoothLeService(mBluetoothLeService);
		mBluetoothLeReceiver.setCallBack(this);
		// Both the service and the receiver report back to this activity, and then the stored
		// address is connected.
		if (!mBluetoothLeService.initialize()) {
			Log.e(TAG, "Unable to initialize Bluetooth");
			finish();
		}
		// 自动连接到设备
		mBluetoothLeService.connect(mDeviceAddress);
		LogUtil.d(TAG, mDeviceAddress + " is ");
	}
	
	
	@Override
	public void onServiceDisconnected(ComponentName name) {
		mBluetoothLeService = null;
	}
	
	//连接后会询问数据--
	@Override
	public void sendCmd() {
		String strData = "FE030100AA1901B0";
		strData = strData.replaceAll(" ", "");
		BleWeighBlueDataEntity entity = new BleWeighBlueDataEntity();

		// The command bytes come from a default BleWeighBlueDataEntity and are hex-encoded,
		// because BleUtil.sendCmd takes a hex string.
		byte[] data = BleUtil.getData(entity);
		strData = HexStringUtil.bytesToHexString(data);
		// 需要发送的数据,去找主体称
		BleUtil.sendCmd(mBluetoothLeService, strData);
	}
	
	/**
	 *@param result 接收到的体重数据
	 *@param broadCastAction 动作
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void reshView(BleWeightResult result, String broadCastAction) {
		// Actions are matched as exact strings, so any other action is ignored. DATA_AVAILABLE is
		// the only branch that uses result.
		if (broadCastAction .equals("com.dalberen.qinzhou.ACTION_DATA_AVAILABLE")) {//接收到数据
			 showWeight(result);
		} else if (broadCastAction.equals("com.dalberen.qinzhou.ACTION_GATT_CONNECTED")) {
			mLinearConnecting.setVisibility(View.VISIBLE);
			AnimationDrawable ad;
			ad = (AnimationDrawable) mImgConnecting.getDrawable();
			ad.stop();
			ad.start();
		} else if (broadCastAction .equals("com.dalberen.qinzhou.ACTION_GATT_DISCONNECTED")) {//连接断开
			mImgConnected.setImageResource(R.drawable.bluetooth_connected_off);
			mLinearConnecting.setVisibility(View.VISIBLE);
			AnimationDrawable ad;
			ad = (AnimationDrawable) mImgConnecting.getDrawable();
			ad.stop();
			ad.start();
		} else if (broadCastAction.equals("com.dalberen.qinzhou.ACTION_GATT_SERVICES_DISCOVERED")) {
			// Only service discovery shows the connected state. Connect and disconnect both keep
			// the connecting animation visible.
			mImgConnected.setImageResource(R.drawable.bluetooth_connected_on);
			mLinearConnecting.setVisibility(View.INVISIBLE);
			isConnecting = false;
		}
	}

	@Override
	public void doAfterConnect(int status) {
		// sendCmd runs 300 ms after the connect callback, on the main thread and not on the thread
		// that made the callback.
		Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(Subscriber<? super String> subscriber) {

				subscriber.onNext("");

				subscriber.onCompleted();
			}
		})
		// 处理 onNext
		.subscribeOn(Schedulers.io()).delay(300, TimeUnit.MILLISECONDS)
		// 最终执行
		.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
			@Override
			public void call(String result) {
				sendCmd();
			}
		});
	}

	@Override
	public void doConnect(int state) {
		
	}

	@Override
	public void doDescriptorWrite(int status) {
		
	}
	
	//设置数据
	private void showWeight(final BleWeightResult result){
		// 刷新体重刻度显示
		Observable.create(new Observable.OnSubscribe<WeightViewEntity>() {
			@Override
			public void call(Subscriber<? super WeightViewEntity> subscriber) {
				WeightViewEntity resultEntity = new WeightViewEntity();
				// The unit is stripped case-insensitively, for example "65.3KG" becomes 65.3.
				double weight=Double.parseDouble(result.weight.toLowerCase().replace("kg", ""));
				resultEntity.rlabels=weightView.getWeightView().setCharData(weight);
				resultEntity.weight=weight;
				// The parsed weight and the scale labels travel together, so the main thread can
				// apply both in one step.
				subscriber.onNext(resultEntity);
				subscriber.onCompleted();
			}
		})
		// 处理 onNext
		.subscribeOn(Schedulers.io()).delay(2000, TimeUnit.MILLISECONDS)
		// 最终执行
		.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<WeightViewEntity>() {
			@Override
			public void call(WeightViewEntity result) {
				weightView.getWeightView().addAxis(result.rlabels);//更新标签
				weightView.getWeightView().invalidate(0.0);//更新刻度和x轴
				weightView.setWeightNum(String.valueOf(result.weight),mHeight);
			}
		});
		// The same unit stripping is applied to the stored value, so the BMI and the upload use a
		// plain number, and the reading is stamped with the current local time.
		result.setWeight(result.getWeight().toLowerCase().replace("kg",""));
		result.setDateTime(mSimpleDateFormat.format(new Date()));
		 try {
			 // A null or non-numeric height throws and is caught, and a zero height is skipped, so
			 // the result then keeps no BMI.
			 double h=Double.parseDouble(mHeight);
			 if(h!=0){
				 h=h/100;//弄的是m
				 // The height in cm is converted to m, and the weight is divided by its square to
				 // 1 decimal, rounding half up. For example 60 kg at 170 cm gives 60 / 2.89 =
				 // 20.76, which is stored as 20.8.
				 double  myBimValue= ((BigDecimal) new BigDecimal(result.weight))
					        .divide(new BigDecimal(h*h), 1, BigDecimal.ROUND_HALF_UP).doubleValue();
				 result.setBmi(myBimValue);
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
		// The save prompt is scheduled right away, but its own 2000 ms delay makes it appear about
		// when the delayed scale display updates.
		saveData(result);
	}
	
	/**
	 * 
	* @Title: saveData 
	* @Description: TODO 弹窗保存
	* @param result
	 */
	private void saveData(final BleWeightResult result){
		Observable.create(new Observable.OnSubscribe<Void>() {
			@Override
			public void call(Subscriber<? super Void> subscriber) {

				subscriber.onNext(null);

				subscriber.onCompleted();
			}
		})
		// 处理 onNext
		.subscribeOn(Schedulers.io()).delay(2000, TimeUnit.MILLISECONDS)
		// 最终执行
		.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
			@Override
			public void call(Void unused) {
				// The dialog is shown only if the activity is not destroyed, since it needs a live
				// window.
				if (!isFinish) {
					DeerAlertDialog dialog = new DeerAlertDialog(DetBLEWActivity.this, getString(R.string.detect_save_or_not),
							null, "否", new DeerAlertDialog.Callback() {
								@Override
								public boolean onOk() {
									// 保存
									mLogic.saveWeight(DetBLEWActivity.this, AccountKeeper.fetchAccountEntity(DetBLEWActivity.this)
											.getUserId(), result, new NetCallBack<Void>() {
										@Override
										public void onSuccess(Void result) {
											// After a successful upload the week history is
											// reloaded with no progress dialog, so the new reading
											// shows in the chart.
											getWeekData(false);
										}

										@Override
										public void onFailed(int ret, String errMsg) {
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
	
	 /**
	  * Carries the parsed weight and the scale labels from the background thread to the main
	  * thread in showWeight.
	  */
	 public class WeightViewEntity {
		  	double weight;
	        ArrayList<String> rlabels;
	    @Override
	        public String toString() {
	            return "TestEntity [weight=" + weight + ", rlabels=" + rlabels
	                    + "]";
	        }
	    }
	 
	private void getWeekData(boolean showDialog) {
		// Type 1 is requested for the first tab, at start, and after saving.
		getData(1,showDialog);
	}
	
	private void getMonthData(boolean showDialog) {
		getData(2,showDialog);
	}
	
	private void getData(final int type, boolean showDialog) {
		String userId = AccountKeeper.fetchAccountEntity(this).getUserId();
		mLogic.requestWeightData(this, userId,type, showDialog, new NetCallBack<ArrayList<BleWeightResult>>() {
			@Override
			public void onSuccess(ArrayList<BleWeightResult> result) {
				LinkedList<Double> dataSeries = new LinkedList<Double>();
				ArrayList<String>date=new ArrayList<String>();
				// Empty and "0" weights are skipped, and so are values that don't parse.
				for(int i = 0; result != null && i < result.size(); i++) {
					BleWeightResult entity = result.get(i);
					if (!TextUtils.isEmpty(entity.getWeight())
							&& !"0".equals(entity.getWeight())) {
						
						try {
							dataSeries.add(Double.parseDouble(entity.getWeight()));
							// The date is added only after the parse succeeds, so dataSeries and
							// date always stay the same length.
							date.add(entity.getDateTime());
						} catch (Exception e) {
							continue;
						}
					}
				}// of for
				// The chart is replaced on every successful reply, and a null result clears it.
				historyView.setData(dataSeries,date);
				historyView.invalidate();
			}

			@Override
			public void onFailed(int ret, String errMsg) {
				
			}
		});
	}
	
	/**
	 * 
	* @Title: disableBluetooth 
	* @Description: TODO 如果是自己打开的需要自己关闭蓝牙
	 */
	private void disableBluetooth(){
		// Only an adapter that this screen found off in onCreate is turned off. If the user had
		// Bluetooth on, it stays on.
		if(mBTAdapter!=null&&!isDefBluetooth){
			mBTAdapter.disable();
		}
	}
	
	/**
	 * 
	* @Title: initBluetooth 
	* @Description: TODO 初始化一块蓝牙
	 */
	private void initBluetooth() {
		new Thread() {
			@Override
			public void run() {
				if (BleUtil.isBLESupported(DetBLEWActivity.this)) {
					// The BluetoothManager's adapter is preferred, and the default adapter is kept
					// only when no manager is returned.
					mBTAdapter = BluetoothAdapter.getDefaultAdapter();
					BluetoothManager bluetoothManager = BleUtil.getManager(DetBLEWActivity.this);
					if (bluetoothManager != null) {
						mBTAdapter = bluetoothManager.getAdapter();
					}
					if (mBTAdapter != null) {
						boolean enable = mBTAdapter.isEnabled();
						// Only an adapter that is off is switched on, and isOpeningBluetooth is
						// set first so overlapping callers back off.
						if (!enable&&mBTAdapter!=null) {
							LogUtil.d(TAG, "initBluetooth open the bluetooth switch");
							isOpeningBluetooth=true;
							enable = mBTAdapter.enable();
						}
						// A true return from enable means the request was accepted, and binding
						// goes ahead. A refusal closes the screen.
						if (enable) {
							bindService();
						} else {
							finish();
						}
					}
					LogUtil.d(TAG, "isDefBluetooth="+isDefBluetooth);
				}
			}
		}.start();
	}

	
	/**
	 * 
	* @Title: isDefBluetooth 
	* @Description: TODO 判断是否手机默认开启
	* @return
	 */
	private boolean isDefBluetooth() {
		boolean isOpen = false;
		if (BleUtil.isBLESupported(DetBLEWActivity.this)) {
			mBTAdapter = BluetoothAdapter.getDefaultAdapter();
			BluetoothManager bluetoothManager = BleUtil.getManager(DetBLEWActivity.this);
			if (bluetoothManager != null) {
				mBTAdapter = bluetoothManager.getAdapter();
			}
			// Reached only with BLE support. Here mBTAdapter is assumed non-null, as isEnabled is
			// called on it without a check.
			isOpen=mBTAdapter.isEnabled();
		}
		return isOpen;
	}
	
	
	@Override
	public void bluetoothTurnOn() {
		// Clears the in-flight flag, so a later onResume or bluetoothTurnOff may start
		// initBluetooth again.
		isOpeningBluetooth=false;
	}

	@Override
	public void bluetoothTurnOff() {
		unBindService();
		// The adapter is re-enabled after it is switched off, unless the screen is being destroyed
		// or a power-on is already pending.
		if(!isFinish&&!isOpeningBluetooth){
			initBluetooth();
		}
	}
}
