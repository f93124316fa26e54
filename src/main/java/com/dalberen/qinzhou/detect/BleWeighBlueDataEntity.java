/*
 * Mutable defaults for the scale's user settings; each public field can be overwritten before the
 * command is built.
 */
package com.dalberen.qinzhou.detect;

/**
 * 体脂秤的用户参数，BleUtil.getData 由它组成设置命令（默认值组成 FE030100AA1901B0）。
 */
public class BleWeighBlueDataEntity {
	/** 用户组号 */
	public int group = 3;
	/** 性别：1 女 */
	public int sex = 1;
	/** 运动级别 */
	public int level = 0;
	/** 身高（厘米） */
	public int height = 170;
	public int age = 25;
	/** 单位：1 公斤 */
	public int unit = 1;
}
