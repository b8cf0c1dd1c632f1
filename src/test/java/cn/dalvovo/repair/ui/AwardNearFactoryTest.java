/*
 * Drives AwardNearFactoryGetGoodsUI, which lists shops near a position and claims an exchanged
 * code at one of them. The helper first returns the first FactoryInfo's name once the list has
 * rows. The tests cover typing a place before any position is known, and a screen destroyed before
 * a fix. The full run checks shops near the phone's fix, a typed place chosen from the
 * suggestions, a new search there, and a claim that starts AwardGetOkUI.
 */
package cn.dalvovo.repair.ui;

import static cn.dalvovo.repair.ui.Accounts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.baidu.location.LocationClient;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;
import cn.dalvovo.repair.bean.FactoryInfo;

/** 选择附近商家领取: shops near the user, a typed search for another place, and claiming the award at a shop. */
@RunWith(RobolectricTestRunner.class)
public class AwardNearFactoryTest {

	private static String first(ListView list) {
		return ((FactoryInfo) Accounts.rows(list).getItem(0)).name;
	}

	@Test
	public void typingBeforeAnyFixSearchesNothing() {
		Accounts.loggedIn();
		LocationClient.setTestLocation(null); // no position saved and none found yet
		AwardNearFactoryGetGoodsUI ui = Robolectric.buildActivity(AwardNearFactoryGetGoodsUI.class, new Intent()).setup().get();
		Accounts.type(ui, R.id.near_factory, "五道口");
		shadowOf(Looper.getMainLooper()).idle();
		// With no position, typing starts no place search, so the suggestion list stays GONE.
		// Idling first runs any posted work, so a late show would be caught.
		assertEquals(View.GONE, ui.findViewById(R.id.near_address_listview).getVisibility());
	}

	@Test
	public void aScreenClosedBeforeAFixTakesNoAddress() {
		Accounts.loggedIn();
		assertFalse(Upkeep.addressChangesAfterClosed(AwardNearFactoryGetGoodsUI.class, R.id.near_factory));
	}

	@Test
	public void searchesAnotherPlaceAndClaimsAtAShopThere() {
		Accounts.loggedIn();
		String code = OrderSeed.exchange("GW10001");
		Upkeep.atZhongguancun(); // no position saved yet: the screen asks the phone for one
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AwardNearFactoryGetGoodsUI.class).putExtra("code", code)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AwardNearFactoryGetGoodsUI ui = Robolectric.buildActivity(AwardNearFactoryGetGoodsUI.class, intent).setup().get();
		ListView list = (ListView) ui.findViewById(R.id.list);
		assertEquals("北京中关村奥迪4S店", first(list));
		assertEquals("39.9836", Accounts.prefs().getString("latPoint", ""));

		Accounts.type(ui, R.id.near_factory, "五道口");
		ListView places = (ListView) ui.findViewById(R.id.near_address_listview);
		TestServer.waitFor(() -> places.getAdapter() != null && places.getVisibility() == View.VISIBLE);
		assertEquals("五道口", text(places.getAdapter().getView(0, null, places), R.id.position_name));
		// Choosing the suggestion sets the place, and the search button then reloads the shop list
		// for it, so the first shop changes.
		places.performItemClick(null, 0, 0);
		ui.findViewById(R.id.near_factory_search).performClick();
		TestServer.waitFor(() -> "五道口综合修理厂".equals(first(list)));
		View row = Accounts.rows(list).getView(0, null, list);
		assertEquals("剩余5瓶", text(row, R.id.near_factory_goods_num));

		row.findViewById(R.id.near_factory_ok).performClick();
		TestServer.waitFor(() -> ShadowToast.showedToast("领取成功，请到五道口综合修理厂领取"));
		// Accounts.started asserts that the last intent targets AwardGetOkUI. The screen is then
		// built from that intent alone, so its extras must carry the code, the shop name and the
		// phone.
		Intent ok = Accounts.started(ui, AwardGetOkUI.class);

		// 领取成功 shows the code and the shop from the claim's extras
		AwardGetOkUI done = Robolectric.buildActivity(AwardGetOkUI.class, ok).setup().get();
		assertEquals(code, text(done, R.id.get_award_num));
		assertEquals("五道口综合修理厂", text(done, R.id.get_awrad_factory_name));
		assertEquals("010-62510003", text(done, R.id.get_award_phone));
	}
}
