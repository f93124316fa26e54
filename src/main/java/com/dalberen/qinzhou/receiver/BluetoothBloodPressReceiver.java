/*
 * Turns GATT broadcasts into callback updates and parses notification bytes from a blood-pressure
 * or glucose meter. onReceive tracks the connection flag and forwards it on connect, disconnect
 * and service discovery. It also relays adapter on/off to the service and hands each non-null data
 * payload to getData. In getData, an identification packet headed by 0x55 sets deviceType, which
 * then decides whether later result packets are decoded as blood pressure or glucose by
 * getDeviceData. getData also feeds every byte into a frame buffer kept across broadcasts to
 * report live cuff pressure.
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

import java.util.LinkedList;

public class BluetoothBloodPressReceiver extends BroadcastReceiver {
	private final static String TAG = BluetoothLeReceiverCallBack.class
			.getSimpleName();
	private BluetoothLeReceiverCallBack mCallBack;
	private BluetoothLeService mBluetoothLeService;
	private boolean mConnected;
	private final int BP = 1;
	private final int GLU = 2;
	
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
			// EXTRA_STATE defaults to 0, which matches neither case, so a broadcast without it
			// does nothing.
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

	private StringBuffer mDataBuffer = new StringBuffer();
	private LinkedList<Byte> mDataTempByte = new LinkedList<Byte>();

	/**
	 * Starts at 0, matching neither BP nor GLU, so no result packet is decoded until an
	 * identification packet has set it; it keeps its value across broadcasts.
	 */
	private int deviceType = 0;
	private void getData(final byte[] data) {
		LogUtil.e(TAG, "227=" + data.length);
		
		if (data[0] == (byte) 0x55) {
			// Identification packet: byte 5 becomes the device type and sendCmd(0) is requested
			// from the callback. The type check below runs in the same call, but this packet's
			// byte 1 of 0x10 matches none of its branches.
			if (data.length >= 10 && data[1] == 0x10
					&& data[2] == 0x00) {
				deviceType = data[5];
				if (mCallBack != null) {
					mCallBack.sendCmd(0);
				}
			}
			if (deviceType == BP) {
				// A 6-byte packet with byte 1 0x06 and byte 2 0x01 is answered with sendCmd(0);
				// byte 2 0x03 gets no reply.
				if (data.length == 6 && data[1] == 0x06) {
					if (data[2] == 0x01) {
						if (mCallBack != null) {
							mCallBack.sendCmd(0);
						}
					} else if (data[2] == 0x03) {

					}
				} else if (data.length >= 13 && data[1] == 0x0F
						&& data[2] == 0x03) {
					// A blood-pressure result needs at least 13 bytes so getDeviceData can read
					// indices 8 to 11; it is decoded, then answered with sendCmd(0).
					LogUtil.e(TAG, "结果");
					getDeviceData(deviceType, data);
					if (mCallBack != null) {
						mCallBack.sendCmd(0);
					}
				}
			} else if (deviceType == GLU) {
				// Glucose results need 11 bytes because getShort(data, 9) reads indices 9 and 10.
				if (data.length >= 11 && data[1] == 0x0E
						&& data[2] == 0x03) {
					getDeviceData(deviceType, data);
					if (mCallBack != null) {
						mCallBack.sendCmd(0);
					}
				}
			}
		}
		
		// Runs on every payload, including those handled above. Each 0x55 clears the buffer, so a
		// frame starts at its header and may span several broadcasts. When the eighth byte lands,
		// bytes 6 and 7 give the pressure little-endian, e.g. 0x2C, 0x01 gives 300. A ninth byte
		// grows the list past 8, so nothing more is reported until the next 0x55.
		for(int i = 0;i<data.length;i++){
			if(data[i]==(byte) 0x55){
				mDataTempByte.clear();
			}
			mDataTempByte.add((byte)data[i]);
			
			if(mDataTempByte.size()==8){
				BleBloodPressEntity entity = new BleBloodPressEntity();
				short airPress = getShort(mDataTempByte.get(6), mDataTempByte.get(7));
				entity.setAirPress(String.valueOf(airPress));
				entity.setPackType(2);
				
				//只处理第 3 字节为 0x02 的数据包
				byte a = mDataTempByte.get(2);
				
				// Returning leaves the rest of this payload unbuffered, not just this frame.
				if(a!=0x02){
					return;
				}
				
				if (mCallBack != null) {
					mCallBack.reshView(entity, "com.dalberen.qinzhou.ACTION_DATA_AVAILABLE");
				}
			
			}
			
		}
	}

	/**
	 * 解析设备数据
	 * @param type
	 * @param data
	 */
	private void getDeviceData(int type,byte[] data) {
		
		switch (type) {
		case BP://血压
			// Systolic is the little-endian short at 8 and 9. Diastolic and heart rate are single
			// bytes masked with 0xFF so they read 0 to 255, e.g. 0xB4 gives 180 rather than -76.
			if(data.length> 8){
				for(int i = 0;i<data.length;i++){
					LogUtil.e(TAG, "463==="+data[i]);
				}
				String result2 = "高压："+getShort(data, 8)+" 低："+(data[10] & 0xFF)+" 心："+(data[11] & 0xFF);
				BleBloodPressEntity entity = new BleBloodPressEntity();
				entity.setDiatolic(String.valueOf(data[10] & 0xFF));
				entity.setSystolic(String.valueOf(getShort(data, 8)));
				entity.setHeartRate(String.valueOf(data[11] & 0xFF));
				entity.setPackType(5);
				if (mCallBack != null) {
					mCallBack.reshView(entity, "com.dalberen.qinzhou.ACTION_DATA_AVAILABLE");
				}
			}
			
			break;
		case GLU:
			// The glucose reading is the raw little-endian short at indices 9 and 10, passed to
			// the callback as a decimal string with no scaling.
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
	  * Combines buf[index] as the low byte and buf[index+1] as the high byte into a signed 16-bit
	  * value. Masking the low byte keeps its sign from filling the high byte, e.g. 0x96, 0x00
	  * gives 150, not -106. An index+1 past the end throws ArrayIndexOutOfBoundsException.
	  */
	 public static short getShort(byte[] buf,int index)  
	    {  
		 	Log.e(TAG, "508=="+buf[index+1]+"=="+(buf[index+1]<<8)+"=="+buf[index]);
	        return (short)( buf[index+1] << 8 | buf[index]&0xff);  
	    }  
	 
	 /**
	  * Same little-endian combination as the array version, with the first argument as the low
	  * byte.
	  */
	 private short getShort(byte b1,byte b2){
		 return (short)( b2 << 8 | b1 & 0xff );
	 }

	
}
