/*
 * FactoryPriceUI is built with an empty intent and still lists the quotes for the request just
 * made, which the class comment attributes to the request kept in userInfo. The test switches to
 * the factory_price sort, refreshes the fragment directly, and checks that the sort survives. A
 * row then opens with the request's orderNo. Cancelling finishes the host, starts MainUI and
 * removes orderNo from the preferences.
 */
package cn.dalvovo.repair.ui;

import static cn.dalvovo.repair.ui.OrderSeed.shop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;
import tan.ui.fm.AbsLFM;

/** The quotes as a fragment (FactoryPriceFM in FactoryPriceUI): the request kept in userInfo, sorting, cancelling. */
@RunWith(RobolectricTestRunner.class)
public class QuotesFragmentTest {

	@Test
	public void aRefreshKeepsTheTabsOrderAndCancelReturnsToMain() {
		Accounts.loggedIn();
		String no = OrderSeed.request();
		FactoryPriceUI host = Robolectric.buildActivity(FactoryPriceUI.class, new Intent()).setup().get();
		ListView list = (ListView) host.findViewById(R.id.list);
		// This is the first row in the default order.
		assertEquals("北京中关村奥迪4S店", shop(list, 0));

		host.findViewById(R.id.factory_price).performClick();
		// Switching to the factory_price tab changes which shop comes first.
		TestServer.waitFor(() -> "海淀黄庄快修店".equals(shop(list, 0)));
		ListAdapter before = Accounts.rows(list);
		((AbsLFM<?>) host.getSupportFragmentManager().findFragmentById(R.id.order_fm_main_layout)).refresh(); // pull to refresh
		// Compares by reference, so the wait ends only when refresh installs a new adapter.
		TestServer.waitFor(() -> Accounts.rows(list) != before);
		assertEquals("海淀黄庄快修店", shop(list, 0));
		Accounts.rows(list).getView(0, null, list).findViewById(R.id.price_item_layout).performClick();
		assertEquals(no, shadowOf(host).getNextStartedActivity().getStringExtra("orderNo"));

		host.findViewById(R.id.price_cancel).performClick();
		TestServer.waitFor(() -> host.isFinishing());
		assertEquals("需求已取消", ShadowToast.getTextOfLatestToast());
		Accounts.started(host, MainUI.class);
		assertFalse(Accounts.prefs().contains("orderNo"));
	}
}
