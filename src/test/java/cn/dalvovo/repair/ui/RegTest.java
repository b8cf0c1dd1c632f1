/*
 * Tests registration against a server started fresh before every test. regWithCode opens RegUI
 * from LoginUI's title button, types the phone and password, and waits until a code has been sent.
 * The tests then submit that code. A correct code logs the user in, fills the preferences and
 * updates MainUI. A wrong code, a code for another phone, or an already registered phone is each
 * refused. The agreement link opens WebViewUI and loads the agreement URL resource.
 */
package cn.dalvovo.repair.ui;

import static cn.dalvovo.repair.ui.Accounts.PHONE;
import static cn.dalvovo.repair.ui.Accounts.PWD;
import static cn.dalvovo.repair.ui.Accounts.next;
import static cn.dalvovo.repair.ui.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;
import cn.dalvovo.repair.util.Md5Utils;
import server.CarServer;

/** Register (RegUI, from LoginUI's title button) and its agreement page (WebViewUI). */
@RunWith(RobolectricTestRunner.class)
public class RegTest {
	/**
	 * Reassigned before each test, so no registration carries over between tests.
	 */
	private CarServer server;

	@Before
	public void startServer() {
		server = TestServer.start();
	}

	/** RegUI as LoginUI opens it, with phone and password typed and a code asked for. */
	private RegUI regWithCode() {
		LoginUI login = Robolectric.buildActivity(LoginUI.class).setup().get();
		login.findViewById(R.id.public_title_right).performClick();
		RegUI reg = next(login, RegUI.class);
		type(reg, R.id.reg_phone, PHONE);
		type(reg, R.id.reg_pwd, PWD);
		reg.findViewById(R.id.reg_send).performClick();
		// Waiting for the toast means the server has texted a code before callers read it with
		// server.texted(PHONE).
		Accounts.waitToast("验证码发送成功");
		return reg;
	}

	@Test
	public void registerLogsInAndShowsMainUI() {
		// MainUI is created first so that it is already open when registration finishes and its
		// nickname updates.
		MainUI main = Accounts.mineTab().get(); // open behind, as after the login prompt
		RegUI reg = regWithCode();
		type(reg, R.id.reg_code, server.texted(PHONE));
		reg.findViewById(R.id.reg_ok).performClick();
		TestServer.waitFor(reg::isFinishing);
		next(reg, MainUI.class);
		assertTrue(Accounts.prefs().getBoolean("isOk", false));
		assertEquals(PHONE, Accounts.prefs().getString("phoneNum", ""));
		assertTrue(Accounts.prefs().getInt("uid", 0) > 0);
		// The stored password is Md5Utils.encryptToSHA of the plain password, not the password
		// itself.
		assertEquals(Md5Utils.encryptToSHA(PWD), Accounts.prefs().getString("pwd", null));
		TestServer.waitFor(() -> PHONE.equals(Accounts.text(main, R.id.mine_nick)));
		assertEquals(View.VISIBLE, main.findViewById(R.id.mine_setting_ok).getVisibility());
		// the account takes the password it was registered with
		assertTrue(Accounts.login(PHONE, PWD).isFinishing());
	}

	@Test
	public void registeredPhoneAndWrongCodeAreRefused() {
		// PHONE already exists with another password, so the last submit reaches the
		// already-registered check.
		server.addUser(PHONE, "other1");
		RegUI reg = regWithCode();
		type(reg, R.id.reg_code, "0");
		reg.findViewById(R.id.reg_ok).performClick();
		Accounts.waitToast("验证码不正确");
		// A code is valid only for the phone it was texted to, so changing the phone makes the
		// right code fail.
		type(reg, R.id.reg_phone, "13800000999"); // the code was texted to PHONE
		type(reg, R.id.reg_code, server.texted(PHONE));
		reg.findViewById(R.id.reg_ok).performClick();
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.reg_phone, PHONE);
		type(reg, R.id.reg_code, server.texted(PHONE));
		reg.findViewById(R.id.reg_ok).performClick();
		Accounts.waitToast("该手机号已注册");
		// The refused registration leaves RegUI open and isOk unset.
		assertFalse(reg.isFinishing());
		assertFalse(Accounts.prefs().getBoolean("isOk", false));
	}

	@Test
	public void agreementOpensInWebView() {
		RegUI reg = Robolectric.buildActivity(RegUI.class).setup().get();
		reg.findViewById(R.id.reg_user_hint).performClick();
		WebViewUI web = next(reg, WebViewUI.class);
		assertEquals("用户协议", Accounts.text(web, R.id.public_title));
		// The WebView loads the same URL that the string resource holds.
		assertEquals(web.getString(R.string.public_agment_url),
				shadowOf((WebView) web.findViewById(R.id.public_web)).getLastLoadedUrl());
	}
}
