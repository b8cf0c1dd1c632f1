/*
 * Drives the password screens as Robolectric activities against a CarServer that is started again
 * before every test. The forgotten-password test goes LoginUI → ForgetPwdUI → SetpwdUI, using the
 * SMS code read back from the server. The change tests go SettingUI → UpdatePwdUI through the
 * update helper. Each outcome is proven by Accounts.login: a login screen left open is a refused
 * password, and a finishing one is an accepted password.
 */
package cn.dalvovo.repair.ui;

import static cn.dalvovo.repair.ui.Accounts.PHONE;
import static cn.dalvovo.repair.ui.Accounts.PWD;
import static cn.dalvovo.repair.ui.Accounts.next;
import static cn.dalvovo.repair.ui.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;
import server.CarServer;

/** Forgotten password (ForgetPwdUI, SetpwdUI) and change password (UpdatePwdUI): hashed new passwords, plain logins. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
	/**
	 * Reassigned in startServer before each test, so a test sees only the users it adds itself.
	 */
	private CarServer server;

	@Before
	public void startServer() {
		server = TestServer.start();
	}

	@Test
	public void forgottenPasswordIsSetAgainAfterAnSmsCode() {
		server.addUser(PHONE, PWD);
		LoginUI login = Robolectric.buildActivity(LoginUI.class).setup().get();
		login.findViewById(R.id.login_forget).performClick();
		ForgetPwdUI forget = next(login, ForgetPwdUI.class);
		type(forget, R.id.forget_phone, PHONE);
		forget.findViewById(R.id.forget_send).performClick();
		Accounts.waitToast("验证码已发送");
		type(forget, R.id.forget_code, server.texted(PHONE));
		// The code is correct but is typed against another phone, so the check must refuse it and
		// start no activity.
		type(forget, R.id.forget_phone, "13800000999"); // not the phone the code was texted to
		forget.findViewById(R.id.forget_ok).performClick();
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(forget).peekNextStartedActivity());
		type(forget, R.id.forget_phone, PHONE);
		forget.findViewById(R.id.forget_ok).performClick();
		// Only peeked, so next() below still finds it, and kept so receiveResult can later answer
		// this exact request.
		Intent started = shadowOf(forget).peekNextStartedActivity();
		SetpwdUI set = next(forget, SetpwdUI.class);
		type(set, R.id.pwd_1, "newpass1");
		type(set, R.id.pwd_2, "newpass1");
		set.findViewById(R.id.pwd_ok).performClick();
		TestServer.waitFor(set::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
		// Robolectric does not deliver the SetpwdUI result on its own, so ForgetPwdUI can finish
		// only after the result is fed back here.
		shadowOf(forget).receiveResult(started, Activity.RESULT_OK, null);
		assertTrue(forget.isFinishing());

		// The old password is tried first, and the login screen staying open means it was refused
		// after the reset.
		assertFalse(Accounts.login(PHONE, PWD).isFinishing());
		assertTrue(Accounts.login(PHONE, "newpass1").isFinishing());
	}

	/** UpdatePwdUI as SettingUI opens it, for the logged-in PHONE. */
	private UpdatePwdUI update(String oldPwd) {
		// Logs in against this test's server, then opens UpdatePwdUI the way SettingUI does and
		// submits without waiting, so each caller decides what to wait for.
		Accounts.loggedIn(server);
		SettingUI setting = Robolectric.buildActivity(SettingUI.class).setup().get();
		setting.findViewById(R.id.setting_pwd_layout).performClick();
		UpdatePwdUI update = next(setting, UpdatePwdUI.class);
		type(update, R.id.old_pwd, oldPwd);
		type(update, R.id.new_pwd_1, "newpass2");
		type(update, R.id.new_pwd_2, "newpass2");
		update.findViewById(R.id.update_pwd_ok).performClick();
		return update;
	}

	@Test
	public void changedPasswordIsTheOneThatLogsIn() {
		UpdatePwdUI update = update(PWD);
		TestServer.waitFor(update::isFinishing);
		// Clearing the stored preferences drops the saved login, so Accounts.login starts from a
		// logged-out state.
		Accounts.prefs().edit().clear().commit(); // logged out, then in again
		assertFalse(Accounts.login(PHONE, PWD).isFinishing());
		assertTrue(Accounts.login(PHONE, "newpass2").isFinishing());
		// No URL the server recorded contains "password", so the change request did not carry it
		// in the address.
		assertEquals(0, server.urlsWith("password"));
	}

	@Test
	public void aNewPasswordThatCannotReachTheServerSaysSo() {
		SetpwdUI set = Robolectric.buildActivity(SetpwdUI.class, new Intent().putExtra("phone", PHONE)).setup().get();
		// The server is made unreachable only after setup, so the screen builds normally and only
		// the submit fails.
		TestServer.reachable(false);
		type(set, R.id.pwd_1, "newpass1");
		type(set, R.id.pwd_2, "newpass1");
		set.findViewById(R.id.pwd_ok).performClick();
		Accounts.waitToast("网络请求失败");
		// SetpwdUI stays open after the failure, so the user can try again.
		assertFalse(set.isFinishing());
	}

	@Test
	public void wrongOldPasswordIsRefused() {
		UpdatePwdUI update = update("wrong12");
		Accounts.waitToast("原密码错误");
		assertFalse(update.isFinishing());
		Accounts.prefs().edit().clear().commit();
		// After the refused change, the original password still logs in.
		assertTrue(Accounts.login(PHONE, PWD).isFinishing());
	}
}
