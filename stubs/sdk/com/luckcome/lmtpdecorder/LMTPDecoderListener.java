/*
 * Stand-in for the fetal heart monitor SDK's listener (com.luckcome.lmtpdecorder), a library that
 * no registry serves: LMTPDecoder reports each decoded reading here.
 */
package com.luckcome.lmtpdecorder;

import com.luckcome.lmtpdecorder.data.FhrData;

public interface LMTPDecoderListener {
	/** 需要发给设备的命令（本替身不产生命令） */
	void sendCommand(byte[] command);

	void fhrDataChanged(FhrData data);
}
