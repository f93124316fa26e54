/*
 * Callback contract for a parsed network result, with negative codes for a missing endpoint and a
 * timeout.
 */
package com.dalberen.qinzhou.net;

public interface NetCallBack<T> {
	/** 接口不存在 */
	public static final int URL_NOT_FOUND_ERROR = -1003;
	/** 链接超时 */
	public static final int NET_TIME_OUT_ERROR = -1004;
	/** 解析json-成功 */
	public void onSuccess(T data);
	/** 解析json-失败 */
	public void onFailed(int errorCode, String errorMsg);
}
