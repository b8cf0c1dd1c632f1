/*
 * Drives SelectAddressForMap, opened from BigUpkeepUI's map button through Accounts.pick, so the
 * picked place goes back to the form as an activity result. waitForPlaces checks the map screen's
 * list by idling the main looper in 200 ms steps and joining the PoiInfo names until they match.
 * The first test covers the places near the phone, a search with no hits, a search that moves the
 * map, and a pan. The second checks that a map destroyed before any fix draws no marker.
 */
package cn.dalvovo.repair.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

/** The request form's address picked on SelectAddressForMap: places near the map's centre, a typed search, a pan. */
@RunWith(RobolectricTestRunner.class)
public class AddressOnMapTest {

	/** The places listed once they are those expected (the entry of the map's centre first). */
	private static void waitForPlaces(ListView list, String expected) {
		// Each check first idles the main looper 200 ms, so delayed map and search callbacks run
		// before the list is read.
		TestServer.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			StringBuilder names = new StringBuilder();
			// Every name is followed by a space, so each expected string ends in a space. A null
			// adapter gives an empty string, which no expected value equals.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				names.append(((PoiInfo) list.getAdapter().getItem(i)).name).append(' ');
			}
			return names.toString().equals(expected);
		});
	}

	@Test
	public void placesNearTheMapsCentreATypedSearchAndAPanLeadToTheChosenAddress() {
		BigUpkeepUI ui = Upkeep.open(TestServer.start(), 1002, Calendar.getInstance());
		ui.findViewById(R.id.upkeep_map).performClick();
		Accounts.pick(ui, SelectAddressForMap.class, map -> {
			ListView list = (ListView) map.findViewById(R.id.map_list);
			BaiduMap baidu = ((MapView) map.findViewById(R.id.mapView)).getMap();
			// where the phone is: the places of its street
			waitForPlaces(list, "[当前位置]中关村大街 中关村 海淀黄庄 ");

			// a search that finds nothing closes its loading dialog and keeps the places
			((EditText) map.findViewById(R.id.position_address_view)).setText("火星");
			map.findViewById(R.id.position_ok).performClick();
			// The latest dialog is taken right after the click, so it is the search's loading
			// dialog. The test waits for it to close before checking that the list is unchanged.
			Dialog loading = ShadowDialog.getLatestDialog();
			TestServer.waitFor(() -> !loading.isShowing());
			waitForPlaces(list, "[当前位置]中关村大街 中关村 海淀黄庄 ");

			((EditText) map.findViewById(R.id.position_address_view)).setText("五道口");
			map.findViewById(R.id.position_ok).performClick();
			waitForPlaces(list, "[当前位置]中关村大街 五道口 ");
			assertEquals(39.9929, baidu.getMapStatus().target.latitude, 1e-6);

			// panned to 国贸: its address looked up (geocoder), then the places there
			baidu.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(39.9086, 116.4601)));
			waitForPlaces(list, "[当前位置]中关村大街 国贸 ");
			assertEquals("北京市朝阳区建国门外大街1号", ((PoiInfo) list.getAdapter().getItem(0)).address);
			Upkeep.tap(list, 1);
		});
		assertEquals("国贸(北京市朝阳区建国门外大街1号)", Accounts.text(ui, R.id.big_upkeep_car_position));
	}

	@Test
	public void aMapClosedBeforeAFixAsksForNoMore() {
		TestServer.start();
		LocationClient.setTestLocation(null);
		ActivityController<SelectAddressForMap> screen = Robolectric.buildActivity(SelectAddressForMap.class).setup();
		BaiduMap baidu = ((MapView) screen.get().findViewById(R.id.mapView)).getMap();
		screen.pause().stop().destroy();
		Upkeep.atZhongguancun();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		LocationClient.setTestLocation(null);
		assertTrue(baidu.getMarkers().isEmpty());
	}
}
