/*
 * Tests UpkeepFactoryPriceUI for one seeded request. The first test adds seven shops so that the
 * quotes need a second page. It then switches to the factory_comment sort, loads more, and checks
 * that the row appended at index 10 still opens FactoryDealist with the request's orderNo. The
 * second test cancels the request and waits until the home grid marks no item and the order list
 * is empty. The pending helper counts the home grid's marked items.
 */
package cn.dalvovo.repair.ui;

import static cn.dalvovo.repair.ui.OrderSeed.shop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;
import cn.dalvovo.repair.bean.KeepItemInfo;
import server.CarServer;

/** The quotes for my request (UpkeepFactoryPriceUI): sorting, loading more, cancelling the request. */
@RunWith(RobolectricTestRunner.class)
public class QuotesTest {

	@Test
	public void aLaterPageKeepsTheTabsOrderAndTheOrderNumber() {
		CarServer server = Accounts.loggedIn();
		// Seven extra shops, C3001 to C3007, give more quotes than the first page shows.
		for (int i = 1; i <= 7; i++) {
			server.addShop("C300" + i, "黄庄快修" + i + "号店", "C1002");
		}
		String no = OrderSeed.request();
		UpkeepFactoryPriceUI ui = OrderSeed.quotes(no);
		ListView list = ui.getListView();
		assertEquals("北京中关村奥迪4S店", shop(list, 0));

		ui.findViewById(R.id.factory_comment).performClick();
		TestServer.waitFor(() -> "国贸宝马4S店".equals(shop(list, 0)));
		ui.next(); // the list's load more
		// Loading more appends rows until the list holds 11, and index 10 is the last one.
		TestServer.waitFor(() -> Accounts.rows(list).getCount() == 11);
		assertEquals("五道口综合修理厂", shop(list, 10));

		Accounts.rows(list).getView(10, null, list).findViewById(R.id.price_item_layout).performClick();
		// A row from the appended page still carries the request's orderNo.
		assertEquals(no, Accounts.started(ui, FactoryDealist.class).getStringExtra("orderNo"));
	}

	@Test
	public void aCancelledRequestLeavesTheHomeMarkAndTheOrderList() {
		Accounts.loggedIn();
		String no = OrderSeed.request();
		MainUI main = Robolectric.buildActivity(MainUI.class, new Intent()).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.upkeep_item);
		// The new request marks exactly one home item.
		TestServer.waitFor(() -> pending(grid) == 1);
		main.findViewById(R.id.main_order).performClick();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_layout);
		// Opening the order tab adds a second child to main_layout.
		TestServer.waitFor(() -> tabs.getChildCount() == 2);
		ListView orders = (ListView) tabs.getChildAt(1).findViewById(R.id.list);
		assertEquals(1, Accounts.rows(orders).getCount());

		UpkeepFactoryPriceUI ui = OrderSeed.quotes(no); // as MyOrderAdapter opens it
		ui.findViewById(R.id.price_cancel).performClick();
		// All three results arrive asynchronously, so they are awaited together in one condition.
		TestServer.waitFor(() -> ui.isFinishing() && pending(grid) == 0 && Accounts.wrapped(orders).getCount() == 0);
		assertTrue(ShadowToast.showedToast("需求已取消"));
		assertFalse(Accounts.prefs().contains("orderNo"));
	}

	/** The home items marked as having quotes. */
	private static int pending(GridView grid) {
		// A null adapter ends the loop at once and gives 0. Otherwise each item with num > 0
		// counts once, so one item with num 3 and the rest at 0 gives 1.
		int n = 0;
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			n += ((KeepItemInfo) grid.getAdapter().getItem(i)).num > 0 ? 1 : 0;
		}
		return n;
	}
}
