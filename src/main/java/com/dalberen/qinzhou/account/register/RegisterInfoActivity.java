/*
 * Runs the second registration step, which takes the phone number from the PHONE_NUMBER_KEY extra
 * and finishes with a tip when it is missing. It checks the password and its confirmation for
 * presence, a 6 to 16 length and an exact match, then checks the network and calls
 * AccountLogic.register. A success starts MainActivity and returns RESULT_OK, so
 * RegisterIndexActivity and then LoginIndexActivity close in turn.
 */
package com.dalberen.qinzhou.account.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.DeerConst;
import com.dalberen.qinzhou.MainActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.account.AccountEntity;
import com.dalberen.qinzhou.net.logic.AccountLogic;
import com.dalberen.qinzhou.util.NetUtil;
import com.dalberen.qinzhou.util.TipsUtil;
import com.dalberen.qinzhou.util.ui.MaxInputTextWatcher;

public class RegisterInfoActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * RegisterIndexActivity puts the verified phone number under this key.
	 */
	public static final String PHONE_NUMBER_KEY = "phone_number_key";
	private TextView titleText = null;
	private String phoneNumber = null;
	private EditText registerPwdInput = null;
	private EditText pwdConfirmInput = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_info);

		// Calling finish() inside initIntent does not end onCreate, so initView and pwdMaxLength
		// still run and must not rely on phoneNumber.
		initIntent();
		initView();
		// Runs after initView because it attaches watchers to the inputs assigned there.
		pwdMaxLength();
	}

	private void initIntent() {
		phoneNumber = getIntent().getStringExtra(PHONE_NUMBER_KEY);
		if (TextUtils.isEmpty(phoneNumber)) {
			TipsUtil.showTips(this, "\u8bf7\u5148\u8f93\u5165\u624b\u673a\u53f7");
			this.finish();
		}
	}

	private void initView() {
		titleText = (TextView) findViewById(R.id.deer_title_text);
		registerPwdInput = (EditText) findViewById(R.id.deer_register_info_pwd_input);
		pwdConfirmInput = (EditText) findViewById(R.id.deer_register_info_pwd_confirm_input);
		titleText.setText(R.string.deer_register);

		// Back finishes without setting a result, so RegisterIndexActivity stays open.
		findViewById(R.id.deer_title_back).setOnClickListener(this);

		Button registerBtn = (Button) findViewById(R.id.deer_register_info_done_btn);
		registerBtn.setText(R.string.deer_confirm);
		registerBtn.setOnClickListener(this);
	}

	private void pwdMaxLength() {
		// Each field gets its own watcher with the same limit and the same tip.
		registerPwdInput.addTextChangedListener(new MaxInputTextWatcher(
				registerPwdInput, DeerConst.PWD_MAX_LENGTH, new MaxInputTextWatcher.Callback() {

					@Override
					public void onTextChanged(String currentTxt, int maxLength) {
					}

					@Override
					public void onMaxInputReached(int maxLength) {
						TipsUtil.showTips(RegisterInfoActivity.this,
								"\u5bc6\u7801\u6700\u591a\u53ea\u80fd\u8f93\u5165" + maxLength + "\u4e2a\u5b57");
					}
				}));

		pwdConfirmInput.addTextChangedListener(new MaxInputTextWatcher(
				pwdConfirmInput, DeerConst.PWD_MAX_LENGTH, new MaxInputTextWatcher.Callback() {

					@Override
					public void onTextChanged(String currentTxt, int maxLength) {
					}

					@Override
					public void onMaxInputReached(int maxLength) {
						TipsUtil.showTips(RegisterInfoActivity.this,
								"\u5bc6\u7801\u6700\u591a\u53ea\u80fd\u8f93\u5165" + maxLength + "\u4e2a\u5b57");
					}
				}));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deer_register_info_done_btn:
			registerDone();
			break;
		case R.id.deer_title_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	private void registerDone() {
		String userPwd = registerPwdInput.getText().toString().trim();
		String pwdConfirm = pwdConfirmInput.getText().toString().trim();

		// The checks run in order and stop at the first failure. For example, "abc123" and
		// "abc124" both pass the length checks and stop at the match check.
		if (TextUtils.isEmpty(userPwd)) {
			TipsUtil.showTips(this, "\u8bf7\u8f93\u5165\u5bc6\u7801");
		} else if (userPwd.length() < 6 || userPwd.length() > 16) {
			TipsUtil.showTips(this, "\u8bf7\u8f93\u51656~16\u4f4d\u5bc6\u7801");
		} else if (TextUtils.isEmpty(pwdConfirm)) {
			TipsUtil.showTips(this, "\u8bf7\u8f93\u5165\u786e\u8ba4\u5bc6\u7801");
		} else if (pwdConfirm.length() < 6 || pwdConfirm.length() > 16) {
			TipsUtil.showTips(this, "\u8bf7\u8f93\u51656~16\u4f4d\u5bc6\u7801");
		} else if (!pwdConfirm.equals(userPwd)) {
			TipsUtil.showTips(this, "\u4e24\u6b21\u5bc6\u7801\u5fc5\u987b\u4e00\u81f4\u54e6");
		} else {
			if (!NetUtil.isConnected(this)) {
				TipsUtil.showTips(this, com.dalberen.qinzhou.R.string.deer_net_err);
			} else {
				AccountLogic logic = new AccountLogic();
				logic.register(this, phoneNumber, userPwd,
						new AccountLogic.AccountCallback() {

							@Override
							public void onSuccess(AccountEntity entity) {
								startMain();
							}

							@Override
							public void onFailed(int ret, String errMsg) {
								TipsUtil.showTips(RegisterInfoActivity.this, errMsg);
							}
						});
			}
		}
	}

	private void startMain() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);

		// The result is set before finish() so that RegisterIndexActivity receives RESULT_OK and
		// forwards it to LoginIndexActivity.
		setResult(RESULT_OK);
		this.finish();
	}
}
