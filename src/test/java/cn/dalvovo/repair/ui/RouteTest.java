package cn.dalvovo.repair.ui;

import static cn.dalvovo.repair.ui.MineSeed.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.baidu.location.BDLocation;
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
		MineSeed.login();
		LocationClient.setTestLocation(new BDLocation(39.9836, 116.3164).setAddr("北京市海淀区中关村大街27号", "北京市", "131", "中关村大街", "27号"));
		FactoryHome home = Robolectric.buildActivity(FactoryHome.class,
				new Intent().putExtra("factoryName", "国贸宝马4S店").putExtra("factoryNo", "C1004")).setup().get();
		TestServer.waitFor(() -> !text(home.getWindow().getDecorView(), R.id.home_name).isEmpty());
		home.findViewById(R.id.home_rote).performClick();

		RoteUI ui = Robolectric.buildActivity(RoteUI.class, shadowOf(home).getNextStartedActivity()).setup().get();
		BaiduMap map = ((MapView) ui.findViewById(R.id.mapView)).getMap();
		TestServer.waitFor(() -> map.getMarkers().size() == 2);
		LatLng shop = map.getMarkers().get(0).getPosition(), me = map.getMarkers().get(1).getPosition();
		assertEquals(39.91, shop.latitude, 1e-6);
		assertEquals(116.456, shop.longitude, 1e-6);
		assertEquals(39.9836, me.latitude, 1e-6);
		assertEquals((116.3164 + 116.456) / 2, map.getMapStatus().target.longitude, 1e-6);
	}
}
