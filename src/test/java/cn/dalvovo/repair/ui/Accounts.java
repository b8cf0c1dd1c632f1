package cn.dalvovo.repair.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;
import server.CarServer;

/** Steps the account tests share: a logged-in user, the next screen, typing, a login through LoginUI. */
final class Accounts {
	static final String PHONE = "13800000001", PWD = "secret1";

	private Accounts() {
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0);
	}

	/** PHONE registered on the server and logged in on the device, as LoginUI leaves it. */
	static void loggedIn(CarServer server) {
		int uid = server.addUser(PHONE, PWD);
		prefs().edit().putString("phoneNum", PHONE).putInt("uid", uid).putBoolean("isOk", true).commit();
	}

	/** The screen that from started last, launched with the intent it got. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static void waitToast(String text) {
		TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Logs in through a new LoginUI and returns it once the server answered (finishing on success). */
	static LoginUI login(String phone, String pwd) {
		return login(Robolectric.buildActivity(LoginUI.class).setup().get(), phone, pwd);
	}

	static LoginUI login(LoginUI login, String phone, String pwd) {
		type(login, R.id.user_edit, phone);
		type(login, R.id.password_edit, pwd);
		int toasts = ShadowToast.shownToastCount();
		login.findViewById(R.id.login_ok).performClick();
		TestServer.waitFor(() -> login.isFinishing() || ShadowToast.shownToastCount() > toasts);
		return login;
	}
}
