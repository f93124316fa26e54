/*
 * Relays GATT connection events and parses thermometer notifications into temperature entities for
 * a callback. onReceive forwards connect, disconnect and service-discovery actions with a null
 * entity and passes adapter on/off to the service. For data, it turns the payload into a hex
 * string that parse decodes. parse stamps each entity with the account's user id, the current date
 * and the stored thermometer address, checks the frame shape, then fills in mode, error or
 * temperature and unit. Frames of the wrong shape are still reported, as an error entity.
 */
package com.dalberen.qinzhou.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalberen.qinzhou.account.AccountKeeper;
import com.dalberen.qinzhou.detect.BleBodyTemperatureEntity;
import com.dalberen.qinzhou.detect.DetectKeeper;
import com.dalberen.qinzhou.service.BluetoothLeService;
import com.dalberen.qinzhou.util.BleUtil;
import com.dalberen.qinzhou.util.DeerDateUtil;
import com.dalberen.qinzhou.util.LogUtil;

public class BluetoothBodyTemperatureReceiver extends BroadcastReceiver {

	private BluetoothLeReceiverCallBack callBack;
    private BluetoothLeService mBluetoothLeService;
    private String TAG = BluetoothBodyTemperatureReceiver.class.getSimpleName();

	@Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        LogUtil.e(TAG,"action = "+action);
        // Actions are matched ignoring case here, while the adapter state check below uses equals.
        if ("com.dalberen.qinzhou.ACTION_GATT_CONNECTED".equalsIgnoreCase(action)) {
            LogUtil.e(TAG,"ACTION_GATT_CONNECTED");
            
            if (callBack != null) {
                callBack.reshView(null, "com.dalberen.qinzhou.ACTION_GATT_CONNECTED");
            }
		} else if ("com.dalberen.qinzhou.ACTION_GATT_DISCONNECTED".equalsIgnoreCase(action)) {
			LogUtil.e(TAG,"ACTION_GATT_DISCONNECTED");
			if (callBack != null) {
                callBack.reshView(null, "com.dalberen.qinzhou.ACTION_GATT_DISCONNECTED");
            }
		} else if ("com.dalberen.qinzhou.ACTION_GATT_SERVICES_DISCOVERED".equalsIgnoreCase(action)) {
			LogUtil.e(TAG,"ACTION_GATT_SERVICES_DISCOVERED");
			if (callBack != null) {
                callBack.reshView(null, "com.dalberen.qinzhou.ACTION_GATT_SERVICES_DISCOVERED");
            }
		} else if ("com.dalberen.qinzhou.ACTION_DATA_AVAILABLE".equalsIgnoreCase(action)) {
			LogUtil.i(TAG, intent+"~!");
			
			final byte[] value = intent.getByteArrayExtra("com.dalberen.qinzhou.EXTRA_DATA");
			// parse works on character positions of this hex text, not on byte indices.
			String result = BleUtil.byteArrHexToString(value);
			LogUtil.e(TAG,"测试指令结果:"+result);
			parse(context,result);
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            final int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            switch(blueState) {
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


    public void setBluetoothLeService(BluetoothLeService mBluetoothLeService) {
        this.mBluetoothLeService = mBluetoothLeService;
    }

    public void setCallBack(BluetoothLeReceiverCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Connection events arrive with a null entity and only the action set, so an implementation
     * has to check the action before reading the entity.
     */
    public interface BluetoothLeReceiverCallBack {

        void reshView(BleBodyTemperatureEntity bodyTemperatureEntity, String action);

        void sendCmd();
    }
    
    private void parse(Context context,String CMD){
    	BleBodyTemperatureEntity bleBodyTemperatureEntity = new BleBodyTemperatureEntity();
    	// These three fields are filled before the shape check so error entities carry them too.
    	bleBodyTemperatureEntity.setUserId(AccountKeeper.fetchAccountEntity(context).getUserId());
		bleBodyTemperatureEntity.setDevicetime(DeerDateUtil.getCurrentDate());
		bleBodyTemperatureEntity.setDeviceId(DetectKeeper.fetchBodyTemperatureMac(context));
		// A valid frame is exactly 22 characters starting with "5E" and ending with "0D"; anything
		// else goes to the error branch.
		if (CMD.startsWith("5E")&&CMD.length() == 22&&CMD.endsWith("0D")) {
			//测量模式：人体/物体，实时/记忆
			String mode = CMD.substring(6,8);
			
			// Characters 6 and 7 pick the flags: "30" body, "31" object, "32" body with memory,
			// "33" object with memory; any other code sets neither flag.
			if (mode.equalsIgnoreCase("30")) {
				bleBodyTemperatureEntity.setBody(true);
			}else if (mode.equalsIgnoreCase("31")) {
				bleBodyTemperatureEntity.setBody(false);
			}else if (mode.equalsIgnoreCase("32")) {
				bleBodyTemperatureEntity.setBody(true);
				bleBodyTemperatureEntity.setMemory(true);
			}else if (mode.equalsIgnoreCase("33")) {
				bleBodyTemperatureEntity.setBody(false);
				bleBodyTemperatureEntity.setMemory(true);
			}
			// Characters 10 to 17 hold the reading and 18 to 19 the unit code.
			String result = CMD.substring(10, 18);
			String unit = CMD.substring(18, 20);
			// Fixed codes in the reading field mean a device error instead of a value. For the
			// target-temperature errors, the body flag set above picks between the human and
			// object limits, so the mode has to be parsed first.
			if (result.startsWith("54614C6F")) {
				bleBodyTemperatureEntity.setError(true);
				bleBodyTemperatureEntity.setErrorMsg("环境温度低于0.1°C");
			}else if (result.startsWith("54614869")) {
				bleBodyTemperatureEntity.setError(true);
				bleBodyTemperatureEntity.setErrorMsg("环境温度高于40°C");
			}else if (result.startsWith("54624C6F")) {
				bleBodyTemperatureEntity.setError(true);
				if (bleBodyTemperatureEntity.isBody()) {
					bleBodyTemperatureEntity.setErrorMsg("目标温度低于32°C");
				}else {
					bleBodyTemperatureEntity.setErrorMsg("目标温度低于0.1°C");
				}
			}else if (result.startsWith("54624869")) {
				bleBodyTemperatureEntity.setError(true);
				if (bleBodyTemperatureEntity.isBody()) {
					bleBodyTemperatureEntity.setErrorMsg("目标温度高于43°C");
				}else {
					bleBodyTemperatureEntity.setErrorMsg("目标温度高于100°C");
				}
			}else if (result.startsWith("45722E72")) {
				bleBodyTemperatureEntity.setError(true);
				bleBodyTemperatureEntity.setErrorMsg("系统自检错误");
			}else if (result.startsWith("45722E45")) {
				bleBodyTemperatureEntity.setError(true);
				bleBodyTemperatureEntity.setErrorMsg("读EPPOM错误");
			}else {
				// Any other reading is decoded by BleUtil.convertHexToString into the temperature
				// text.
				String temperature =BleUtil.convertHexToString(result);
				bleBodyTemperatureEntity.setTemperature(temperature);
			}
			
			// 43 keeps Celsius. 46 converts Fahrenheit to Celsius, e.g. "98.6" gives (98.6-32)/1.8 = 37.0.
			// Errors skip the conversion because no temperature was set. parseDouble throws NumberFormatException if the decoded text is not numeric.
			if (unit.equals("43")) {
				bleBodyTemperatureEntity.setUnit("°C");
			}else if (unit.equals("46")&&!bleBodyTemperatureEntity.isError()) {
				//华氏度转换为摄氏度
				double temper =(Double.parseDouble(bleBodyTemperatureEntity.getTemperature())-32)/1.8;
				// String.format uses the default locale, so some locales write a comma as the
				// decimal separator.
				bleBodyTemperatureEntity.setTemperature(String.format("%.1f", temper));
				bleBodyTemperatureEntity.setUnit("°C");
			}
			
			if (callBack != null) {
	            callBack.reshView(bleBodyTemperatureEntity, "com.dalberen.qinzhou.ACTION_DATA_AVAILABLE");
	        }
		}else {
			// Shape mismatches are reported as an error entity rather than dropped, so the
			// callback still hears about malformed data.
			bleBodyTemperatureEntity.setError(true);
			bleBodyTemperatureEntity.setErrorMsg("数据异常");
			if (callBack != null) {
				callBack.reshView(bleBodyTemperatureEntity, "com.dalberen.qinzhou.ACTION_DATA_AVAILABLE");
			}
		}
    }
    
}
