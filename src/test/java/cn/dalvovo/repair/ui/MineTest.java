/*
 * Checks the Mine tab logged out and logged in, with a fresh server for each test. Logged out, the
 * logout button is hidden and the nick opens login and closes MainUI. Logged in, the tab shows the
 * phone and the head picture from the saved URL, and each row opens its screen. A picked bitmap is
 * uploaded, and the new URL is saved and shown. The tab's own logout clears the account
 * preferences and goes to login.
 */
package cn.dalvovo.repair.ui;

import static cn.dalvovo.repair.ui.Accounts.PHONE;
import static cn.dalvovo.repair.ui.Accounts.next;
import static cn.dalvovo.repair.ui.Accounts.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;
import server.CarServer;

/** The Mine tab (MineFM in MainUI): the account or the login entry, the head picture, its rows, its logout. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
	private CarServer server;

	@Before
	public void startServer() {
		server = TestServer.start();
	}

	/** Waits until the view shows a picture other than the default head. */
	private static void waitForPicture(ImageView head) {
		// The default head can show while the image loads, so the wait passes only once a drawable
		// from another source is set.
		TestServer.waitFor(() -> head.getDrawable() != null
				&& shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.public_default_head);
	}

	@Test
	public void loggedOutTheNickIsTheLoginEntry() {
		MainUI main = Accounts.mineTab().get();
		assertEquals(View.GONE, main.findViewById(R.id.mine_setting_ok).getVisibility());
		main.findViewById(R.id.mine_nick).performClick();
		next(main, LoginUI.class);
		assertTrue(main.isFinishing());
	}

	@Test
	public void loggedInShowsTheAccountAndEachRowOpensItsScreen() {
		Accounts.loggedIn(server);
		// The head URL is saved before the tab is built, so the tab loads its picture from it.
		prefs().edit().putString("headUrl", "http://api.carservice.example/img/head-0001.png").commit();
		MainUI main = Accounts.mineTab().get();
		assertEquals(PHONE, Accounts.text(main, R.id.mine_nick));
		waitForPicture((ImageView) main.findViewById(R.id.mine_head));
		// The rows and screens are paired by index, eight of each.
		int[] rows = { R.id.mine_order_layout, R.id.mine_car, R.id.mine_fav_layout, R.id.mine_comment_layout,
				R.id.mine_back_layout, R.id.mine_coupon_layout, R.id.mine_award_layout, R.id.mine_setting_layout };
		Class<?>[] screens = { MyOrderUI.class, MyCarUI.class, MyFavUI.class, MyCommentUI.class,
				MyBackmoneyUI.class, MineCouponUI.class, MineAwardUI.class, SettingUI.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			Accounts.started(main, screens[i]);
		}
	}

	@Test
	public void newHeadPictureIsUploadedAndShown() {
		Accounts.loggedIn(server);
		MainUI main = Accounts.mineTab().get();
		main.findViewById(R.id.mine_head_layout).performClick();
		// The popup belongs to the fragment shown in main_layout.
		MineFM mine = (MineFM) main.getSupportFragmentManager().findFragmentById(R.id.main_layout);
		mine.mPopupWindow.getContentView().findViewById(R.id.mine_from_pic).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The picked result carries a 128x128 bitmap in the "data" extra rather than a URI.
		Intent picked = new Intent().putExtra("data", Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888));
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, picked);
		Accounts.waitToast("头像上传成功");
		// The saved head URL must point to the server's upload folder, which shows the upload
		// response was stored.
		assertTrue(prefs().getString("headUrl", "").startsWith("http://api.carservice.example/upfiles/"));
		waitForPicture((ImageView) main.findViewById(R.id.mine_head));
	}

	@Test
	public void ownLogoutButtonWorksLikeTheSettingsOne() {
		Accounts.loggedIn(server);
		MainUI main = Accounts.mineTab().get();
		View logout = main.findViewById(R.id.mine_setting_ok);
		assertEquals(View.VISIBLE, logout.getVisibility());
		logout.performClick();
		// The keys must be removed, not only reset, for the logout to match the settings one.
		assertFalse(prefs().contains("isOk"));
		assertFalse(prefs().contains("phoneNum"));
		assertFalse(prefs().contains("isHas"));
		assertTrue(main.isFinishing());
		Accounts.started(main, LoginUI.class);
	}
}
