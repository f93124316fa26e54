/*
 * Immutable key/value pair; both values are fixed by the constructor and have no setters.
 */
package com.dalberen.qinzhou.mine.info;

/**
 * 个人资料的一项：本地存储的键和值
 */
public class MyInfoMetaData {
	private String key;
	private String value;

	public MyInfoMetaData(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
