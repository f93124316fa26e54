/*
 * Makes a six-digit code and asks JsonReqClient to text it to the phone; the callback receives the
 * code only after the send succeeds. A single shared instance is created on first use.
 */
package com.dalberen.qinzhou.validate;

import android.content.Context;

import java.security.SecureRandom;

/**
 * 验证码：生成6位数字，由短信平台发到手机，发送成功后交回给界面核对。
 */
public class ValidateLogic {
	private static ValidateLogic instance;
	private final SecureRandom random = new SecureRandom();
	private final JsonReqClient client = new JsonReqClient();

	public static synchronized ValidateLogic getInstance() {
		if (instance == null) {
			instance = new ValidateLogic();
		}
		return instance;
	}

	public void fetchValidateCode(Context context, String phoneNumber,
			JsonReqClient.ValidateCodeGetCallback callback) {
		// nextInt gives 0 to 999999 and %06d pads the result, so 4271 becomes 004271.
		String code = String.format("%06d", random.nextInt(1000000));
		client.sendSMS(phoneNumber, "您的验证码是" + code + "，5分钟内有效。", code, callback);
	}
}
