/*
 * Tests the screens a user meets first. The launcher shows the splash, caches its image and opens
 * either log-in or the main screen. Log-in checks its input and the network, and registration and
 * password reset each use an SMS code. Helpers type into fields, read the next started screen and
 * fetch the code from the backend's sms list. Together these let each test walk a flow and check
 * both the app and the backend's state.
 */
package com.dalberen.qinzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.EditText;

import com.dalberen.qinzhou.account.AccountKeeper;
import com.dalberen.qinzhou.account.findpwd.ForgetPwdIndexActivity;
import com.dalberen.qinzhou.account.findpwd.ForgetPwdResetActivity;
import com.dalberen.qinzhou.account.login.LoginIndexActivity;
import com.dalberen.qinzhou.account.register.RegisterIndexActivity;
import com.dalberen.qinzhou.account.register.RegisterInfoActivity;
import com.dalberen.qinzhou.splash.SplashEntity;
import com.dalberen.qinzhou.splash.SplashKeeper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The start: splash, log in, register and reset a password, against the backend stand-in. */
public class StartTest extends AppTestBase {

	/**
	 * Sets the text directly; no key events are sent.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * getNextStartedActivity takes the intent off the queue, so a second call returns the
	 * following one. Null means no screen was started.
	 */
	private static String nextScreen(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	private static void awaitToast(String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void launcherShowsSplashThenLogInAndCachesTheStartImage() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Waits until the splash entry is cached with a local path; the file must then be
		// non-empty.
		await(() -> {
			SplashEntity splash = SplashKeeper.fetchSplash(welcome);
			return splash != null && splash.getLocalPath() != null;
		});
		assertTrue(new File(SplashKeeper.fetchSplash(welcome).getLocalPath()).length() > 0);
		// Before the clock moves, no screen has been started yet.
		assertNull(nextScreen(welcome));
		// Moves the shadow clock 1500 ms so the splash's delayed move to the next screen runs.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertEquals(LoginIndexActivity.class.getName(), nextScreen(welcome));
	}

	@Test
	public void launcherOpensTheMainScreenForALoggedInUser() {
		// With an account already stored, the same launcher leads to the main screen instead of
		// log-in.
		loggedIn("13800000009", "secret9");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertEquals(MainActivity.class.getName(), nextScreen(welcome));
	}

	@Test
	public void logInChecksItsInputAndOpensTheMainScreen() {
		backend.addUser("13800001111", "secret1");
		LoginIndexActivity login = Robolectric.buildActivity(LoginIndexActivity.class).setup().get();
		// A seven-digit phone is rejected at once, so the toast is read without await.
		type(login, R.id.deer_login_user_name_input, "1380000");
		login.findViewById(R.id.deer_login_btn).performClick();
		assertEquals("请正确输入手机号", ShadowToast.getTextOfLatestToast());

		type(login, R.id.deer_login_user_name_input, "13800001111");
		// A three-character password fails the 6~16 rule before anything is sent.
		type(login, R.id.deer_login_user_pwd_input, "123");
		login.findViewById(R.id.deer_login_btn).performClick();
		assertEquals("请输入6~16位密码", ShadowToast.getTextOfLatestToast());

		// Seven characters pass the local check, so this is rejected by the backend and arrives
		// asynchronously.
		type(login, R.id.deer_login_user_pwd_input, "wrongpw");
		login.findViewById(R.id.deer_login_btn).performClick();
		awaitToast("登录失败，请正确输入登录信息");
		assertNull(nextScreen(login));

		ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = cm.getActiveNetworkInfo();
		// Removes the active network and keeps the old one to put back. A login press with no
		// network shows the network error toast at once.
		shadowOf(cm).setActiveNetworkInfo(null);
		type(login, R.id.deer_login_user_pwd_input, "secret1");
		login.findViewById(R.id.deer_login_btn).performClick();
		assertEquals(login.getString(R.string.deer_net_err), ShadowToast.getTextOfLatestToast());

		shadowOf(cm).setActiveNetworkInfo(connected);
		login.findViewById(R.id.deer_login_btn).performClick();
		// Waits for the screen to finish, then checks the main screen opened and the stored
		// account has the backend's userId.
		await(login::isFinishing);
		assertEquals(MainActivity.class.getName(), nextScreen(login));
		assertEquals(backend.users.get("13800001111").userId, AccountKeeper.fetchAccountEntity(login).getUserId());
	}

	/** Asks for a code for phone on an index screen; returns the code that the SMS carried. */
	private String requestCode(Activity index, String phone) {
		// Waits until the code button gets a tag, which the test takes as the request having
		// completed.
		type(index, R.id.deer_phone_number_input, phone);
		index.findViewById(R.id.deer_validate_code_get_btn).performClick();
		Button button = (Button) index.findViewById(R.id.deer_validate_code_get_btn);
		await(() -> button.getTag() != null);
		// The newest SMS must be addressed as "phone:" followed by the text.
		String sms = backend.sms.get(backend.sms.size() - 1);
		assertTrue(sms.startsWith(phone + ":"));
		// The phone prefix is cut off before matching. Otherwise the first six of the phone's
		// eleven digits would match as the code.
		Matcher m = Pattern.compile("\\d{6}").matcher(sms.substring(phone.length()));
		assertTrue(m.find());
		return m.group();
	}

	@Test
	public void registerWithTheSmsCodeLogsTheNewUserIn() {
		RegisterIndexActivity index = Robolectric.buildActivity(RegisterIndexActivity.class).setup().get();
		String code = requestCode(index, "13800002222");
		// Picks a code sure to differ from the real one: 111111 if the real code is 000000, else
		// 000000.
		type(index, R.id.register_validate_code_input, code.equals("000000") ? "111111" : "000000");
		index.findViewById(R.id.deer_register_next_btn).performClick();
		assertEquals("验证码填写错误", ShadowToast.getTextOfLatestToast());

		type(index, R.id.register_validate_code_input, code);
		index.findViewById(R.id.deer_register_next_btn).performClick();
		// The next screen is started for a result; its intent is replayed into the info screen so
		// the phone extra reaches it.
		Intent next = shadowOf(index).getNextStartedActivityForResult().intent;
		RegisterInfoActivity info = Robolectric.buildActivity(RegisterInfoActivity.class, next).setup().get();
		type(info, R.id.deer_register_info_pwd_input, "newpass1");
		type(info, R.id.deer_register_info_pwd_confirm_input, "newpass1");
		info.findViewById(R.id.deer_register_info_done_btn).performClick();
		await(info::isFinishing);
		assertEquals(MainActivity.class.getName(), nextScreen(info));
		// The backend must now hold the new password, and the stored account must be logged on.
		assertEquals("newpass1", backend.users.get("13800002222").password);
		assertTrue(AccountKeeper.fetchAccountEntity(info).isLogon());
	}

	@Test
	public void aRegisteredPhoneGetsNoCode() {
		backend.addUser("13800003333", "secret3");
		RegisterIndexActivity index = Robolectric.buildActivity(RegisterIndexActivity.class).setup().get();
		type(index, R.id.deer_phone_number_input, "13800003333");
		index.findViewById(R.id.deer_validate_code_get_btn).performClick();
		awaitToast("已经存在");
		// The backend sends no SMS for a phone that is already registered.
		assertTrue(backend.sms.isEmpty());
	}

	@Test
	public void aResetPasswordIsTheOneThatLogsIn() {
		backend.addUser("13800004444", "oldpass1");
		ForgetPwdIndexActivity index = Robolectric.buildActivity(ForgetPwdIndexActivity.class).setup().get();
		String code = requestCode(index, "13800004444");
		type(index, R.id.register_validate_code_input, code);
		index.findViewById(R.id.deer_register_next_btn).performClick();
		Intent next = shadowOf(index).getNextStartedActivityForResult().intent;
		ForgetPwdResetActivity reset = Robolectric.buildActivity(ForgetPwdResetActivity.class, next).setup().get();
		type(reset, R.id.deer_forget_pwd_reset_input, "newpass4");
		type(reset, R.id.deer_forget_pwd_confirm_input, "newpass4");
		reset.findViewById(R.id.deer_forget_pwd_btn).performClick();
		// Reset ends by opening log-in; awaited because the request completes asynchronously.
		await(() -> LoginIndexActivity.class.getName().equals(nextScreen(reset)));

		LoginIndexActivity login = Robolectric.buildActivity(LoginIndexActivity.class).setup().get();
		type(login, R.id.deer_login_user_name_input, "13800004444");
		// The old password must now fail and the new one must log in.
		type(login, R.id.deer_login_user_pwd_input, "oldpass1");
		login.findViewById(R.id.deer_login_btn).performClick();
		awaitToast("登录失败，请正确输入登录信息");
		type(login, R.id.deer_login_user_pwd_input, "newpass4");
		login.findViewById(R.id.deer_login_btn).performClick();
		await(login::isFinishing);
	}

	/** Gets a code, mistypes the phone (no code), types it back with the code and goes on: the next screen's intent. */
	private Intent goOnAfterAMistypedPhone(Activity index, String phone) {
		String code = requestCode(index, phone);
		// Moves the shadow clock 60 s past the first code request before the button is pressed
		// again.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		type(index, R.id.deer_phone_number_input, "1380000");
		// The short phone is rejected locally, so no new code is requested and the earlier one
		// still applies.
		index.findViewById(R.id.deer_validate_code_get_btn).performClick();
		assertEquals("请正确输入手机号", ShadowToast.getTextOfLatestToast());
		type(index, R.id.deer_phone_number_input, phone);
		// The original phone is typed back together with the code that was sent to it.
		type(index, R.id.register_validate_code_input, code);
		index.findViewById(R.id.deer_register_next_btn).performClick();
		return shadowOf(index).getNextStartedActivityForResult().intent;
	}

	@Test
	public void aPasswordIsResetForThePhoneTheCodeWentTo() {
		backend.addUser("13800005555", "oldpass5");
		ForgetPwdIndexActivity index = Robolectric.buildActivity(ForgetPwdIndexActivity.class).setup().get();
		// The reset screen must receive the phone that the code was sent to.
		assertEquals("13800005555", goOnAfterAMistypedPhone(index, "13800005555")
				.getStringExtra(ForgetPwdResetActivity.PHONE_NUMBER_RESET_KEY));
	}

	@Test
	public void registeringGoesOnWithThePhoneTheCodeWentTo() {
		RegisterIndexActivity index = Robolectric.buildActivity(RegisterIndexActivity.class).setup().get();
		assertEquals("13800006666", goOnAfterAMistypedPhone(index, "13800006666")
				.getStringExtra(RegisterInfoActivity.PHONE_NUMBER_KEY));
	}
}
