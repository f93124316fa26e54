/*
 * Contract through which the wrist-strap receiver sends commands, by type code or raw bytes, and
 * pushes results or state to the view.
 */
package com.dalberen.qinzhou.receiver;

public interface BluetoothLeReceiverCallBack {
	void sendCmd(int type);
	void sendCmd(byte[] b);
	void reshView(Object object,String action);
}
