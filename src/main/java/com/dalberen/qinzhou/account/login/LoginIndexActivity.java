/*
 * Shows the login screen and checks the phone number and password on the device. Only when both
 * pass and the network is up does it call AccountLogic.login, and a success opens MainActivity and
 * closes this screen. The register and forgot-password screens are started for a result, and a
 * RESULT_OK from either one closes this screen without opening MainActivity here. The password
 * field also gets a length watcher that shows a tip once DeerConst.PWD_MAX_LENGTH is reached.
 */
package com.dalberen.qinzhou.account.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.DeerConst;
import com.dalberen.qinzhou.MainActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.account.AccountEntity;
import com.dalberen.qinzhou.account.findpwd.ForgetPwdIndexActivity;
import com.dalberen.qinzhou.account.register.RegisterIndexActivity;
import com.dalberen.qinzhou.net.logic.AccountLogic;
import com.dalberen.qinzhou.util.NetUtil;
import com.dalberen.qinzhou.util.StringUtil;
import com.dalberen.qinzhou.util.TipsUtil;
import com.dalberen.qinzhou.util.ui.MaxInputTextWatcher;

public class LoginIndexActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult, where
	 * both lead to the same handling.
	 */
	private final int REQUESTCODE_REGISTER = 0x00000100;
	private final int REQUESTCODE_FORGET_PWD = 0x00000101;
	private EditText userNameText = null;
	private EditText userPwdText = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_index);
		initView();
	}

	private void initView() {
		// The back button of the shared title bar is hidden on this screen, and only the title
		// text is set.
		findViewById(R.id.deer_title_back).setVisibility(View.GONE);
		TextView titleText = (TextView) findViewById(R.id.deer_title_text);
		titleText.setText(R.string.deer_login);

		userNameText = (EditText) findViewById(R.id.deer_login_user_name_input);
		userPwdText = (EditText) findViewById(R.id.deer_login_user_pwd_input);

		findViewById(R.id.deer_login_register_btn).setOnClickListener(this);
		findViewById(R.id.deer_login_btn).setOnClickListener(this);
		findViewById(R.id.deer_forget_btn).setOnClickListener(this);

		// This must run after userPwdText is assigned above, because the watcher is attached to
		// that field.
		pwdMaxLength();
	}

	private void pwdMaxLength() {
		userPwdText.addTextChangedListener(new MaxInputTextWatcher(userPwdText,
				DeerConst.PWD_MAX_LENGTH, new MaxInputTextWatcher.Callback() {

					@Override
					public void onTextChanged(String currentTxt, int maxLength) {
					}

					@Override
					public void onMaxInputReached(int maxLength) {
						TipsUtil.showTips(LoginIndexActivity.this, "\u5bc6\u7801\u6700\u591a\u53ea\u80fd\u8f93\u5165"
								+ maxLength + "\u4e2a\u5b57");
					}
				}));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deer_login_btn:
			login();
			break;
		case R.id.deer_forget_btn:
			startForget();
			break;
		case R.id.deer_login_register_btn:
			startRegister();
			break;
		default:
			break;
		}
	}

	private void login() {
		// Both inputs are trimmed, so leading and trailing spaces neither count toward the length
		// check nor get sent.
		String userName = userNameText.getText().toString().trim();
		String userPwd = userPwdText.getText().toString().trim();

		// The checks run in order and stop at the first failure, each with its own tip. For
		// example, a valid number with the 5-character password "ab123" stops at the length check,
		// and no request is made.
		if (TextUtils.isEmpty(userName)) {
			TipsUtil.showTips(this, "\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
		} else if (!StringUtil.isPhoneNumber(userName)) {
			TipsUtil.showTips(this, "\u8bf7\u6b63\u786e\u8f93\u5165\u624b\u673a\u53f7");
		} else if (TextUtils.isEmpty(userPwd)) {
			TipsUtil.showTips(this, "\u8bf7\u8f93\u5165\u5bc6\u7801");
		} else if (userPwd.length() < 6 || userPwd.length() > 16) {
			TipsUtil.showTips(this, "\u8bf7\u8f93\u51656~16\u4f4d\u5bc6\u7801");
		} else {
			// Connectivity is checked only after all local checks pass.
			if (!NetUtil.isConnected(this)) {
				TipsUtil.showTips(this, com.dalberen.qinzhou.R.string.deer_net_err);
			} else {
				AccountLogic logic = new AccountLogic();
				logic.login(this, userName, userPwd,
						new AccountLogic.AccountCallback() {

							@Override
							public void onSuccess(AccountEntity entity) {
								startMain();
							}

							@Override
							public void onFailed(int ret, String errMsg) {
								TipsUtil.showTips(LoginIndexActivity.this, errMsg);
							}
						});
			}
		}
	}

	private void startMain() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// Finishing means that pressing back in MainActivity does not return to login.
		this.finish();
	}

	private void startForget() {
		Intent intent = new Intent(this, ForgetPwdIndexActivity.class);
		startActivityForResult(intent, REQUESTCODE_FORGET_PWD);
	}

	private void startRegister() {
		Intent intent = new Intent(this, RegisterIndexActivity.class);
		startActivityForResult(intent, REQUESTCODE_REGISTER);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, including a cancel, keeps login open. In the register chain, RESULT_OK
		// arrives only after RegisterInfoActivity has already started MainActivity, so finishing
		// here just removes the login screen.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_REGISTER:
			case REQUESTCODE_FORGET_PWD:
				this.finish();
				break;

			default:
				break;
			}
		}
	}
}
