/*
 * Covers the first screens. On a first run, the four-page guide leads to MainUI, whose home tab
 * loads its service grid and records isHas. On a later run, with isHas set, the start page goes to
 * LogoUI, which opens MainUI after more than 2 s and at most 3 s. A third test sends the order
 * action with flag 2 to an open MainUI and checks that it switches to the orders tab. Each test
 * starts the backend first.
 */
package cn.dalvovo.repair.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;

/** The start: guide or logo page, then MainUI and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void startServer() {
		TestServer.start();
	}

	@Test
	public void firstRunGoesThroughTheGuideToMainUI() {
		StartPageUI start = Robolectric.setupActivity(StartPageUI.class);
		ViewPager pager = (ViewPager) start.findViewById(R.id.start_page);
		assertEquals(4, pager.getAdapter().getCount());
		// Page 3 is the last of four; its dot, index_4, must then show the focused drawable.
		pager.setCurrentItem(3);
		assertEquals(R.drawable.public_dot_focused,
				shadowOf(((ImageView) start.findViewById(R.id.index_4)).getDrawable()).getCreatedFromResId());
		// Whichever page views have a click listener are clicked, and that starts MainUI and
		// finishes the guide.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) pager.getChildAt(i).performClick();
		}
		Accounts.started(start, MainUI.class);
		assertTrue(start.isFinishing());

		MainUI main = Robolectric.setupActivity(MainUI.class);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_layout) instanceof UpKeepCarFM);
		// The isHas set on this first run is what sends a later start through LogoUI, as the next
		// test sets up by hand.
		assertTrue(Accounts.prefs().getBoolean("isHas", false));
		// the home tab's service grid comes from the backend (10060)
		final GridView grid = (GridView) main.findViewById(R.id.upkeep_item);
		TestServer.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
	}

	@Test
	public void laterRunGoesThroughLogoUIToMainUI() {
		Accounts.prefs().edit().putBoolean("isHas", true).commit();
		StartPageUI start = Robolectric.setupActivity(StartPageUI.class);
		Accounts.started(start, LogoUI.class);

		LogoUI logo = Robolectric.setupActivity(LogoUI.class);
		// After 2 s the logo has not finished; one more second and MainUI is started, so the delay
		// is over 2 s and no more than 3 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(logo.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Accounts.started(logo, MainUI.class);
		assertTrue(logo.isFinishing());
	}

	@Test
	public void orderActionShowsTheOrdersTabOfAnOpenMainUI() {
		ActivityController<MainUI> controller = Robolectric.buildActivity(MainUI.class).setup();
		MainUI main = controller.get();
		// The home fragment is kept so that, after the switch, it can be checked as hidden rather
		// than removed.
		Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.main_layout);
		Intent order = new Intent(main, MainUI.class);
		order.setAction("cn.dalvovo.repair.order");
		order.putExtra("flag", 2);
		// newIntent delivers the intent to the running activity instead of starting a new one.
		controller.newIntent(order);
		// Idling lets the fragment change posted by the new intent run before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(home.isHidden());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_layout) instanceof MyOrderFM);
		assertEquals("订单", Accounts.text(main, R.id.public_title));
	}
}
