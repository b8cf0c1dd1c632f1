/*
 * Exercises the home tab of the main activity in one long scenario. It seeds the local menu cache
 * with one entry and starts the activity with http.proxyPort set to a closed port, so the grid
 * shows only the cached entry. It then restarts the server, records a pending upkeep request and
 * sends the refresh broadcast, after which the grid and the cache hold the server's nine entries.
 * The grid cells, the fixed entries, the phone entry and the banner are tapped in turn, each
 * checked by the activity it starts. Last, the timed banner is checked to stop after the activity
 * is destroyed.
 */
package cn.dalvovo.repair.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import cn.dalvovo.database.IndexMenuManager;
import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;
import cn.dalvovo.repair.bean.KeepItemInfo;
import cn.dalvovo.repair.util.ChildViewPager;
import server.CarServer;

/** The home tab (UpKeepCarFM in MainUI): the service grid, cached and refreshed, and where each entry leads. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	@Test
	public void theGridComesFromTheCacheThenTheServerAndEachEntryOpensItsScreen() throws Exception {
		CarServer server = TestServer.start();
		IndexMenuManager cache = new IndexMenuManager(RuntimeEnvironment.getApplication(), "repair.db", null, 1);
		// The table must exist before the insert, and it holds the cached row that the activity
		// shows when the server does not answer.
		cache.createTable();
		KeepItemInfo cached = new KeepItemInfo();
		cached.No = 1000;
		cached.name = "大保养";
		cache.insertData(cache.getWritableDatabase(), Collections.singletonList(cached));
		// started while the server can't be reached: the cached grid
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		ActivityController<MainUI> controller = Robolectric.buildActivity(MainUI.class).setup();
		MainUI main = controller.get();
		GridView grid = (GridView) main.findViewById(R.id.upkeep_item);
		// Idling the main looper for one second lets the failed load and the cache read settle
		// before the grid is counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, grid.getAdapter().getCount());

		// a 小保养 request sent, SendingUI's broadcast: the grid (and the cache) from 10060, the request pending
		TestServer.start();
		String no = Upkeep.request(server);
		main.sendBroadcast(new Intent("refershKeepItem"));
		TestServer.waitFor(() -> grid.getAdapter().getCount() == 9);
		// The cache is also expected to hold nine rows afterwards, which shows that the refresh
		// rewrites it and does not only fill the grid.
		assertEquals(9, cache.getMenu(cache.getReadableDatabase()).size());
		View pending = grid.getAdapter().getView(2, null, grid);
		// Cell 2 is the pending request's cell: its price icon is visible, and a tap opens the
		// price screen with the request's order number.
		assertEquals(View.VISIBLE, pending.findViewById(R.id.item_has_price_ico).getVisibility());
		grid.performItemClick(pending, 2, 2);
		assertEquals(no, Accounts.started(main, UpkeepFactoryPriceUI.class).getStringExtra("orderNo"));

		// Index 2 is null because that cell now opens the price screen, which was checked above.
		// Cells 0 and 1 both open BigUpkeepUI and differ only by keepType: i=0 gives 1000 and i=1
		// gives 1001.
		Class<?>[] screens = {BigUpkeepUI.class, BigUpkeepUI.class, null, PaintUI.class, InsuranceCompensation.class,
				BuyInsuranceUI.class, Car120UI.class, RecordUI.class, InBeiJingProveActivity.class};
		for (int i = 0; i < screens.length; i++) {
			if (screens[i] == null) continue;
			grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			Intent opened = Accounts.started(main, screens[i]);
			if (i < 2) assertEquals(1000 + i, opened.getIntExtra("keepType", 0));
		}

		int[] entries = {R.id.upkeep_big, R.id.upkeep_small, R.id.upkeep_add_car_layout, R.id.upkeep_msg_layout, R.id.main_ad};
		Class<?>[] opens = {BigUpkeepUI.class, BigUpkeepUI.class, AddCarUI.class, FeedbackUI.class, GetGlassWaterUI.class};
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			Accounts.started(main, opens[i]);
		}
		main.findViewById(R.id.upkeep_tel_layout).performClick();
		// The phone entry starts an activity whose data is the tel: URI rather than an app screen.
		assertEquals("tel:4001234567", shadowOf(main).getNextStartedActivity().getDataString());

		// the banner turns every 5 s, its dot with it; a tap on it opens GetGlassWaterUI
		ChildViewPager banner = (ChildViewPager) main.findViewById(R.id.main_top_viewpager);
		// After five seconds the banner moves from page 0 to page 1, and the second dot (child 1)
		// takes the focused drawable.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, banner.getCurrentItem());
		View dot = ((LinearLayout) main.findViewById(R.id.viewid)).getChildAt(1);
		assertEquals(R.drawable.public_dot_focused, shadowOf(dot.getBackground()).getCreatedFromResId());
		// A down and an up at the same point 10 ms apart make a tap on the banner.
		banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
		banner.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 20, 20, 0));
		Accounts.started(main, GetGlassWaterUI.class);
		// closed, the banner stops turning
		controller.pause().stop().destroy();
		// Another five seconds after destroy leaves the page at 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, banner.getCurrentItem());
	}
}
