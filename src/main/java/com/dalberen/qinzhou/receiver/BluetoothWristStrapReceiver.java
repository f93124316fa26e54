/*
 * Receives wrist-strap broadcasts, reassembles notifications into frames and hands decoded records
 * to a BluetoothLeReceiverCallBack. A frame starts with byte 0x68, grows as hex text, and is
 * complete when it ends in 0x16 with its declared length. Today's frames drive a chain of
 * follow-up requests; history frames are acknowledged, then merged into one entity per day.
 * sendCMD fetches history at most once per day per address and starts a thread that waits for
 * notifications to stop, delivers any pending entity, then requests command 0x00. History flags,
 * resultEntity and lastTime are shared by both paths.
 */
package com.dalberen.qinzhou.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalberen.qinzhou.detect.BleWristStrapEntity;
import com.dalberen.qinzhou.detect.DetectKeeper;
import com.dalberen.qinzhou.service.BluetoothLeService;
import com.dalberen.qinzhou.util.BleUtil;
import com.dalberen.qinzhou.util.DeerDateUtil;
import com.dalberen.qinzhou.util.LogUtil;

public class BluetoothWristStrapReceiver extends BroadcastReceiver {
	private static final String TAG = BluetoothLeReceiverCallBack.class.getSimpleName();
	public static final String ACTION_DATA_METER_KCAL = "com.dalberen.qinzhou.ACTION_DATA_METER_KCAL";
	public static final String ACTION_DATA_SPORT_DETAIL = "com.dalberen.qinzhou.ACTION_DATA_SPORT_DETAIL";
	public static final String ACTION_DATA_SLEEP = "com.dalberen.qinzhou.ACTION_DATA_SLEEP";

	public static final String ACTION_DATA_SLEEP_HISTROY = "com.dalberen.qinzhou.ACTION_DATA_SLEEP_HISTROY";
	public static final String ACTION_DATA_SPORT_HISTROY = "com.dalberen.qinzhou.ACTION_DATA_SPORT_HISTROY";
	public static final String ACTION_DATA_METER_KCAL_HISTROY = "com.dalberen.qinzhou.ACTION_DATA_METER_KCAL_HISTROY";
	public static final String ACTION_DATA_ERROR2 = "com.dalberen.qinzhou.ACTION_DATA_ERROR2";
	public static final String ACTION_DATA_ERRORL = "com.dalberen.qinzhou.ACTION_DATA_ERROR";
	/**
	 * Values assigned to type; -1 means neither.
	 */
	public static final int DATA_HISTORY = 0x00;
	public static final int DATA_TODAY = 0x01;
	
	/**
	 * Hex text of the frame being assembled; cleared only when a new 0x68 head arrives.
	 */
	private StringBuffer mDataBuffer = new StringBuffer();
	private BluetoothLeReceiverCallBack mCallBack;
	private BluetoothLeService mBluetoothLeService;
	private boolean mConnected;
	
	private int mFunctionType;
	/**
	 * Declared payload length, read by BleUtil.byteToInt from bytes 2 and 3 of the head.
	 */
	private int mDataLen;
	private int mDayIndex;
	private int mCopyIndex;
	/**
	 * Fixed when the receiver is created and not refreshed afterwards; frames whose day byte
	 * equals it count as today's data.
	 */
	private int mToday = DeerDateUtil.getDayOfMonth();
	private byte mPackageType;
	private byte mPackageNum;
	private byte mPackageSeq;
	private byte mMachineYear;
	private byte mMachineMonth;
	private byte mMachineDay;
	
	/**
	 * Seven rows of 32 and 40 bytes, indexed by mDayIndex and filled by setOtherPackageData;
	 * recreated on each service discovery.
	 */
	private byte[][] meterKCal2D;
	private byte[][] sleep2D;
	public boolean hasGetHistory = false;
	private BleWristStrapEntity resultEntity;
	/**
	 * Time of the latest notification; the waiting thread in sendCMD compares against it to tell
	 * when the strap has gone quiet.
	 */
	private long lastTime = 0;
	
