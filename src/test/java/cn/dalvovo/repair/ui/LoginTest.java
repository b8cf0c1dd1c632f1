/*
 * Covers password login and SMS-code login against a fresh test server. Password login starts from
 * the Mine tab's dialog, and the test checks the saved preferences, that no URL carried the
 * password, and that the open MainUI is refreshed rather than started again. Quick login asks for
 * a code, reads the code the server texted, and retries until the screen accepts it. A last test
 * checks that the code is refused when none was asked for, or when the phone changed after
 * sending.
 */
package cn.dalvovo.repair.ui;

import static cn.dalvovo.repair.ui.Accounts.PHONE;
import static cn.dalvovo.repair.ui.Accounts.PWD;
import static cn.dalvovo.repair.ui.Accounts.next;
import static cn.dalvovo.repair.ui.Accounts.prefs;
import static cn.dalvovo.repair.ui.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;
import server.CarServer;

/** Log in (LoginUI) from the Mine tab's login prompt, and by SMS code (QuickLoginUI). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private CarServer server;

	@Before
	public void startServer() {
		server = TestServer.start();
	}

	@Test
	public void loginFromTheMineTabPromptRefreshesTheTab() {
		int uid = server.addUser(PHONE, PWD);
		MainUI main = Accounts.mineTab().get();
		main.findViewById(R.id.mine_head_layout).performClick();
		// Tapping the head of the logged-out tab shows a dialog, and its ok button leads to
		// LoginUI.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		LoginUI login = Accounts.login(next(main, LoginUI.class), PHONE, PWD);
		assertTrue(login.isFinishing());
		// urlsWith counts request URLs that contain the text, so zero means the password never
		// appeared in a URL.
		assertEquals(0, server.urlsWith(PWD));

		assertTrue(prefs().getBoolean("isOk", false));
		assertEquals(PHONE, prefs().getString("phoneNum", ""));
		assertEquals(uid, prefs().getInt("uid", 0));
		// The default nick and the empty head URL come from the new account the server created.
		assertEquals("车主0001", prefs().getString("nick", null));
		assertEquals("", prefs().getString("headUrl", null));
		// MainUI is still open: no second one, and its Mine tab now shows the account
		assertNull(shadowOf(login).getNextStartedActivity());
		TestServer.waitFor(() -> PHONE.equals(Accounts.text(main, R.id.mine_nick)));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		server.addUser(PHONE, PWD);
		// A wrong password leaves the screen open and isOk unset.
		assertFalse(Accounts.login(PHONE, "wrong12").isFinishing());
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs().getBoolean("isOk", false));
	}

	@Test
	public void quickLoginBySmsCodeGivesANewPhoneAnAccount() {
		MainUI main = Accounts.mineTab().get();
		LoginUI login = Robolectric.buildActivity(LoginUI.class).setup().get();
		login.findViewById(R.id.login_no_user_login).performClick();
		QuickLoginUI quick = next(login, QuickLoginUI.class);
		type(quick, R.id.user_edit, PHONE);
		quick.findViewById(R.id.no_user_send).performClick();
		TestServer.waitFor(() -> server.texted(PHONE) != null);
		type(quick, R.id.password_edit, server.texted(PHONE));
		// the screen refuses the code until its own copy of it has come back
		TestServer.waitFor(() -> {
			// A refused code shows a toast, so a click that adds no toast means the code was
			// accepted; waitFor repeats the click until then.
			int toasts = ShadowToast.shownToastCount();
			quick.findViewById(R.id.quick_login_ok).performClick();
			return ShadowToast.shownToastCount() == toasts;
		});
		TestServer.waitFor(quick::isFinishing);
		// Once finished, the quick-login screen must have started MainUI.
		next(quick, MainUI.class);
		assertTrue(prefs().getBoolean("isOk", false));
		assertEquals(PHONE, prefs().getString("phoneNum", ""));
		assertTrue(prefs().getInt("uid", 0) > 0);
		// A new account also gets an invite code that starts with "YQ".
		assertTrue(prefs().getString("recommendCode", "").startsWith("YQ"));
		// the Mine tab already open shows the account
		TestServer.waitFor(() -> PHONE.equals(Accounts.text(main, R.id.mine_nick)));
	}

	@Test
	public void quickLoginTakesOnlyTheCodeTextedToThatPhone() {
		QuickLoginUI quick = Robolectric.buildActivity(QuickLoginUI.class).setup().get();
		type(quick, R.id.user_edit, PHONE);
		quick.findViewById(R.id.quick_login_ok).performClick(); // no code asked for, none typed
		assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
		quick.findViewById(R.id.no_user_send).performClick();
		// resultCode is read by reflection, and a non-empty value means the screen has its copy of
		// the texted code.
		TestServer.waitFor(() -> !"".equals(ReflectionHelpers.getField(quick, "resultCode")));
		// Changing the phone after the code went to PHONE must make that code invalid.
		type(quick, R.id.user_edit, "13800000999");
		type(quick, R.id.password_edit, server.texted(PHONE));
		quick.findViewById(R.id.quick_login_ok).performClick();
		assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
		assertFalse(quick.isFinishing());
	}
}
