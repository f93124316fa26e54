/*
 * Runs the first registration step. checkPhone validates the entered number and asks
 * AccountLogic.checkPhoneRegisted about it, and a success leads to sendValidateCode, which
 * requests an SMS code through ValidateLogic. When sending succeeds, the number is kept in
 * sendPhoneNumber, the returned code is stored as the tag of validateCodeBtn, and a 60-second
 * countdown keeps that button disabled. registerNext checks the typed code against that tag on the
 * device, and requires the phone field to still match sendPhoneNumber, before opening
 * RegisterInfoActivity with that number. A RESULT_OK from it is passed back to this screen's
 * caller, and this screen closes.
 */
package com.dalberen.qinzhou.account.register;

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

public class RegisterIndexActivity extends BaseActivity implements
		View.OnClickListener {
	private final String TAG = "RegisterIndexActivity";
	private final int REQUEST_CODE_REGISTER_INFO = 0x00001000;

	/**
	 * The countdown lasts 60000 ms and ticks every 1000 ms. onTick truncates to whole seconds, so
	 * the label counts down from about 60s.
	 */
	private final long COUNT_DOWN_TIME = 60 * 1000;
	private final long COUNT_DOWN_INTERVAL = 1000;

	private ImageView backBtn = null;
	private TextView titleText = null;
	private EditText phoneNumberInput = null;
	private EditText validateCode = null;
	private Button validateCodeBtn = null;
	/**
	 * phoneNumber is the number last submitted by checkPhone, and the async send callback reads it
	 * later. sendPhoneNumber is set only when an SMS send succeeds, so it is the number the stored
	 * code belongs to.
	 */
	private String phoneNumber = null;
	private String sendPhoneNumber = null;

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

		titleText.setText("\u6ce8\u518c");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deer_register_next_btn:
			registerNext();
			break;
		case R.id.deer_validate_code_get_btn:
			checkPhone();
			break;
		case R.id.deer_title_back:
			ActivityUtil.hideInputPanel(this);
			finish();
			break;
		default:
			break;
		}
	}

	private void registerNext() {
		String code = validateCode.getText().toString().trim();
		// Not trimmed, to match checkPhone, which also stores the raw text that becomes
		// sendPhoneNumber.
		String phoneNumber = phoneNumberInput.getText().toString();

		if (TextUtils.isEmpty(code)) {
			TipsUtil.showTips(this, "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
		} else {
			// The code received for the last sent SMS is kept as the button's tag
			Object objTag = validateCodeBtn.getTag();
			// Requires that a code was fetched successfully, meaning the tag and sendPhoneNumber
			// are set, before any comparison.
			if (objTag == null || TextUtils.isEmpty(phoneNumber)
					|| TextUtils.isEmpty(sendPhoneNumber)) {
				TipsUtil.showTips(this, "\u8bf7\u5148\u83b7\u5f97\u9a8c\u8bc1\u7801");
			} else if (!phoneNumber.equals(sendPhoneNumber)) {
				TipsUtil.showTips(this, "\u624b\u673a\u53f7\u586b\u5199\u9519\u8bef");
			} else {
				LogUtil.d(TAG, " checking entered validate code");
				// The cast holds because the tag is only ever set from the String code in
				// sendSMSSuccess.
				String tag = (String) objTag;
				// This is an exact comparison against the trimmed input. A later successful send
				// replaces the tag, so only the newest code matches.
				if (!tag.equals(code)) {
					TipsUtil.showTips(this, "\u9a8c\u8bc1\u7801\u586b\u5199\u9519\u8bef");
				} else {
					startNextActivity();
				}
			}
		}
	}

	private void checkPhone() {
		// Kept in a field because sendValidateCode's callback uses it after the async check
		// returns.
		phoneNumber = phoneNumberInput.getText().toString();
		if (TextUtils.isEmpty(phoneNumber)) {
			TipsUtil.showTips(this, "\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
		} else if (!StringUtil.isPhoneNumber(phoneNumber)) {
			TipsUtil.showTips(this, "\u8bf7\u6b63\u786e\u8f93\u5165\u624b\u673a\u53f7");
		} else if (!NetUtil.isConnected(this)) {
			TipsUtil.showTips(this, com.dalberen.qinzhou.R.string.deer_net_err);
		} else {
			AccountLogic logic = new AccountLogic();
			logic.checkPhoneRegisted(this, phoneNumber, new AccountLogic.Callback() {

				@Override
				public void onSuccess() {
					sendValidateCode();
				}

				@Override
				public void onFailed(int ret, String errMsg) {
					TipsUtil.showTips(RegisterIndexActivity.this, errMsg);
				}
			});
		}
	}

	private void sendValidateCode() {
		// Disabled before the request so repeated taps cannot send again. It is re-enabled on a
		// send failure or when the countdown finishes.
		validateCodeBtn.setEnabled(false);
		// The loading dialog is cancelled in both callbacks below.
		DeerLoadingDialog.create(this);
		ValidateLogic.getInstance().fetchValidateCode(this, phoneNumber,
				new JsonReqClient.ValidateCodeGetCallback() {

					@Override
					public void sendSMSSuccess(String smsId,
							String createDate, String code) {
						LogUtil.d(TAG, "smsId=" + smsId + ",createDate="
								+ createDate);
						RegisterIndexActivity.this.sendPhoneNumber = phoneNumber;
						validateCodeBtn.setTag(code);
						// The RefetchCounter constructor disables the button again and starts the
						// countdown.
						fetchCodeData();
						DeerLoadingDialog
								.cancel();
					}

					@Override
					public void sendFailed(String resCode) {
						validateCodeBtn.setEnabled(true);
						DeerLoadingDialog
								.cancel();
						showSMSTips(resCode);
					}
				});
	}

	private void showSMSTips(String resCode) {
		LogUtil.e(TAG, "RegisterIndexActivity resCode\uff1a" + resCode);
		String tips = "\u83b7\u5f97\u9a8c\u8bc1\u5931\u8d25";
		// Each listed resCode maps to its own tip, and any other code keeps the default tip set
		// above.
		if (resCode.equals("105122")) {
			tips = "\u7533\u8bf7\u9a8c\u8bc1\u7801\u8fc7\u4e8e\u9891\u7e41\uff0c\u8bf7\u8fc7\u51e0\u5206\u949f\u540e\u518d\u8bd5";
		} else if (resCode.equals("105106") || resCode.equals("105102")) {
			tips = "\u4f60\u8f93\u5165\u7684\u624b\u673a\u4e0d\u6b63\u786e";
		} else if (resCode.equals("100006")) {
			tips = "\u624b\u673a\u53f7\u4e0d\u5408\u6cd5";
		}
		TipsUtil.showTips(this, tips);
	}

	private void fetchCodeData() {
		RefetchCounter refetchCounter = new RefetchCounter(COUNT_DOWN_TIME,
				COUNT_DOWN_INTERVAL);
		refetchCounter.start();
	}

	private class RefetchCounter extends CountDownTimer {

		public RefetchCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			validateCodeBtn.setEnabled(false);
		}

		@Override
		public void onFinish() {
			validateCodeBtn.setText("\u91cd\u65b0\u83b7\u5f97");
			validateCodeBtn.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// For example, 45300 ms left gives 45 and the label "45s".
			int tick = (int) (millisUntilFinished / 1000);
			validateCodeBtn.setText(tick + "s");
		}
	}

	private void startNextActivity() {
		Intent intent = new Intent(this, RegisterInfoActivity.class);
		// Passes the number the code was verified for, rather than re-reading the input field.
		intent.putExtra(RegisterInfoActivity.PHONE_NUMBER_KEY, sendPhoneNumber);
		startActivityForResult(intent, REQUEST_CODE_REGISTER_INFO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwarding RESULT_OK lets LoginIndexActivity close in turn. A cancel from
		// RegisterInfoActivity leaves this screen open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_REGISTER_INFO:
				setResult(RESULT_OK);
				finish();
				break;

			default:
				break;
			}
		}
	}
}
