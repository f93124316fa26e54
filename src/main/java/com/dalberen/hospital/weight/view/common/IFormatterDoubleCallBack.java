/*
 * Turns a value into the text drawn at a line point or bar; charts fall back to Double.toString
 * when none is set.
 */
package com.dalberen.hospital.weight.view.common;

/**
 * 数据点/柱顶标签格式化回调.
 */
public interface IFormatterDoubleCallBack {
	String doubleFormatter(Double value);
}
