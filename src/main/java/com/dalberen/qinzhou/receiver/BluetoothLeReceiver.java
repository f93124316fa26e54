/*
 * Receives Bluetooth broadcasts for a body-composition scale. Connection, disconnection and
 * service-discovery actions go to the callback with a null result, and adapter on/off changes go
 * to the BluetoothLeService. Data notifications become lowercase hex text and are decoded into a
 * BleWeightResult. An empty-result packet makes the callback resend its command up to three times
 * before a failure dialog appears, with the count kept across broadcasts in dataReceiviedCount.
 * Both setters must be called before events arrive; while a reference is null its events are
 * dropped.
 */
package com.dalberen.qinzhou.receiver;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.dalberen.qinzhou.detect.BleWeightResult;
import com.dalberen.qinzhou.service.BluetoothLeService;
import com.dalberen.qinzhou.util.HexStringUtil;
import com.dalberen.qinzhou.util.LogUtil;

import java.text.DecimalFormat;

public class BluetoothLeReceiver extends BroadcastReceiver {
	private BluetoothLeReceiverCallBack callBack;
	private BluetoothLeService mBluetoothLeService;
	private String TAG = BluetoothLeReceiver.class.getSimpleName();
	/**
	 * Counts resends for consecutive empty results; any other decoded packet clears it, and so
	 * does the failure dialog.
	 */
	private int dataReceiviedCount;
	/**
	 * Formats with at most one decimal and no trailing zero, e.g. 65.0 becomes "65" and 12.34
	 * becomes "12.3".
	 */
	private DecimalFormat dfc = new DecimalFormat("#.#");
	private TextView tvResult;

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		LogUtil.e(TAG, "action = " + action);
		if ("com.dalberen.qinzhou.ACTION_GATT_CONNECTED".equalsIgnoreCase(action)) {
			LogUtil.e(TAG, "ACTION_GATT_CONNECTED");
			if (null != callBack) {
				callBack.reshView(null, "com.dalberen.qinzhou.ACTION_GATT_CONNECTED");
			}
		} else if ("com.dalberen.qinzhou.ACTION_GATT_DISCONNECTED".equalsIgnoreCase(action)) {
			LogUtil.e(TAG, "ACTION_GATT_DISCONNECTED");
			if (null != callBack) {
				callBack.reshView(null, "com.dalberen.qinzhou.ACTION_GATT_DISCONNECTED");
			}
		} else if ("com.dalberen.qinzhou.ACTION_GATT_SERVICES_DISCOVERED".equalsIgnoreCase(action)) {
			LogUtil.e(TAG, "ACTION_GATT_SERVICES_DISCOVERED");
			if (null != callBack) {
				callBack.reshView(null, "com.dalberen.qinzhou.ACTION_GATT_SERVICES_DISCOVERED");
			}
		} else if ("com.dalberen.qinzhou.ACTION_DATA_AVAILABLE".equalsIgnoreCase(action)) {
			LogUtil.e(TAG, intent + "~!");
			byte[] value = intent.getByteArrayExtra("com.dalberen.qinzhou.EXTRA_DATA");
			if (value == null) {
				return;
			}
			// Each byte is masked to 0..255 and padded to two hex digits, e.g. 0x0A gives "0a", so
			// the text is always twice the byte count long and hex offsets line up with byte
			// offsets.
			StringBuilder stringBuilder = new StringBuilder("");
			for (int i = 0; i < value.length; i++) {
				int v = value[i] & 0xFF;
				String hv = Integer.toHexString(v);
				if (hv.length() < 2) {
					stringBuilder.append(0);
				}
				stringBuilder.append(hv);
			}

			String result = stringBuilder.toString();
			LogUtil.e(TAG, "测试指令结果:" + result);
			if (result.startsWith("fd33")) {
				// fd33 开头的数据包不处理

			} else if (result.length() >= 32 || result.startsWith("fd31")) {
				parse(context,result);
			}
		} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
			// A missing extra reads as 0, which matches neither case below.
			int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,0);
			switch (blueState) {
			case BluetoothAdapter.STATE_ON:
				if(mBluetoothLeService != null){
					mBluetoothLeService.bluetoothTurnOn();
				}
				break;
			case BluetoothAdapter.STATE_OFF:
				if(mBluetoothLeService != null){
					mBluetoothLeService.bluetoothTurnOff();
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
	 * 解析测试返回结果
	 * 
	 * @param content 十六进制结果字符串
	 */
	private void parse(Context context,String content) {
		LogUtil.e("******************", "测试指令结果:" + content);

		/** 检测结果 */
		if (content.compareToIgnoreCase("fd31000000000031") == 0) {
			// 空结果时重发指令，超过三次提示失败
			if (dataReceiviedCount < 3) {
				// The counter only advances when a callback exists, so without one the dialog is
				// never reached.
				if (null != callBack) {
					callBack.sendCmd();
					dataReceiviedCount++;
				}
			} else {
				// Reset before the dialog so the next empty result starts a new round of three
				// resends.
				dataReceiviedCount = 0;
				AlertDialog.Builder builder = new AlertDialog.Builder(
						context);
				builder.setMessage("脂肪测试失败");
				builder.setNegativeButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.create().show();
			}
		} else {

			dataReceiviedCount = 0;
			byte[] data = HexStringUtil.hexStringToBytes(content);
			// Bytes 0 to 15 are read unconditionally below; byte 16 is optional.
			if (data == null || data.length < 16) {
				LogUtil.e(TAG, "数据长度不足:" + content);
				return;
			}

			int category;
			int group;
			int user_id;
			int sex;
			int age;
			float weight;
			float zhifang = 0;
			float gugeRate = 0;
			float jirouRate = 0;
			int neizang;// 内脏脂肪
			int neizanglevel = 0;
			int physical_age;// 生理年龄

			category = data[0] & 0xFF;// 获取测试类别
			group = (data[1] >> 4) & 0x0F;// 获取分组
			int age2 = data[1] & 0x0F;

			// >> binds tighter than &, so this takes the top bit of byte 2 despite sign extension;
			// the low seven bits go to sex.
			user_id = data[2] >> 7 & 0x1;
			sex = data[2] & 0x7F;
			age = data[3] & 0xFF;

			// Both bytes are masked, so the weight is read as an unsigned 16-bit value.
			int weightInt = ((data[4] & 0xFF) << 8) | (data[5] & 0xFF);

			float rate = 0.1F;
			// The category byte sets the scale of the raw weight, e.g. raw 6530 is 653.0 under
			// 0xCF, 65.3 under 0xCB and 6.53 under 0xCA; an unlisted category keeps 0.1.
			if (category == 0xCF) {
				rate = 0.1F;
			} else if (category == 0xCE) {
				rate = 0.1F;
			} else if (category == 0xCB) {
				rate = 0.01F;
			} else if (category == 0xCA) {
				rate = 0.001F;
			}
			weight = rate * weightInt;// 体重
			if (weight < 0) {
				weight = -weight;
			}
			// The high byte is not masked, so a set top bit gives a negative value, and the output
			// below formats its absolute value. E.g. bytes 0x01 0x2C give 300 * 0.1 = 30.0.
			zhifang = (float) ((data[6] << 8 | data[7] & 0xFF) * 0.1);// 脂肪
			// Byte 8 times 0.1 is divided by the weight to give a percentage, e.g. 26 with a
			// weight of 65.0 gives 4.0; a zero weight makes this infinite or NaN.
			gugeRate = (float) ((data[8] & 0xFF) * 0.1 / weight) * 100;// 骨骼

			jirouRate = (float) ((data[9] << 8 | data[10] & 0xFF) * 0.1);// 肌肉

			neizang = data[11] & 0xFF;// 内脏脂肪
			neizanglevel = neizang;

			int waterInt = data[12] << 8 | data[13] & 0xFF;
			float water = (float) (waterInt * 0.1);
			int heatint = (data[14] << 8 | data[15] & 0xFF);// 热量
			// -1 marks a 16-byte packet with no age byte; in the result it becomes an empty
			// string.
			physical_age = -1;
			if (data.length > 16) {
				physical_age = (data[16] & 0xFF);// 生理年龄
			}

			final BleWeightResult result = new BleWeightResult();
			result.weight = dfc.format(weight < 0 ? -weight : weight) + "KG";
			result.setBone(dfc.format(gugeRate < 0 ? -gugeRate : gugeRate));
			result.setFat(dfc.format(zhifang < 0 ? -zhifang : zhifang));
			result.setMuscle(dfc.format(jirouRate < 0 ? -jirouRate : jirouRate));
			// The water value carries the literal suffix "%25", unlike the plain "%" in the
			// display strings below.
			result.setWater(dfc.format(water < 0 ? -water : water) + "%25");
			result.setViscer(dfc
					.format(neizanglevel < 0 ? -neizanglevel : neizanglevel));
			result.setKcal(dfc.format(heatint < 0 ? -heatint : heatint)
					+ "kcal");
			result.setPhysic((physical_age < 0 ? "" : physical_age) + "");
			// Decoded results reach the view under the data action; connection events use the same
			// method with a null result.
			if (null != callBack) {
				callBack.reshView(result,
						"com.dalberen.qinzhou.ACTION_DATA_AVAILABLE");
			}

			String[] ss = new String[] {
					"体重:" + dfc.format(weight < 0 ? -weight : weight) + "Kg",
					"骨骼:" + dfc.format(gugeRate < 0 ? -gugeRate : gugeRate) + "%",
					"脂肪:" + dfc.format(zhifang < 0 ? -zhifang : zhifang) + "%",
					"肌肉:" + dfc.format(jirouRate < 0 ? -jirouRate : jirouRate)
							+ "%",
					"水分:" + dfc.format(water < 0 ? -water : water) + "%",
					"内脏脂肪:"
							+ dfc.format(neizanglevel < 0 ? -neizanglevel
									: neizanglevel),
					"BMR:" + dfc.format(heatint < 0 ? -heatint : heatint)
							+ "kcal",
					"身体年龄:"
							+ (physical_age < 0 ? "获取身体年龄失败" : physical_age) };

		}
	}

	public void setTvResult(TextView tvResult) {
		this.tvResult = tvResult;
	}

	/**
	 * Inside this class the name resolves to this nested interface rather than the package-level
	 * BluetoothLeReceiverCallBack, so setCallBack takes an implementation of these two methods.
	 */
	public interface BluetoothLeReceiverCallBack {
		void reshView(BleWeightResult result, String action);

		void sendCmd();
	}
}
