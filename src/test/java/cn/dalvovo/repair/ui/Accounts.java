package cn.dalvovo.repair.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;
import server.CarServer;

/** Steps the UI tests share: a logged-in user, the next screen, typing and reading, a login through LoginUI. */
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

	/** The server back to its seed, and PHONE logged in. */
	static CarServer loggedIn() {
		CarServer server = TestServer.start();
		loggedIn(server);
		return server;
	}

	/** The intent from started last, which must be for type. */
	static Intent started(Activity from, Class<?> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The screen that from started last, launched with the intent it got. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, started(from, type)).setup().get();
	}

	/** The screen from started last, launched; act runs on it, then its result goes back to from. */
	static <T extends Activity> T pick(Activity from, Class<T> type, Consumer<T> act) {
		Intent intent = shadowOf(from).peekNextStartedActivity();
		T picker = next(from, type);
		act.accept(picker);
		TestServer.waitFor(picker::isFinishing);
		shadowOf(from).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		return picker;
	}

	/** MainUI with its Mine tab shown. */
	static ActivityController<MainUI> mineTab() {
		ActivityController<MainUI> main = Robolectric.buildActivity(MainUI.class).setup();
		main.get().findViewById(R.id.main_mine).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** The list's adapter once it holds rows. */
	static ListAdapter rows(ListView list) {
		TestServer.waitFor(() -> wrapped(list) != null && wrapped(list).getCount() > 0);
		return wrapped(list);
	}

	/** The list's adapter, unwrapped where a RefreshListView wraps it with its header. */
	static ListAdapter wrapped(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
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
