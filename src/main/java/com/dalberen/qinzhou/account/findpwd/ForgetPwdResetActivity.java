/*
 * Runs the second step of password recovery. It reads the phone number passed in by the first
 * step, collects a new password twice, validates it locally and asks the server to set it for that
 * number. On success it opens the login screen with FLAG_ACTIVITY_CLEAR_TOP. Both inputs get a
 * length watcher that shows a tip when DeerConst.PWD_MAX_LENGTH is reached.
 */
package com.dalberen.qinzhou.account.findpwd;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.DeerConst;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.account.login.LoginIndexActivity;
import com.dalberen.qinzhou.net.logic.AccountLogic;
import com.dalberen.qinzhou.util.NetUtil;
import com.dalberen.qinzhou.util.TipsUtil;
import com.dalberen.qinzhou.util.ui.MaxInputTextWatcher;

public class ForgetPwdResetActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The previous screen passes the phone number under this extra key, and both sides refer to
	 * this constant.
	 */
	public static final String PHONE_NUMBER_RESET_KEY = "phone_number_reset_key";

	private ImageView _backBtn = null;
	private TextView _titleText = null;
	private EditText _pwdResetInput = null;
	private EditText _pwdConfirmInput = null;
	private String _phoneNumber = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd_reset_index);
		initIntent();
		initView();
	}

	private void initIntent() {
		_phoneNumber = getIntent().getStringExtra(PHONE_NUMBER_RESET_KEY);
		if (TextUtils.isEmpty(_phoneNumber)) {
			TipsUtil.showTips(this, "请先输入手机号");
			return;
		}
	}

	private void initView() {
		_backBtn = (ImageView) findViewById(R.id.deer_title_back);
		_titleText = (TextView) findViewById(R.id.deer_title_text);
		_pwdResetInput = (EditText) findViewById(R.id.deer_forget_pwd_reset_input);
		_pwdConfirmInput = (EditText) findViewById(R.id.deer_forget_pwd_confirm_input);

		_titleText.setText(R.string.deer_forget_pwd_title);
		_backBtn.setOnClickListener(this);

		Button resetBtn = (Button) findViewById(R.id.deer_forget_pwd_btn);
		resetBtn.setText(R.string.deer_save);
		resetBtn.setOnClickListener(this);

		pwdMaxLength();
	}

	private void pwdMaxLength() {
		// { 密码最多只能输入××个字
		_pwdResetInput.addTextChangedListener(new MaxInputTextWatcher(
				_pwdResetInput, DeerConst.PWD_MAX_LENGTH,
				new MaxInputTextWatcher.Callback() {

					// Nothing is done per keystroke; only reaching the limit produces a tip.
					@Override
					public void onTextChanged(String currentTxt, int maxLength) {

					}

					@Override
					public void onMaxInputReached(int maxLength) {
						TipsUtil.showTips(ForgetPwdResetActivity.this,
								"密码最多只能输入" + maxLength + "个字");
					}

				}));

		_pwdConfirmInput.addTextChangedListener(new MaxInputTextWatcher(
				_pwdConfirmInput, DeerConst.PWD_MAX_LENGTH,
				new MaxInputTextWatcher.Callback() {

					@Override
					public void onTextChanged(String currentTxt, int maxLength) {

					}

					@Override
					public void onMaxInputReached(int maxLength) {
						TipsUtil.showTips(ForgetPwdResetActivity.this,
								"密码最多只能输入" + maxLength + "个字");
					}

				}));
		// 密码最多只能输入××个字 }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deer_forget_pwd_btn:
			resetPwd();
			break;
		case R.id.deer_title_back:
			finish();
			break;
		}
	}

	private void resetPwd() {
		final String userPwd = _pwdResetInput.getText().toString();
		final String confirmPwd = _pwdConfirmInput.getText().toString();
		// { 验证密码的合法性
		if (TextUtils.isEmpty(userPwd)) {
			TipsUtil.showTips(this, "请输入密码");
			return;
		}

		// The 6 to 16 bounds are written here and not taken from DeerConst.PWD_MAX_LENGTH, so
		// changing one does not change the other.
		if (userPwd.length() < 6
				|| userPwd.length() > 16) {
			TipsUtil.showTips(this, "请输入6~16位密码");
			return;
		}

		if (TextUtils.isEmpty(confirmPwd)) {
			TipsUtil.showTips(this, "请输入确认密码");
			return;
		}

		// Both entries are range-checked before the equality test, so a 5-character password typed
		// twice gets the length tip, not the mismatch tip.
		if (confirmPwd.length() < 6
				|| confirmPwd.length() > 16) {
			TipsUtil.showTips(this, "请输入6~16位密码");
			return;
		}
		// 验证密码的合法性 }

		if (!userPwd.equals(confirmPwd)) {
			TipsUtil.showTips(this, "两次输入的密码不一致");
			return;
		}

		// Checked last so that local input errors are reported even when offline.
		if (!NetUtil.isConnected(this)) {
			TipsUtil.showTips(this, R.string.deer_net_err);
			return;
		}

		AccountLogic _logic = new AccountLogic();
		// On failure the server's message is shown and the user stays on this screen to retry.
		_logic.resetPwd(this, _phoneNumber, userPwd, new AccountLogic.Callback() {

			@Override
			public void onSuccess() {
				startLoginIndexActivity();
			}

			@Override
			public void onFailed(int ret, String errMsg) {
				TipsUtil.showTips(ForgetPwdResetActivity.this, errMsg);
			}

		});
	}

	public void startLoginIndexActivity() {
		Intent intent = new Intent(this, LoginIndexActivity.class);
		// If a LoginIndexActivity is already in the task, the activities above it, this one
		// included, are closed.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
