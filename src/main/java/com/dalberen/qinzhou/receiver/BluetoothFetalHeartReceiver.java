/*
 * Relays GATT broadcasts to a callback and streams fetal-heart notification bytes through an
 * LMTPDecoder. onReceive tracks the connection flag, forwards it on connect, disconnect and
 * service discovery, and relays adapter on/off to the service. Each non-empty data payload is
 * pushed whole into the decoder. The decoder's listener, installed by setLMTPDecoder, reports
 * every decoded FhrData to the callback. setLMTPDecoder has to run before data broadcasts arrive,
 * and destory drops the decoder and listener again.
 */
package com.dalberen.qinzhou.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalberen.qinzhou.detect.BleBloodPressEntity;
import com.dalberen.qinzhou.service.BluetoothLeService;
import com.dalberen.qinzhou.util.LogUtil;
import com.luckcome.lmtpdecorder.LMTPDecoder;
import com.luckcome.lmtpdecorder.LMTPDecoderListener;
import com.luckcome.lmtpdecorder.data.FhrData;

import java.util.LinkedList;

public class BluetoothFetalHeartReceiver extends BroadcastReceiver {
	private final static String TAG = BluetoothLeReceiverCallBack.class.getSimpleName();
	private BluetoothLeReceiverCallBack mCallBack;
	private BluetoothLeService mBluetoothLeService;
	/**
	 * Set true on connect and false on disconnect; service discovery reports the last value.
	 */
	private boolean mConnected;
	private final int BP = 1;
	private final int GLU = 2;
    private LMTPDecoder mLMTPDecoder;
    private LMTPDecoderListener mLMTPDecoderListener;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if ("com.dalberen.qinzhou.ACTION_GATT_CONNECTED".equals(action)) {
			mConnected = true;
			if (mCallBack != null) {
				mCallBack.reshView(mConnected, action);
			}
		} else if ("com.dalberen.qinzhou.ACTION_GATT_DISCONNECTED".equals(action)) {
			mConnected = false;
			if (mCallBack != null) {
				mCallBack.reshView(mConnected, action);
			}
		} else if ("com.dalberen.qinzhou.ACTION_GATT_SERVICES_DISCOVERED"
				.equals(action)) {
			if (mCallBack != null) {
				mCallBack.reshView(mConnected, action);
			}
		} else if ("com.dalberen.qinzhou.ACTION_DATA_AVAILABLE".equals(action)) {
			final byte[] notify = intent
					.getByteArrayExtra("com.dalberen.qinzhou.EXTRA_DATA");
			if (notify != null) {
				getData(notify);
			}
		} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
			final int blueState = intent.getIntExtra(
					BluetoothAdapter.EXTRA_STATE, 0);
			switch (blueState) {
			case BluetoothAdapter.STATE_OFF:
				if (mBluetoothLeService != null) {
					mBluetoothLeService.bluetoothTurnOff();
				}
				break;
			case BluetoothAdapter.STATE_ON:
				if (mBluetoothLeService != null) {
					mBluetoothLeService.bluetoothTurnOn();
				}
				break;
			}
		}
	}

	public void setBluetoothLeService(
			BluetoothLeService mBluetoothLeService) {
		this.mBluetoothLeService = mBluetoothLeService;
	}

	public void setCallBack(BluetoothLeReceiverCallBack mCallBack) {
		this.mCallBack = mCallBack;
	}
	
	/**
	 * Builds the listener that links decoder output to the callback and registers it on the given
	 * decoder; a null decoder throws NullPointerException at the registration.
	 */
	public void setLMTPDecoder(LMTPDecoder mLMTPDecoder) {
		this.mLMTPDecoder = mLMTPDecoder;
		mLMTPDecoderListener = new LMTPDecoderListener() {
			
			@Override
			public void sendCommand(byte[] command) {
				
			}
			
			@Override
			public void fhrDataChanged(FhrData data) {
				// Decoded fetal-heart data is forwarded with the data-available action; nothing is
				// passed on while the callback is null.
				if (mCallBack != null) {
				    mCallBack.reshView(data, "com.dalberen.qinzhou.ACTION_DATA_AVAILABLE");
				}
				
			}
		};
		mLMTPDecoder.setLMTPDecoderListener(mLMTPDecoderListener);
	}
	
	/**
	 * After this, getData would dereference null, so data broadcasts have to stop until
	 * setLMTPDecoder is called again.
	 */
	public void destory(){
		mLMTPDecoder = null;
		mLMTPDecoderListener = null;
	}

	private StringBuffer mDataBuffer = new StringBuffer();
	private LinkedList<Byte> mDataTempByte = new LinkedList<Byte>();

	private int deviceType = 0;
	/**
	 * The decoder receives the whole payload from offset 0 and does the parsing, so notifications
	 * are not reassembled here; empty payloads are skipped.
	 */
	private void getData(final byte[] data) {
		if (data!=null&&data.length >0) {
			mLMTPDecoder.putData(data, 0, data.length);
		}
	}
	
	private int[] values = new int[4];
	private int number;
	
	/**
	 * 解析设备数据
	 * @param type
	 * @param data
	 */
	private void getDeviceData(int type,byte[] data) {
		
		switch (type) {
		case BP://血压
			if(data.length> 8){
				for(int i = 0;i<data.length;i++){
					LogUtil.e(TAG, "463==="+data[i]);
				}
				String result2 = "高压："+getShort(data, 8)+" 低："+data[10]+" 心："+data[11];
				BleBloodPressEntity entity = new BleBloodPressEntity();
				entity.setDiatolic(String.valueOf(getShort(data, 8)));
				entity.setSystolic(String.valueOf(data[10]));
				entity.setHeartRate(String.valueOf(data[11]));
				entity.setPackType(5);
				if (mCallBack != null) {
					mCallBack.reshView(entity, "com.dalberen.qinzhou.ACTION_DATA_AVAILABLE");
				}
			}
			
			break;
		case GLU:
			// The glucose value is the little-endian short at indices 9 and 10, so data needs at
			// least 11 bytes.
			String result4 = ""+getShort(data, 9);
			if(mCallBack!=null){
				mCallBack.reshView(result4, "com.dalberen.qinzhou.ACTION_DATA_AVAILABLE");
			}
			break;
		default:
			break;
		}
	}
	
	 /**
	  * Returns a signed short with buf[index] as the low byte and buf[index+1] as the high byte,
	  * e.g. 0x2C, 0x01 gives 300; it logs the raw bytes on each call.
	  */
	 public static short getShort(byte[] buf,int index)  
	    {  
		 	Log.e(TAG, "508=="+buf[index+1]+"=="+(buf[index+1]<<8)+"=="+buf[index]);
	        return (short)( buf[index+1] << 8 | buf[index]&0xff);  
	    }  
	 
	 /**
	  * Same combination for two separate bytes, with the first argument as the low byte.
	  */
	 private short getShort(byte b1,byte b2){
		 return (short)( b2 << 8 | b1 & 0xff );
	 }

}
