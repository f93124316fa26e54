/*
 * Runs the first step of password recovery. The user enters a phone number, the server is asked
 * whether that number may reset a password, an SMS code is sent, and the entered code is checked
 * against the code received before the reset screen opens. checkPhone, sendValidateCode and the
 * countdown run in that order. They share state through sendPhoneNumber and the button's tag,
 * which registerNext reads. A result of 0xFFFFFFFF from the reset screen closes this screen with
 * the same result.
 */
package com.dalberen.qinzhou.account.findpwd;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.dialog.DeerLoadingDialog;
import com.dalberen.qinzhou.net.logic.AccountLogic;
import com.dalberen.qinzhou.util.ActivityUtil;
import com.dalberen.qinzhou.util.LogUtil;
import com.dalberen.qinzhou.util.NetUtil;
import com.dalberen.qinzhou.util.StringUtil;
import com.dalberen.qinzhou.util.TipsUtil;
import com.dalberen.qinzhou.validate.JsonReqClient;
import com.dalberen.qinzhou.validate.ValidateLogic;

public class ForgetPwdIndexActivity extends BaseActivity implements
		View.OnClickListener {
	private final String TAG = ForgetPwdIndexActivity.class.getSimpleName();
	/**
	 * 1 << 12 is 4096, and it only serves to recognise the reset screen's result in
	 * onActivityResult.
	 */
	private final int REQUESTCODE_FORGET_PWD_RESET = 1 << 12;
	private ImageView backBtn = null;
	private TextView titleText = null;
	private EditText phoneNumberInput = null;
	private EditText validateCode = null;
	private Button validateCodeBtn = null;

	private String phoneNumber = null;
	private String sendPhoneNumber = null;
	/**
	 * 60 000 ms counted in 1 000 ms steps, so the button counts down from about 60s before it is
	 * re-enabled.
	 */
	private final long COUNT_DOWN_TIME = 60 * 1000;
	private final long COUNT_DOWN_INTERVAL = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_index);
		initView();
	}

	private void initView() {
		backBtn = (ImageView) findViewById(R.id.deer_title_back);
		titleText = (TextView) findViewById(R.id.deer_title_text);
		phoneNumberInput = (EditText) findViewById(R.id.deer_phone_number_input);
		validateCodeBtn = (Button) findViewById(R.id.deer_validate_code_get_btn);
		validateCode = (EditText) findViewById(R.id.register_validate_code_input);

		findViewById(R.id.deer_register_next_btn).setOnClickListener(this);
		backBtn.setOnClickListener(this);
		validateCodeBtn.setOnClickListener(this);
		titleText.setText(R.string.deer_forget_pwd_text);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0xFFFFFFFF is the int -1, the value of Activity.RESULT_OK. Passing it on gives whoever
		// started this screen the same result.
		if (resultCode == 0xFFFFFFFF) {
			switch (requestCode) {
			case REQUESTCODE_FORGET_PWD_RESET:
				setResult(0xFFFFFFFF);
				finish();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deer_validate_code_get_btn:
			checkPhone();
			break;
		case R.id.deer_register_next_btn:
			registerNext();
			break;
		case R.id.deer_title_back:
			ActivityUtil.hideInputPanel(this);
			finish();
			break;
		}
	}

	private void registerNext() {
		final String code = validateCode.getText().toString().trim();
		// Reads the input directly rather than the phoneNumber member, so an edit made after the
		// code was sent is caught by the comparison with sendPhoneNumber below.
		final String phoneNumber = phoneNumberInput.getText().toString();
		if (TextUtils.isEmpty(code)) {
			TipsUtil.showTips(this, "请输入验证码");
			return;
		}

		// The tag and sendPhoneNumber are set only in sendSMSSuccess, so when either is empty no
		// code has arrived yet.
		Object objTag = validateCodeBtn.getTag();
		if (objTag == null || TextUtils.isEmpty(phoneNumber)
				|| TextUtils.isEmpty(sendPhoneNumber)) {
			TipsUtil.showTips(this, "请先获得验证码");
			return;
		}

		if (!phoneNumber.equals(sendPhoneNumber)) {
			TipsUtil.showTips(this, "手机号填写错误");
		} else {
			// The cast holds because the only tag ever set here is the String code from the SMS
			// callback.
			String tag = (String) objTag;
			if (!tag.equals(code)) {
				TipsUtil.showTips(this, "验证码填写错误");
			} else {
				startNextActivity();
			}

		}
	}

	private void checkPhone() {
		// Stored in the member because the send callback later copies it into sendPhoneNumber.
		phoneNumber = phoneNumberInput.getText().toString();
		if (TextUtils.isEmpty(phoneNumber)) {
			TipsUtil.showTips(this, "请输入手机号");
			return;
		}

		if (!StringUtil.isPhoneNumber(phoneNumber)) {
			TipsUtil.showTips(this, "请正确输入手机号");
			return;
		}

		if (!NetUtil.isConnected(this)) {
			TipsUtil.showTips(this, R.string.deer_net_err);
			return;
		}

		AccountLogic logic = new AccountLogic();
		// An SMS is requested only when the server check succeeds. A failure shows the server's
		// message and sends nothing.
		logic.checkPhoneforgetPwdRegisted(this, phoneNumber,
				new AccountLogic.Callback() {

					@Override
					public void onSuccess() {
						sendValidateCode();
					}

					@Override
					public void onFailed(int ret, String errMsg) {
						TipsUtil.showTips(ForgetPwdIndexActivity.this, errMsg);
					}

				});

	}

	private void sendValidateCode() {
		// Disabled before the request so repeated taps cannot send several SMS requests. It is
		// re-enabled on failure or when the countdown ends.
		validateCodeBtn.setEnabled(false);
		DeerLoadingDialog.create(this);
		ValidateLogic.getInstance().fetchValidateCode(this, phoneNumber,
				new JsonReqClient.ValidateCodeGetCallback() {

					@Override
					public void sendSMSSuccess(String smsId, String createDate,
							String code) {
						LogUtil.d(TAG, "smsId=" + smsId + ",createDate="
								+ createDate);
						// Recorded only on success, so registerNext rejects a number that was
						// never sent a code.
						sendPhoneNumber = phoneNumber;
						// the received code is kept on the button for the later check
						validateCodeBtn.setTag(code);
						// Starts the countdown, which keeps the button disabled until it ends.
						fetchCodeData();
						DeerLoadingDialog.cancel();
					}

					@Override
					public void sendFailed(String resCode) {
						DeerLoadingDialog.cancel();
						showSMSTips(resCode);
						validateCodeBtn.setEnabled(true);
					}
				});

	}

	private void showSMSTips(String resCode) {
		LogUtil.e(TAG, TAG + " resCode：" + resCode);
		String tips = "获得验证码失败";
		// A few result codes map to specific tips, and any other code falls back to the generic
		// failure tip.
		if (resCode.equals("105122")) {
			tips = "申请验证码过于频繁，请过几分钟后再试";
		} else if (resCode.equals("105106") || resCode.equals("105102")) {
			tips = "你输入的手机号暂不支持";
		} else if (resCode.equals("100006")) {
			tips = "手机号不合法";
		}
		TipsUtil.showTips(this, tips);
	}

	private void fetchCodeData() {
		// A new timer starts on every successful send. Nothing keeps a reference to it, so it runs
		// until it finishes.
		RefetchCounter mCounter = new RefetchCounter(COUNT_DOWN_TIME,
				COUNT_DOWN_INTERVAL);
		mCounter.start();
	}

	private class RefetchCounter extends CountDownTimer {

		public RefetchCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			validateCodeBtn.setEnabled(false);
		}

		@Override
		public void onFinish() {
			validateCodeBtn.setText("重新获得");
			validateCodeBtn.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 4 500 ms left shows as 4s.
			int seconds = (int) (millisUntilFinished / 1000);
			validateCodeBtn.setText(seconds + "s");
		}

	}

	private void startNextActivity() {
		Intent intent = new Intent(this, ForgetPwdResetActivity.class);
		// Passes the number the code was sent to, which registerNext has just confirmed equals the
		// typed number.
		intent.putExtra(ForgetPwdResetActivity.PHONE_NUMBER_RESET_KEY,
				sendPhoneNumber);
		startActivityForResult(intent, REQUESTCODE_FORGET_PWD_RESET);
	}
}
