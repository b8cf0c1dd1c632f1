/*
 * Tests the city picker. Choosing a row sets the isSelect flag and returns the city that the main
 * screen then shows. A long list hides its footer, and the current-city label stays visible on a
 * recycled view. A picker destroyed before any fix removes its overlay and ignores later fixes.
 * The tests use the backend's city list from TestServer.start, to which one test adds five cities.
 */
package cn.dalvovo.repair.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import server.CarServer;

/** The city picker (SelectCityUI, 10009) from the main screen's city label (main_position). */
@RunWith(RobolectricTestRunner.class)
public class SelectCityTest {

	@Test
	public void cityPickedShowsOnTheMainScreen() {
		TestServer.start();
		MainUI main = Robolectric.buildActivity(MainUI.class).setup().get();
		main.findViewById(R.id.main_position).performClick();
		Intent asked = shadowOf(main).getNextStartedActivity();
		SelectCityUI city = Robolectric.buildActivity(SelectCityUI.class, asked).setup().get();
		ListView list = (ListView) city.findViewById(R.id.list);
		TestServer.waitFor(() -> list.getAdapter() != null && list.getCount() > 2);
		// Position 2 is taken as the second city in letter order, since the third test treats
		// position 1 as the first city.
		list.performItemClick(null, 2, 0); // 北京, 广州, 杭州...: sorted by letter
		assertTrue(city.isFinishing());
		assertTrue(Accounts.prefs().getBoolean("isSelect", false));
		// The picker's result is not delivered on its own here, so it is handed back to the main
		// screen together with the intent that started the picker.
		shadowOf(main).receiveResult(asked, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		assertEquals("广州", Accounts.text(main, R.id.main_position));
	}

	@Test
	public void aLongCityListOffersNoSecondLoadOfItself() {
		CarServer server = TestServer.start();
		// Each entry packs the index letter first and the city name after it; substring splits
		// them into name and letter.
		for (String c : new String[] { "C成都", "C重庆", "W武汉", "X西安", "N南京" }) {
			server.addCity(c.substring(1), c.substring(0, 1));
		}
		SelectCityUI city = Robolectric.buildActivity(SelectCityUI.class).setup().get();
		ListView list = (ListView) city.findViewById(R.id.list);
		TestServer.waitFor(() -> list.getAdapter() != null && list.getCount() > 11);
		// The last row is the footer, and its first child is the view that would offer another
		// load; for this list it must be GONE.
		View footer = ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
		assertEquals(View.GONE, footer.getVisibility());
	}

	@Test
	public void theFirstRowShowsTheCurrentCityOnAReusedView() {
		TestServer.start();
		SelectCityUI city = Robolectric.buildActivity(SelectCityUI.class).setup().get();
		ListView list = (ListView) city.findViewById(R.id.list);
		TestServer.waitFor(() -> list.getAdapter() != null && list.getCount() > 2);
		// the second city's view (its label hidden) bound to the first city, as on scrolling back up
		View row = list.getAdapter().getView(1, list.getAdapter().getView(2, null, list), list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.city_cur_name).getVisibility());
	}

	@Test
	public void aPickerClosedBeforeAFixTakesItsOverlayAndAsksForNoMoreFixes() {
		TestServer.start();
		// With no fix available, the picker's location request is still pending when it is
		// destroyed.
		LocationClient.setTestLocation(null);
		ActivityController<SelectCityUI> screen = Robolectric.buildActivity(SelectCityUI.class).setup();
		ListView list = (ListView) screen.get().findViewById(R.id.list);
		TestServer.waitFor(() -> list.getAdapter() != null && list.getCount() > 2);
		// The first city's row is kept from before destroy so its label can be read after the late
		// fix.
		View row = list.getAdapter().getView(1, null, list);
		screen.pause().stop().destroy();
		ShadowWindowManagerImpl windows = Shadow.extract(screen.get().getSystemService(Context.WINDOW_SERVICE));
		// No TextView may remain attached to the window manager, which shows the picker's overlay
		// was removed on destroy.
		assertTrue(windows.getViews().stream().noneMatch(v -> v instanceof TextView));
		LocationClient.setTestLocation(new BDLocation(39.9836, 116.3164).setAddr("北京市海淀区中关村大街27号", "北京市", "131", "中关村大街", "27号"));
		// Six seconds give any request still running time to deliver the fix; the label must stay
		// empty.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		LocationClient.setTestLocation(null);
		assertEquals("", ((TextView) row.findViewById(R.id.city_cur_name)).getText().toString());
	}
}
