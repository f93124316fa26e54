/*
 * Serializable record of a bound device, a name and a MAC. Equality and hashing use only the MAC
 * and ignore case, so sets and lists treat two entries with the same address as one device.
 */
package com.dalberen.qinzhou.mine.device;

import java.io.Serializable;

/**
 * 绑定过的设备：名称与 MAC。同一 MAC 视为同一设备。
 */
public class MyDeviceEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String deviceName;
	private String deviceMac;

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceMac() {
		return deviceMac;
	}

	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}

	@Override
	public boolean equals(Object o) {
		// The name is ignored; with a null MAC this returns false for every argument.
		return o instanceof MyDeviceEntity && deviceMac != null
				&& deviceMac.equalsIgnoreCase(((MyDeviceEntity) o).deviceMac);
	}

	@Override
	public int hashCode() {
		// Upper-casing makes "aa:bb" and "AA:BB" hash alike, matching the case-insensitive equals.
		return deviceMac == null ? 0 : deviceMac.toUpperCase().hashCode();
	}
}
