/*
 * Small text helpers: null-to-empty for display, phone and ID number pattern checks, and reading a
 * stream into a string.
 */
package com.dalberen.qinzhou.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class StringUtil {
	/** 中国大陆手机号：1开头的11位数字 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 18位身份证号（最后一位可为X）或15位老身份证号 */
	private static final Pattern ID_NUMBER = Pattern.compile("^(\\d{17}[\\dXx]|\\d{15})$");

	/** null becomes "" so that it can be shown. */
	public static String emptyJudge(String text) {
		return text == null ? "" : text;
	}

	public static boolean isPhoneNumber(String text) {
		// Surrounding spaces are trimmed before matching.
		return text != null && PHONE.matcher(text.trim()).matches();
	}

	public static boolean isIDNumber(String text) {
		return text != null && ID_NUMBER.matcher(text.trim()).matches();
	}

	/** Reads the whole stream as UTF-8 text. */
	public static String inputStreamToString(InputStream is) throws IOException {
		if (is == null) {
			throw new IOException("no stream");
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		// The stream is read to its end but not closed here, so closing it stays with the caller.
		return bos.toString("UTF-8");
	}
}
