/*
 * Loads the quotes of a fresh request and opens the shops map from the title bar's right button.
 * It checks that there are four markers, one per quoting shop, and that clicking the last marker
 * shows that shop's popup. It also checks that destroying the screen stops its location client,
 * whose mLocClient field and started flag are read by reflection.
 */
package cn.dalvovo.repair.ui;

import static cn.dalvovo.repair.ui.Accounts.text;
import static cn.dalvovo.repair.ui.OrderSeed.shop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;

/** The quoting shops on a map (LookFactoryAtMap, from the quote list's "地图"). */
@RunWith(RobolectricTestRunner.class)
public class ShopsMapTest {

	@Test
	public void oneMarkerPerQuotingShopAndItsPopupShowsThatShop() {
		Accounts.loggedIn();
		UpkeepFactoryPriceUI quotes = OrderSeed.quotes(OrderSeed.request());
		ListView list = quotes.getListView();
		quotes.findViewById(R.id.factory_price).performClick(); // the list loaded again
		// Waiting for 海淀黄庄快修店 in row 0 ensures the reloaded list is in before the map opens.
		TestServer.waitFor(() -> "海淀黄庄快修店".equals(shop(list, 0)));

		quotes.findViewById(R.id.public_title_right).performClick();
		ActivityController<LookFactoryAtMap> screen = Robolectric.buildActivity(LookFactoryAtMap.class,
				Accounts.started(quotes, LookFactoryAtMap.class)).setup();
		LookFactoryAtMap ui = screen.get();
		BaiduMap map = ((MapView) ui.findViewById(R.id.factory_map)).getMap();
		assertEquals(4, map.getMarkers().size());
		// Marker 3 is the shop at latitude 39.91, the same point RouteTest gives 国贸宝马4S店.
		assertEquals(39.91, map.getMarkers().get(3).getPosition().latitude, 1e-9);
		map.clickMarker(map.getMarkers().get(3));
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("国贸宝马4S店", text(popup, R.id.pop_factory_name));
		assertEquals("北京市朝阳区建国门外大街8号", text(popup, R.id.map_factory_address));
		// closed, the screen's location client stops
		Object client = ReflectionHelpers.getField(ui, "mLocClient");
		screen.pause().stop().destroy();
		assertFalse((Boolean) ReflectionHelpers.getField(client, "started"));
	}
}
