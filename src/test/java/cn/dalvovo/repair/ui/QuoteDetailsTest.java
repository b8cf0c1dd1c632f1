/*
 * Opens FactoryDealist from the first quote of a freshly seeded request and checks the shop name
 * and its two lines. The call popup dials the shop's number, and tapping the shop header passes
 * its factoryNo. A standalone FactoryDealistAdapter is then checked for view reuse. Confirming the
 * order is tried once with the server unreachable and once with it reachable, and the second
 * attempt ends on MainUI with the order awaiting payment.
 */
package cn.dalvovo.repair.ui;

import static cn.dalvovo.repair.ui.Accounts.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.adapter.FactoryDealistAdapter;
import cn.dalvovo.repair.bean.NeedKeepInfo;
import cn.dalvovo.repair.TestServer;

/** One shop's quote (FactoryDealist): its lines, the call popup, the shop's page, and confirming the order. */
@RunWith(RobolectricTestRunner.class)
public class QuoteDetailsTest {

	@Test
	public void confirmingAQuoteLeavesTheOrderAwaitingPayment() {
		Accounts.loggedIn();
		UpkeepFactoryPriceUI quotes = OrderSeed.quotes(OrderSeed.request());
		ListView list = quotes.getListView();
		// The first quote row is the one the shop-name assertion below expects.
		Accounts.rows(list).getView(0, null, list).findViewById(R.id.price_item_layout).performClick();
		FactoryDealist ui = Accounts.next(quotes, FactoryDealist.class);
		assertEquals("北京中关村奥迪4S店", text(ui.findViewById(R.id.price_dealist_factory), R.id.price_dealist_name));
		ListView lines = (ListView) ui.findViewById(R.id.list);
		ListAdapter rows = Accounts.rows(lines);
		assertEquals(2, rows.getCount());
		assertEquals("空调滤清器", text(rows.getView(1, null, lines), R.id.price_dealist_name));

		ui.findViewById(R.id.dealist_call).performClick();
		// The popup is not a child of the activity, so it is reached through the application
		// shadow's latest popup window.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.call_phone).performClick();
		// The dial intent carries the shop's number as a tel: URI.
		assertEquals("tel:01062510001", shadowOf(ui).getNextStartedActivity().getDataString());
		ui.findViewById(R.id.price_dealist_factory).performClick();
		assertEquals("C1001", shadowOf(ui).getNextStartedActivity().getStringExtra("factoryNo"));

		// a row that showed a remark (money -2) and is reused for a priced line hides it
		NeedKeepInfo asked = new NeedKeepInfo(), priced = new NeedKeepInfo();
		asked.money = "-2";
		asked.remark = "到店检查后报价";
		priced.money = "120";
		// The adapter is built directly with two items, the first priced -2 with a remark and the
		// second priced 120.
		FactoryDealistAdapter adapter = new FactoryDealistAdapter(ui, Arrays.asList(asked, priced), 1002);
		View row = adapter.getView(0, null, lines);
		// Row 0 is passed back as convertView for item 1, so the adapter must hide the remark
		// itself instead of keeping the visibility left by the first item.
		assertEquals(View.GONE, adapter.getView(1, row, lines).findViewById(R.id.price_dealist_remark).getVisibility());

		TestServer.reachable(false);
		// With the server unreachable, confirming only shows the failure toast, and the screen
		// stays open for the retry below.
		ui.findViewById(R.id.dealist_ok).performClick();
		Accounts.waitToast("请求失败,请稍后再试");
		TestServer.reachable(true);
		ui.findViewById(R.id.dealist_ok).performClick();
		TestServer.waitFor(() -> ui.isFinishing());
		assertEquals("订单提交成功", ShadowToast.getTextOfLatestToast());
		MainUI main = Accounts.next(ui, MainUI.class);
		// The order list sits inside the first child of main_layout.
		ListView orders = (ListView) ((ViewGroup) main.findViewById(R.id.main_layout)).getChildAt(0).findViewById(R.id.list);
		assertEquals("待支付", text(Accounts.rows(orders).getView(0, null, orders), R.id.order_pay_state));
	}
}
