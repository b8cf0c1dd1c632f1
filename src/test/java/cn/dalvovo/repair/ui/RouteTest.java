/*
 * Opens the route screen from a shop page with the phone placed at 中关村. It checks that the map
 * ends with two markers, the shop first and the phone second, and is centred midway between them.
 */
package cn.dalvovo.repair.ui;

import static cn.dalvovo.repair.ui.Accounts.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;

/** The route to a shop (RoteUI, from the shop page's "商家路线"). */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {

	@After
	public void noPosition() {
		LocationClient.setTestLocation(null);
	}

	@Test
	public void runsFromMyPositionToTheShop() {
		Accounts.loggedIn();
		Upkeep.atZhongguancun();
		FactoryHome home = Robolectric.buildActivity(FactoryHome.class,
				new Intent().putExtra("factoryName", "国贸宝马4S店").putExtra("factoryNo", "C1004")).setup().get();
		// home_name fills only once the shop's profile has loaded, so the route button is pressed
		// only after that.
		TestServer.waitFor(() -> !text(home, R.id.home_name).isEmpty());
		home.findViewById(R.id.home_rote).performClick();

		RoteUI ui = Accounts.next(home, RoteUI.class);
		BaiduMap map = ((MapView) ui.findViewById(R.id.mapView)).getMap();
		TestServer.waitFor(() -> map.getMarkers().size() == 2);
		// Marker order is fixed: index 0 is the shop at 39.91, 116.456 and index 1 is the phone at
		// 39.9836.
		LatLng shop = map.getMarkers().get(0).getPosition(), me = map.getMarkers().get(1).getPosition();
		assertEquals(39.91, shop.latitude, 1e-6);
		assertEquals(116.456, shop.longitude, 1e-6);
		assertEquals(39.9836, me.latitude, 1e-6);
		// The centre longitude is the midpoint of the two ends: (116.3164 + 116.456) / 2 =
		// 116.3862.
		assertEquals((116.3164 + 116.456) / 2, map.getMapStatus().target.longitude, 1e-6);
	}
}
