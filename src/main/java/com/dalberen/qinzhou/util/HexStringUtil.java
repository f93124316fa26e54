/*
 * Converts between byte arrays and hex text for the Bluetooth command code.
 */
package com.dalberen.qinzhou.util;

/**
 * 十六进制字符串与字节数组互转：输出为大写两位一字节，输入大小写均可。
 */
public class HexStringUtil {

	/** 每个字节两位大写十六进制，如 {0x0A, (byte) 0xFD} 得 "0AFD"；null 得 null */
	public static String bytesToHexString(byte[] src) {
		if (src == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(src.length * 2);
		for (byte b : src) {
			// Masking after the shift drops sign extension, so 0xFD gives high nibble 15, which
			// forDigit makes 'f' and toUpperCase makes 'F'.
			sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0x0F, 16)));
			sb.append(Character.toUpperCase(Character.forDigit(b & 0x0F, 16)));
		}
		return sb.toString();
	}

	/** "fd31" 或 "FD31" 得 {0xFD, 0x31}；空串、奇数长度或非十六进制字符得 null */
	public static byte[] hexStringToBytes(String hex) {
		if (hex == null || hex.length() == 0 || hex.length() % 2 != 0) {
			return null;
		}
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			// Character.digit returns -1 for a non-hex character, which makes the whole result
			// null instead of a partly filled array.
			if (hi < 0 || lo < 0) {
				return null;
			}
			out[i] = (byte) ((hi << 4) | lo);
		}
		return out;
	}
}
