/*
 * Read-only pair of a success flag and an integer status; both stay at their defaults, false and
 * 0, unless filled from outside.
 */
package com.dalberen.qinzhou.net;

/**
 * 不校验 status 的接口返回（如 /appCall/startCall）：success 表示请求已处理，status 为业务结果（1 可以进行）。
 */
public class ResultMap {
	private boolean success;
	private int status;

	public boolean isSuccess() {
		return success;
	}

	public int getStatus() {
		return status;
	}
}
