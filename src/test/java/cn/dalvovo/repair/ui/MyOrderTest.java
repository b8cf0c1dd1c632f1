/*
 * Drives the order list both inside MainUI's orders tab and in MyOrderUI. Orders are seeded at
 * chosen states with OrderSeed.order. OrderSeed.rows waits until a new adapter object replaces the
 * one passed in, so every tab switch, broadcast, refresh or change that reloads the list is
 * followed by a rows call given the previous adapter. The first test checks which orders each tab
 * holds, including paging; the second checks what each row's buttons and shop area do by state.
 */
package cn.dalvovo.repair.ui;

import static cn.dalvovo.repair.ui.Accounts.text;
import static cn.dalvovo.repair.ui.OrderSeed.NET;
import static cn.dalvovo.repair.ui.OrderSeed.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;
import cn.dalvovo.repair.adapter.MyOrderAdapter;
import cn.dalvovo.repair.bean.OrderInfo;
import cn.dalvovo.repair.bean.RefundInfo;
import server.CarServer;

/** My orders: the three state tabs (open 0-5, done 6, cancelled 7) and each row's buttons. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderTest {

	@Test
	public void eachTabListsItsOwnOrdersAlsoOnRefreshAndLoadMore() {
		CarServer server = Accounts.loggedIn();
		// Eleven cancelled orders are more than one page: the cancelled tab first shows 10 and
		// fm.next must bring it to 11.
		for (int i = 0; i < 11; i++) OrderSeed.order(server, 7);
		String waiting = OrderSeed.order(server, 2), done = OrderSeed.order(server, 6);
		// the orders tab, as FactoryDealist opens it after a quote is confirmed
		MainUI main = Robolectric.buildActivity(MainUI.class, new Intent("cn.dalvovo.repair.order").putExtra("flag", 2)).setup().get();
		ListView list = (ListView) main.findViewById(R.id.list);
		MyOrderAdapter rows = OrderSeed.rows(main, null);
		View row = rows.getView(0, null, list);
		// Only the state-2 order is open, so the open tab holds one row offering cancel and pay.
		assertEquals(1, rows.getCount());
		assertEquals("待支付", text(row, R.id.order_pay_state));
		assertEquals("取消订单", text(row, R.id.order_btn1));
		assertEquals("我要支付", text(row, R.id.order_btn2));

		// order_pay_wait_pay brings up the done tab (state 6) and order_done the cancelled tab
		// (state 7), as the assertions below show.
		main.findViewById(R.id.order_pay_wait_pay).performClick();
		rows = OrderSeed.rows(main, rows);
		assertEquals(done, rows.getList().get(0).orderNo);
		assertEquals("交易完成", text(rows.getView(0, null, list), R.id.order_pay_state));

		main.findViewById(R.id.order_done).performClick();
		rows = OrderSeed.rows(main, rows);
		assertEquals(10, rows.getCount());
		// a cancelled request's broadcast (refersh 1) reloads the tab shown
		main.sendBroadcast(new Intent("refersh").putExtra("refersh", 1));
		rows = OrderSeed.rows(main, rows);
		assertEquals(7, rows.getList().get(0).orderState);
		MyOrderFM fm = (MyOrderFM) main.getSupportFragmentManager().findFragmentById(R.id.main_layout);
		// The next page is expected to be added to the same adapter, so page1 is polled for its
		// count instead of waiting for a new adapter.
		fm.next();
		// A separate final local is needed because the lambda can only capture effectively final
		// variables and rows is reassigned.
		MyOrderAdapter page1 = rows;
		TestServer.waitFor(() -> page1.getCount() == 11);
		for (OrderInfo o : rows.getList()) assertEquals(7, o.orderState);

		// Cancelling the state-2 order with "7" moves it into the cancelled tab; refresh must
		// reload so that it comes first.
		call(cb -> NET.cancelOrder(waiting, "7", cb));
		fm.refresh();
		rows = OrderSeed.rows(main, rows);
		assertEquals(waiting, rows.getList().get(0).orderNo);
	}

	@Test
	public void rowButtonsActByState() {
		CarServer server = Accounts.loggedIn();
		// State 3 is paid; the refund request on top of it makes its row show a disabled 退款中
		// button.
		String refunding = OrderSeed.order(server, 3);
		RefundInfo refund = new RefundInfo();
		refund.OrderNo = refunding;
		call(cb -> NET.refund(refund, cb));
		// Five open orders are seeded, the state-1 one last. Row 4 being the refunding order shows
		// the list is newest first: 0 is state 1, 1 is waiting, 2 confirmedElsewhere, 3 finished,
		// 4 refunding.
		String finished = OrderSeed.order(server, 5), confirmedElsewhere = OrderSeed.order(server, 5), waiting = OrderSeed.order(server, 2);
		OrderSeed.order(server, 1);
		MyOrderUI ui = OrderSeed.myOrders();
		ListView list = (ListView) ui.findViewById(R.id.list);
		MyOrderAdapter rows = OrderSeed.rows(ui, null);
		// a row shown for a refund under way, reused for an order awaiting payment, can cancel it
		View row = rows.getView(4, null, list);
		assertEquals("退款中", text(row, R.id.order_btn1));
		assertFalse(row.findViewById(R.id.order_btn1).isEnabled());
		// Rebinding the same view for the state-2 order must re-enable the button that the refund
		// row disabled.
		rows.getView(1, row, list);
		assertTrue(row.findViewById(R.id.order_btn1).isEnabled());
		// the shop area: the quotes while quoting, else the shop's page
		assertEquals(UpkeepFactoryPriceUI.class.getName(), OrderSeed.tap(ui, rows, 0, R.id.order_factory_item_name).getComponent().getClassName());
		assertEquals("C2001", OrderSeed.tap(ui, rows, 1, R.id.order_factory_item_name).getStringExtra("factoryNo"));

		// a confirmation refused (10034 with 6), then a cancel (7): the open tab stays shown
		call(cb -> NET.cancelOrder(confirmedElsewhere, "6", cb));
		// Row 2 is confirmedElsewhere, already at state 6 on the server, so confirming it again
		// from the stale row is refused.
		OrderSeed.tap(ui, rows, 2, R.id.order_btn2);
		Accounts.waitToast("订单当前状态不能进行此操作");
		OrderSeed.tap(ui, rows, 1, R.id.order_btn1);
		Accounts.waitToast("订单已取消");
		// Runs the pending main-thread work so the cancel's list and tab updates are applied
		// before checking.
		shadowOf(Looper.getMainLooper()).idle();
		// The old adapter is checked: the cancelled row is expected gone from it (5 rows to 4)
		// while the open tab's label stays white.
		assertEquals(4, rows.getCount());
		assertEquals(ui.getResources().getColor(R.color.white), ((TextView) ui.findViewById(R.id.order_pay_ok_view)).getCurrentTextColor());

		// confirming completion shows the done tab
		OrderSeed.tap(ui, rows, 2, R.id.order_btn2);
		// With waiting removed, index 2 of the old adapter was finished. In the done tab
		// confirmedElsewhere is newer, so finished is second.
		rows = OrderSeed.rows(ui, rows);
		assertEquals(finished, rows.getList().get(1).orderNo);
		assertEquals(6, server.order(finished).get("State"));

		// a cancelled order is deleted (8)
		ui.findViewById(R.id.order_done).performClick();
		// The cancelled tab holds only the waiting order, so it is row 0.
		rows = OrderSeed.rows(ui, rows);
		OrderSeed.tap(ui, rows, 0, R.id.order_btn1);
		Accounts.waitToast("订单已删除");
		// Deleting a cancelled order is stored on the server as state 8.
		assertEquals(8, server.order(waiting).get("State"));
	}
}
