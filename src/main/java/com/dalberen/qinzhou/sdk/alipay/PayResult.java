/*
 * Wraps the map returned by payV2 into three strings, each defaulting to empty. Only the keys
 * resultStatus, result and memo are taken; other keys are ignored. toStringParams then joins the
 * three as URL-encoded form parameters.
 */
package com.dalberen.qinzhou.sdk.alipay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 支付宝 PayTask.payV2 返回结果的封装：resultStatus（9000 为支付成功）、result（需要服务端验证的信息）、memo
 */
public class PayResult {
	private String resultStatus = "";
	private String result = "";
	private String memo = "";

	public PayResult(Map<String, String> rawResult) {
		// A null map leaves all three fields empty.
		if (rawResult == null) {
			return;
		}
		for (Map.Entry<String, String> entry : rawResult.entrySet()) {
			// Null values become empty strings, so the getters and the encoder never see null.
			String value = entry.getValue() == null ? "" : entry.getValue();
			if ("resultStatus".equals(entry.getKey())) {
				resultStatus = value;
			} else if ("result".equals(entry.getKey())) {
				result = value;
			} else if ("memo".equals(entry.getKey())) {
				memo = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	/**
	 * 作为 syncBack 的请求参数：resultStatus=..&result=..&memo=..（值已 URL 编码）
	 */
	public String toStringParams() {
		// Encoding keeps characters such as & or = inside result from splitting the parameters; a
		// value "a&b" is sent as "a%26b".
		return "resultStatus=" + encode(resultStatus) + "&result=" + encode(result) + "&memo=" + encode(memo);
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
