/*
 * Opens Settings from the Mine tab for a logged-in user, checks that each of three rows starts its
 * screen, then logs out and logs in again. Logout must finish MainUI, remove isOk and phoneNum
 * from the preferences and set RESULT_OK, and Settings then starts LoginUI.
 */
package cn.dalvovo.repair.ui;

import static cn.dalvovo.repair.ui.Accounts.PHONE;
import static cn.dalvovo.repair.ui.Accounts.PWD;
import static cn.dalvovo.repair.ui.Accounts.next;
import static cn.dalvovo.repair.ui.Accounts.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;
import server.CarServer;

/** Settings (SettingUI, from the Mine tab): its rows, and logging out and in again. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	/**
	 * Started fresh for each test by startServer and passed to the login helper.
	 */
	private CarServer server;

	@Before
	public void startServer() {
		server = TestServer.start();
	}

	@Test
	public void rowsOpenTheirScreensAndLogoutLeadsBackToMainUIAfterLogin() {
		Accounts.loggedIn(server);
		ActivityController<MainUI> controller = Accounts.mineTab();
		MainUI main = controller.get();
		main.findViewById(R.id.mine_setting_layout).performClick();
		SettingUI setting = next(main, SettingUI.class);
		int[] rows = { R.id.setting_pwd_layout, R.id.setting_feedback_layout, R.id.setting_about };
		Class<?>[] screens = { UpdatePwdUI.class, FeedbackUI.class, AboutUI.class };
		// rows and screens are parallel arrays: clicking row i must start screens[i].
		for (int i = 0; i < rows.length; i++) {
			setting.findViewById(rows[i]).performClick();
			Accounts.started(setting, screens[i]);
		}

		View logout = setting.findViewById(R.id.setting_ok);
		assertEquals(View.VISIBLE, logout.getVisibility());
		logout.performClick();
		// Idling the main looper lets any work posted by the logout run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		assertFalse(prefs().contains("isOk"));
		assertFalse(prefs().contains("phoneNum"));
		assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
		controller.pause().stop().destroy();

		LoginUI login = next(setting, LoginUI.class);
		// Logging in with the shared account finishes LoginUI, which then starts MainUI.
		assertTrue(Accounts.login(login, PHONE, PWD).isFinishing());
		next(login, MainUI.class);
	}
}