	{
		this.meterKCal2D = new byte[7][32];
		this.sleep2D = new byte[7][40];
	}
	
	private int type = -1;

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if ("com.dalberen.qinzhou.ACTION_GATT_CONNECTED".equals(action)) {
			mConnected = true;
			if (null != mCallBack) {
				// The connection flag is boxed to a Boolean and passed as the object argument.
				mCallBack.reshView(mConnected, action);
			}
		} else if ("com.dalberen.qinzhou.ACTION_GATT_DISCONNECTED".equals(action)) {
			mConnected = false;
			if (null != mCallBack) {
				mCallBack.reshView(mConnected, action);
			}
		} else if ("com.dalberen.qinzhou.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
			// A new service discovery starts a fresh session, so all history progress and buffers
			// are reset before the view is told.
			hasGetHistory = false;
			lastTime = 0;
			mDayIndex = 0;
			meterKCal2D = null;
			sleep2D = null;
			meterKCal2D = new byte[7][32];
			sleep2D = new byte[7][40];
			hasAddData = false;
			isSave = false;
			if (null != mCallBack) {
				mCallBack.reshView(mConnected, action);
			}
		} else if ("com.dalberen.qinzhou.ACTION_DATA_AVAILABLE".equals(action)) {
			byte[] notify = intent.getByteArrayExtra("com.dalberen.qinzhou.EXTRA_DATA");
			if(notify != null){
				System.out.println("data: " + BleUtil.byteArrHexToString(notify));
				doParse(notify);
			}
		} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
			int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,0);
			switch (blueState) {
			case BluetoothAdapter.STATE_ON:
				if (mBluetoothLeService != null) {
					mBluetoothLeService.bluetoothTurnOn();
				}
				break;
			case BluetoothAdapter.STATE_OFF:
				if (mBluetoothLeService != null) {
					mBluetoothLeService.bluetoothTurnOff();
				}
				break;
			}
		}
	}
	
	private void doParse(byte[] notify) {
		if (notify != null) {
			lastTime = System.currentTimeMillis();
			int tempHead = notify[0] & 0xFF;
			// Only a head byte resets the frame state; notifications without it are appended to
			// the running buffer as continuations.
			if (tempHead == 0x68) {
				mFunctionType = notify[1] & 0xFF;
				mDataLen = BleUtil.byteToInt(new byte[] { notify[2], notify[3], 0, 0 });
				mDataBuffer.setLength(0);
				mCopyIndex = 0;
				type = -1;
				switch (mFunctionType) {
				case 0xA0:
					String temp = BleUtil.byteArrHexToString(notify);
					// Only this exact six-byte frame triggers command 0x01, after a 200 ms pause
					// on the thread running onReceive.
					if ("68A000000816".equals(temp)) {
						if (null != mCallBack) {
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							mCallBack.sendCmd(0x01);
						}
					}
					break;
				case 0xA1:
					// Missing date bytes default to 0 instead of failing.
					mMachineDay = notify.length > 4 ? notify[4] : 0;
					mMachineMonth = notify.length > 5 ? notify[5] : 0;
					mMachineYear = notify.length > 6 ? notify[6] : 0;
					break;
				case 0xA5:
					// The frame is today's when its day byte matches mToday, otherwise history.
					type = notify[4] == mToday ? DATA_TODAY : DATA_HISTORY;
					mMachineDay = notify.length > 4 ? notify[4] : 0;
					mMachineMonth = notify.length > 5 ? notify[5] : 0;
					mMachineYear = notify.length > 6 ? notify[6] : 0;
					mPackageType = notify.length > 7 ? notify[7] : 0;
					break;
				case 0xA6:
					type = notify[4] == mToday ? DATA_TODAY : DATA_HISTORY;
					mMachineDay = notify.length > 4 ? notify[4] : 0;
					mMachineMonth = notify.length > 5 ? notify[5] : 0;
					mMachineYear = notify.length > 6 ? notify[6] : 0;
					mPackageType = notify.length > 7 ? notify[7] : 0;
					break;
				default:
					break;
				}
			}
			mDataBuffer.append(BleUtil.byteArrHexToString(notify));
			
			System.out.println("mDataBuffer = " + mDataBuffer.toString());
			int endTag = notify[notify.length - 1] & 0xFF;
			// The buffer holds two hex characters per byte, and six bytes are framing. E.g.
			// "68A000000816" is 12 characters, so 6 bytes, and 6 - 6 = 0 matches a declared length
			// of 0.
			if (endTag == 0x16 && mDataBuffer.length() / 2 - 6 == mDataLen) {
				byte[] mDataList = BleUtil.hexStringToBytes(mDataBuffer.toString());
				// History frames are acknowledged to the strap before they are parsed; today's
				// frames and the error frames are not.
				if (type == DATA_TODAY || mDataBuffer.toString().startsWith("68A211") || mDataBuffer.toString().startsWith("68A7")) {
					doParseToday(mDataList);
				} else {
					if (null != mCallBack) {
						// The acknowledgement is built from the head fields and the whole frame; a
						// null return sends nothing.
						byte[] wristStrapRespondseCmd = BleUtil.getWristStrapRespondseCmd(mFunctionType, mPackageType, mMachineDay, mMachineMonth, mMachineYear, mPackageNum,
								mPackageSeq, mDataList);
						if(wristStrapRespondseCmd != null){
							System.out.println("wristStrapRespondseCmd = " + BleUtil.byteArrHexToString(wristStrapRespondseCmd));
							mCallBack.sendCmd(wristStrapRespondseCmd);
						}else{
							System.out.println("wristStrapRespondseCmd = null");
						}
					}
					// History is parsed after the acknowledgement is sent, or without one when
					// there is no callback.
					doParseHistory(mDataList);
				}
				
			}
		}
	}
	
	private void doParseToday(byte[] notify) {
		System.out.println("DATA_TODAY = " + notify[4]);
		// Matching runs on the start of the buffered hex text, so these codes are only taken from
		// the frame head.
		if (mDataBuffer.toString().startsWith("68A211")) {// 表示当前手环的这个分组错误
			mCallBack.reshView(null, ACTION_DATA_ERRORL);
		} else if (mDataBuffer.toString().startsWith("68A7")) {// 没有数据
			mCallBack.reshView(null, ACTION_DATA_ERROR2);
		} else {
			// A null return means the frame failed validation, and it is dropped.
			byte[] result = BleUtil.getValidateData(notify);
			if (result == null) {
				LogUtil.e(TAG, "error: packageType is not comfirm");
				return;
			}

			int packateType = result[3];
			BleWristStrapEntity entity = new BleWristStrapEntity();

			String action = null;
			// Today's data is requested in a chain: package 0x00 asks for command 0x02, 0x01 asks
			// for 0x03, and 0x02 ends it. An unlisted type sends the empty entity with a null
			// action.
			switch (packateType) {
			case 0x00:
				BleUtil.setMeterKcalData(result, entity);
				action = ACTION_DATA_METER_KCAL;
				if (null != mCallBack) {
					mCallBack.sendCmd(0x02);
				}
				break;
			case 0x01:
				BleUtil.setSportDetailData(result, entity);
				action = ACTION_DATA_SPORT_DETAIL;
				if (null != mCallBack) {
					mCallBack.sendCmd(0x03);
				}
				break;
			case 0x02:
				BleUtil.setSleepData(result, entity);
				action = ACTION_DATA_SLEEP;
				break;
			}
			if (null != mCallBack) {
				mCallBack.reshView(entity, action);
			}
		}
	}
	/**
	 * hasAddData: an entity holding meter data awaits delivery; isSave: the current day's entity
	 * was already delivered. Both are read by the thread in sendCMD.
	 */
	private boolean hasAddData;
	private boolean isSave;
	
	private void doParseHistory(byte[] notify) {
		// Only 0xA6 frames are merged; other history frames are acknowledged and otherwise
		// ignored.
		if ((notify[1] & 0xFF) == 0xA6) {
			System.out.println("DATA_HISTORY = " + notify[4]);
			// Package type 0 opens a new day: the previous entity is delivered if it was never
			// saved, then a new one is filled with meter data.
			if (mPackageType == 0) {
				byte[] result = BleUtil.getValidateData(notify);
				if (!isSave && hasAddData && resultEntity != null && null != mCallBack) {
					mCallBack.reshView(resultEntity, ACTION_DATA_SLEEP_HISTROY);
				}
				resultEntity = null;
				resultEntity = new BleWristStrapEntity();
				BleUtil.setMeterKcalData(result, resultEntity);
				hasAddData = true;
				isSave = false;
			}
			// Types 2 to 6 close the day; only type 2 adds sleep data, and isSave stops a second
			// delivery until the next type 0.
			if ((mPackageType == 2 || mPackageType == 3 || mPackageType == 4 || mPackageType == 5 || mPackageType == 6) && !isSave) {
				if(resultEntity != null){
					byte[] result = BleUtil.getValidateData(notify);
					if(mPackageType == 2 && result != null)
						BleUtil.setSleepData(result, resultEntity);
					if (null != mCallBack) {
						mCallBack.reshView(resultEntity, ACTION_DATA_SLEEP_HISTROY);
					}
				}
				isSave = true;
				hasAddData = false;
			}

		}
	}
	
	/**
	 * 其它数据暂存，多包数据时使用
	 */
	private int setOtherPackageData(byte[] notify, byte mPackageType, int copyIndex) {
		// Copies the frame from index 4, leaving out the last two bytes, into the current day's
		// row; a frame longer than the row plus six throws IndexOutOfBoundsException. Always
		// returns 0.
		if (mPackageType == 0) {
			System.arraycopy(notify, 4, meterKCal2D[mDayIndex], 0, notify.length - 6);
			hasAddData = true;
		} else if (mPackageType == 2) {
			System.arraycopy(notify, 4, sleep2D[mDayIndex], 0, notify.length - 6);
			hasAddData = true;
		}
		return 0;
	}

	public void setBluetoothLeService(BluetoothLeService mBluetoothLeService) {
		this.mBluetoothLeService = mBluetoothLeService;
	}

	public void setCallBack(BluetoothLeReceiverCallBack mCallBack) {
		this.mCallBack = mCallBack;
	}
	
	/**
	 * Holds only until the next head frame resets it to -1.
	 */
	public void setType(int type){
		this.type = type;
	}
	
	
	public void sendCMD(Context context, String macAddress) {
		// With no address, or with history already fetched today (fecthHistoryDay returns 1),
		// command 0x00 is sent at once and no history is gathered.
		if(macAddress == null || macAddress.equals("")){
			if (null != mCallBack) {
				mCallBack.sendCmd(0x00);
			}
			return;
		}
		if (DetectKeeper.fecthHistoryDay(context, macAddress) == 1) {// 获取天数
			if (null != mCallBack) {
				mCallBack.sendCmd(0x00);
			}
			return;
		} 
		DetectKeeper.saveHistoryDay(context, macAddress);
		// Waits 3 s, then in 2 s steps while notifications keep coming within the window, up to
		// five rounds, about 11 s; with no notifications it stops after the first wait.
		new Thread(){
			public void run() {
				// Starting from now makes the first window measure silence since the fetch began.
				lastTime = System.currentTimeMillis();
				int count = 0;
				long current = System.currentTimeMillis();
				long during = 3000;
				while(current - lastTime <= during && count < 5){
					try {
						if(count == 0){
							Thread.sleep(3000);
						}else{
							Thread.sleep(2000);
							during = 2000;
						}
						current = System.currentTimeMillis();
						count++;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (null != mCallBack) {
					// An entity still awaiting delivery when the strap goes quiet is delivered
					// here before command 0x00 is sent.
					if (!isSave && hasAddData) {
						if(resultEntity != null && null != mCallBack){
							mCallBack.reshView(resultEntity, ACTION_DATA_SLEEP_HISTROY);
						}
						hasAddData = false;
					}
					mCallBack.sendCmd(0x00);
					System.out.println("sendCmd(0)");
				}
				
			}
		}.start();
		
	}
}
