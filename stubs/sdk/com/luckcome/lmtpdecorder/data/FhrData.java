/*
 * Stand-in for the fetal heart monitor SDK's FhrData (com.luckcome.lmtpdecorder), a library that
 * no registry serves: one decoded reading, see LMTPDecoder for the frame format.
 */
package com.luckcome.lmtpdecorder.data;

public class FhrData {
	/** 胎心率（次/分），0 表示未测到 */
	public int fhr1;
}
