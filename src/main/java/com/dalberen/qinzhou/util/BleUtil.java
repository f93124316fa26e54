/*
 * Builds and checks the byte commands that the app exchanges with Bluetooth LE health devices, and
 * turns wristband replies into entity data. Scale commands come from getData and are written by
 * sendCmd to the weight service's write characteristic. Blood pressure and glucose commands carry
 * the phone's clock from getSystemdate. Every wristband command passes through wristStrapFrame. A
 * received frame must first pass getValidateData, and the data area it returns then goes to
 * setMeterKcalData, setSportDetailData or setSleepData according to its package type byte.
 */
package com.dalberen.qinzhou.util;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dalberen.qinzhou.detect.BleWeighBlueDataEntity;
import com.dalberen.qinzhou.detect.BleWristStrapEntity;
import com.dalberen.qinzhou.service.BluetoothLeService;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * 蓝牙工具：BLE 支持判断、设备列表入口、十六进制转换（大写）和各设备的命令帧。
 * <p>
 * 手环帧：68 FN lenLo lenHi 数据(len 字节) CS 16，CS 为 CS 之前所有字节之和的低 8 位。
 * 数据区前 4 字节为 日 月 年(两位) 包类型，其后：
 * 包类型 0 步数(4,小端,有符号) 千卡(2) 米数(4,有符号) 动态时间(2) 动态千卡(2) 静态时间(2) 静态千卡(2)；
 * 包类型 1 24 个小时步数(各 2) 与 24 个小时千卡(各 2)；包类型 2 睡眠字节，每字节 4 段、每段 2 位（1 浅睡 2 深睡）。
 */
public class BleUtil {

	/** 设备列表的请求码，各检测界面的 onActivityResult 按此值接收 */
	private static final int REQUEST_DEVICE_LIST = 256;

	/**
	 * Needs both the LE system feature and a BluetoothManager service; a phone that lacks either
	 * one reports false.
	 */
	public static boolean isBLESupported(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
				&& getManager(context) != null;
	}

	public static void isBLESupportedTip(Context context) {
		TipsUtil.showTips(context, "您的手机不支持蓝牙4.0(BLE)");
	}

