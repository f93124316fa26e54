/*
 * Stand-in for the fetal heart monitor SDK's decoder (com.luckcome.lmtpdecorder.LMTPDecoder), a
 * library that no registry serves. It decodes this simple frame format, which the device stand-in
 * (a test feeding characteristic 0xfed6) sends:
 *
 *   0x55 0xAA FHR CS     FHR = fetal heart rate in beats/min (0 = no signal),
 *                        CS  = (0x55 + 0xAA + FHR) & 0xFF
 *
 * Frames may be split over notifications; bytes before a header and frames with a wrong CS are
 * skipped. Each good frame while working gives one FhrData to the listener, on the caller's thread.
 * beginRecordWave writes the bytes fed in to a file until finishRecordWave.
 */
package com.luckcome.lmtpdecorder;

import com.luckcome.lmtpdecorder.data.FhrData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class LMTPDecoder {
	private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
	private LMTPDecoderListener listener;
	private boolean working;
	private OutputStream wave;

	public void prepare() {
		pending.reset();
	}

	public void setLMTPDecoderListener(LMTPDecoderListener listener) {
		this.listener = listener;
	}

	public void startWork() {
		working = true;
	}

	public void putData(byte[] data, int offset, int length) {
		if (wave != null) {
			try {
				wave.write(data, offset, length);
			} catch (IOException e) {
				finishRecordWave();
			}
		}
		if (!working) {
			return;
		}
		pending.write(data, offset, length);
		byte[] buf = pending.toByteArray();
		int i = 0;
		while (i + 4 <= buf.length) {
			if ((buf[i] & 0xFF) != 0x55 || (buf[i + 1] & 0xFF) != 0xAA
					|| ((0x55 + 0xAA + (buf[i + 2] & 0xFF)) & 0xFF) != (buf[i + 3] & 0xFF)) {
				i++;
				continue;
			}
			FhrData fhr = new FhrData();
			fhr.fhr1 = buf[i + 2] & 0xFF;
			i += 4;
			if (listener != null) {
				listener.fhrDataChanged(fhr);
			}
		}
		pending.reset();
		pending.write(buf, i, buf.length - i);
	}

	public void beginRecordWave(File dir, String name) {
		try {
			wave = new FileOutputStream(new File(dir, name + ".lmtp"));
		} catch (IOException e) {
			wave = null;
		}
	}

	public void finishRecordWave() {
		if (wave != null) {
			try {
				wave.close();
			} catch (IOException ignored) {
			}
			wave = null;
		}
	}

	public void release() {
		working = false;
		pending.reset();
		finishRecordWave();
	}
}
