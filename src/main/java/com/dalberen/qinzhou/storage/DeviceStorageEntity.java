/*
 * Read-only holder for one row of the device data table, pairing a stored data string with the
 * code of its source device and its creation time string. Instances come only from the
 * four-argument constructor, since the no-argument one is private.
 */
package com.dalberen.qinzhou.storage;

import java.io.Serializable;

public class DeviceStorageEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private int id = 0; // id integer
    private String deviceData = ""; // 字符串数据
    /**
     * Holds one of the DEVICE_TYPE_* codes below, 1 to 6; 0 is only the field default.
     */
    private int deviceType = 0; // 数据来源 1-体重，2-血压 ，3-血糖， 4-手环 5-心电 6-温度
    private String createDate = ""; // 创建时间

    public static final int DEVICE_TYPE_WEIGHT = 1; // 体重
    public static final int DEVICE_TYPE_BLOOD_METER = 2; // 血压计
    public static final int DEVICE_TYPE_BLOOD_SUGAR = 3; // 血糖仪
    public static final int DEVICE_TYPE_WRIST_STRAPS = 4; // 手环
    public static final int DEVICE_TYPE_HEART = 5; // 心电设备
    public static final int DEVICE_TYPE_TEMPERATURE = 6; // 温度监测设备

    private DeviceStorageEntity() {
    }

    public DeviceStorageEntity(int id, String deviceData, int deviceType, String createDate) {
        this.id = id;
        this.deviceData = deviceData;
        this.deviceType = deviceType;
        this.createDate = createDate;
    }

    public int getId() {
        return id;
    }

    public String getDeviceData() {
        return deviceData;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getCreateDate() {
        return createDate;
    }

}