	public static BluetoothManager getManager(Context context) {
		return (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
	}

	/** 打开设备选择界面，选中的 MAC 存在 type（DetectKeeper 的键）之下 */
	public static void startDeviceList(Activity activity, Class<?> cls, String type) {
		// The type travels as the "device_type" extra so the list screen knows which key to save
		// the MAC under; the result comes back to activity with request code 256.
		Intent intent = new Intent(activity, cls);
		intent.putExtra("device_type", type);
		activity.startActivityForResult(intent, REQUEST_DEVICE_LIST);
	}

	public static String byteArrHexToString(byte[] data) {
		return HexStringUtil.bytesToHexString(data);
	}

	public static byte[] hexStringToBytes(String hex) {
		return HexStringUtil.hexStringToBytes(hex);
	}

	/** 十六进制表示的 ASCII 文本，如 "33362E35" 得 "36.5" */
	public static String convertHexToString(String hex) {
		byte[] bytes = hexStringToBytes(hex);
		// Hex that can't be parsed (empty, odd length or a non-hex character) gives an empty
		// string instead of null.
		return bytes == null ? "" : new String(bytes, StandardCharsets.US_ASCII);
	}

	/** 4 字节小端有符号整数 */
	public static int byteToInt(byte[] b) {
		// The lower three bytes are masked so they stay unsigned, and the top byte keeps its sign:
		// {0xFF,0xFF,0xFF,0xFF} gives -1 and {0x10,0x27,0,0} gives 10000.
		return (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | b[3] << 24;
	}

	/** 一个字节的 4 个 2 位值，高位在前：0b01100010 得 {1, 2, 0, 2} */
	public static int[] binaryToInt(byte b) {
		return new int[] { (b >> 6) & 3, (b >> 4) & 3, (b >> 2) & 3, b & 3 };
	}

	/** 体脂秤设置用户命令：FE 组 性别 级别 身高 年龄 单位 校验(前 6 项异或) */
	public static byte[] getData(BleWeighBlueDataEntity e) {
		// Each field is cut to its low 8 bits, so values over 255 wrap; the last byte starts at 0
		// and collects the checksum.
		byte[] buf = { (byte) 0xFE, (byte) e.group, (byte) e.sex, (byte) e.level, (byte) e.height, (byte) e.age,
				(byte) e.unit, 0 };
		// The XOR covers indexes 1 to 6 only and leaves out the 0xFE head. For example, group 1,
		// sex 0, level 0, height 170 (0xAA), age 30 (0x1E) and unit 1 give 0xB4.
		for (int i = 1; i < 7; i++) {
			buf[7] ^= buf[i];
		}
		return buf;
	}

	/** 把十六进制命令写入体脂秤的写特征 */
	public static void sendCmd(BluetoothLeService service, String hexCmd) {
		// Does nothing when there is no service or connection, when the hex can't be parsed, or
		// when the weight service or its write characteristic isn't found.
		BluetoothGatt gatt = service == null ? null : service.getBluetoothGatt();
		byte[] cmd = hexStringToBytes(hexCmd);
		if (gatt == null || cmd == null) {
			return;
		}
		BluetoothGattService s = gatt.getService(BluetoothLeService.UUID_WEIGHT_SERVICE);
		BluetoothGattCharacteristic c = s == null ? null : s.getCharacteristic(BluetoothLeService.UUID_WEIGHT_WRITE);
		if (c != null) {
			c.setValue(cmd);
			gatt.writeCharacteristic(c);
		}
	}

	/**
	 * 血压计/血糖仪命令：head len cmd 年(两位) 月 日 时 分 秒，末两字节为前面各字节之和（小端）。
	 */
	public static byte[] getSystemdate(byte head, byte len, byte cmd) {
		Calendar c = Calendar.getInstance();
		// The nine fixed bytes are padded with zeros or cut to len, so len is the whole frame
		// length including the two sum bytes; with len 11 the frame is the nine bytes plus the
		// sum.
		byte[] buf = Arrays.copyOf(new byte[] { head, len, cmd, (byte) (c.get(Calendar.YEAR) % 100),
				(byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH),
				(byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND) },
				len & 0xFF);
		int sum = 0;
		// Adds every byte before the last two as an unsigned value; for example, a sum of 300
		// (0x012C) is stored as 2C 01.
		for (int i = 0; i < buf.length - 2; i++) {
			sum += buf[i] & 0xFF;
		}
		buf[buf.length - 2] = (byte) sum;
		buf[buf.length - 1] = (byte) (sum >> 8);
		return buf;
	}

	/** 手环帧：68 fn len(2,小端) 数据 CS 16 */
	private static byte[] wristStrapFrame(int fn, byte[] data) {
		// Six bytes of framing surround the data (head, function code, two length bytes, checksum,
		// tail), so six data bytes give a 12-byte frame.
		byte[] f = new byte[data.length + 6];
		f[0] = 0x68;
		f[1] = (byte) fn;
		f[2] = (byte) data.length;
		f[3] = (byte) (data.length >> 8);
		System.arraycopy(data, 0, f, 4, data.length);
		// The checksum covers everything from the 0x68 head through the last data byte, which is
		// why it is written only after the data has been copied in.
		f[f.length - 2] = checkSum(f, f.length - 2);
		f[f.length - 1] = 0x16;
		return f;
	}

	private static byte checkSum(byte[] f, int end) {
		int sum = 0;
		for (int i = 0; i < end; i++) {
			sum += f[i] & 0xFF;
		}
		// Keeps only the low 8 bits of the unsigned sum, which matches the single CS byte in the
		// frame.
		return (byte) sum;
	}

	/** 手环对时命令 (0x20)：日 月 年 时 分 秒 */
	public static byte[] getWristStrapCmdSycnTime20() {
		Calendar c = Calendar.getInstance();
		return wristStrapFrame(0x20, new byte[] { (byte) c.get(Calendar.DAY_OF_MONTH),
				(byte) (c.get(Calendar.MONTH) + 1), (byte) (c.get(Calendar.YEAR) % 100),
				(byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND) });
	}

	/** 请求手环数据 (0xA6)：日月年为 0 表示当天 */
	public static byte[] getWristStrapCmdA6(int packageType, byte day, byte month, byte year, byte packageNum,
			byte packageSeq) {
		// packageType is cut to a byte, and the date bytes go in day, month, year order, as in
		// every wristband data area.
		return wristStrapFrame(0xA6, new byte[] { day, month, year, (byte) packageType, packageNum, packageSeq });
	}

	/** 数据帧（0xA5/0xA6）的应答：同功能码，回送日期、包类型与包序号；其它帧或校验不过时为 null */
	public static byte[] getWristStrapRespondseCmd(int functionType, byte packageType, byte day, byte month,
			byte year, byte packageNum, byte packageSeq, byte[] frame) {
		// frame is the received frame being acknowledged; a reply is built only when it passes the
		// head, length, checksum and tail checks.
		if ((functionType != 0xA5 && functionType != 0xA6) || getValidateData(frame) == null) {
			return null;
		}
		return wristStrapFrame(functionType, new byte[] { day, month, year, packageType, packageNum, packageSeq });
	}

	/** 校验手环帧（帧头、长度、CS、帧尾），返回数据区；不合法时为 null */
	public static byte[] getValidateData(byte[] f) {
		if (f == null || f.length < 6 || (f[0] & 0xFF) != 0x68 || (f[f.length - 1] & 0xFF) != 0x16) {
			return null;
		}
		// The declared length must equal the number of bytes between the four-byte header and the
		// two trailing bytes; otherwise the frame is rejected before the checksum is even
		// compared.
		int len = (f[2] & 0xFF) | (f[3] & 0xFF) << 8;
		if (len != f.length - 6 || checkSum(f, f.length - 2) != f[f.length - 2]) {
			return null;
		}
		return Arrays.copyOfRange(f, 4, 4 + len);
	}

	private static int u16(byte[] d, int i) {
		return (d[i] & 0xFF) | (d[i + 1] & 0xFF) << 8;
	}

	private static BleWristStrapEntity.BaseInfo baseInfo(byte[] d) {
		// Adds 2000 to the two-digit year byte.
		int year = 2000 + (d[2] & 0xFF);
		Calendar now = Calendar.getInstance();
		// The last BaseInfo argument is 0 when the packet's date is the phone's current date and 1
		// for any other day; the text date is rebuilt as zero-padded year-month-day.
		boolean today = d[0] == now.get(Calendar.DAY_OF_MONTH) && d[1] == now.get(Calendar.MONTH) + 1
				&& year == now.get(Calendar.YEAR);
		return new BleWristStrapEntity.BaseInfo(d[0], d[1], year,
				String.format(Locale.US, "%04d-%02d-%02d", year, d[1], d[0]), today ? 0 : 1);
	}

	public static void setMeterKcalData(byte[] d, BleWristStrapEntity entity) {
		// 22 bytes are the four-byte date header plus the package type 0 fields; shorter data
		// leaves entity unchanged.
		if (d == null || d.length < 22) {
			return;
		}
		// Offsets follow the package type 0 layout: steps at 4, kcal at 8, meters at 10, then the
		// four two-byte dynamic and static values from 14 to 20.
		entity.instanceMeterKcal(baseInfo(d), byteToInt(Arrays.copyOfRange(d, 4, 8)), u16(d, 8),
				byteToInt(Arrays.copyOfRange(d, 10, 14)), u16(d, 14), u16(d, 16), u16(d, 18), u16(d, 20));
	}

	public static void setSportDetailData(byte[] d, BleWristStrapEntity entity) {
		// 100 bytes are the four-byte header plus 24 hourly step counts and 24 hourly kcal values,
		// 48 bytes each.
		if (d == null || d.length < 100) {
			return;
		}
		int[] hourStep = new int[24];
		int[] hourKcal = new int[24];
		for (int h = 0; h < 24; h++) {
			// Steps fill bytes 4 to 51 and kcal fill bytes 52 to 99, so hour 1's steps sit at
			// bytes 6 and 7, read little-endian and unsigned.
			hourStep[h] = u16(d, 4 + 2 * h);
			hourKcal[h] = u16(d, 52 + 2 * h);
		}
		entity.instanceSportDetail(baseInfo(d), hourStep, hourKcal);
	}

	public static void setSleepData(byte[] d, BleWristStrapEntity entity) {
		if (d == null || d.length < 4) {
			return;
		}
		// Everything after the header is passed on as raw sleep bytes, each holding four 2-bit
		// periods as binaryToInt splits them; four-byte data gives an empty array.
		entity.instanceSleep(baseInfo(d), Arrays.copyOfRange(d, 4, d.length));
	}
}
