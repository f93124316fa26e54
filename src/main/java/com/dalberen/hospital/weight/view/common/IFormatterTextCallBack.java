/*
 * Maps a tick's text to the label drawn on an axis.
 */
package com.dalberen.hospital.weight.view.common;

/**
 * 轴标签格式化回调: 收到刻度值的文本, 返回要显示的标签.
 */
public interface IFormatterTextCallBack {
	String textFormatter(String value);
}
