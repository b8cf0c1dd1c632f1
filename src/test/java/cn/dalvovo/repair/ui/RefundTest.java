/*
 * Seeds an order in state 3 and opens Refund from the first button of its row in MyOrderUI. The
 * test fills in a reason and text, then submits. The same adapter then rebuilds the row with the
 * button relabelled and disabled, and MyBackmoneyUI lists the refund with its amount.
 */
package cn.dalvovo.repair.ui;

import static cn.dalvovo.repair.ui.Accounts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.adapter.MyOrderAdapter;

/** Asking a refund on a paid order: the order shows it under way and 我的退款 lists it. */
@RunWith(RobolectricTestRunner.class)
public class RefundTest {

	@Test
	public void theRefundAskedIsShownOnTheOrderAndListed() {
		OrderSeed.order(Accounts.loggedIn(), 3);
		MyOrderUI orders = OrderSeed.myOrders();
		MyOrderAdapter rows = OrderSeed.rows(orders, null);
		Refund ui = Robolectric.buildActivity(Refund.class, OrderSeed.tap(orders, rows, 0, R.id.order_btn1)).setup().get();
		// The refund amount is the order's full 532.3.
		assertEquals("￥532.3", text(ui, R.id.refund_money));
		OrderSeed.reason(ui, R.id.refund_reason);
		Accounts.type(ui, R.id.appeal_text, "等了两天还没开始修");
		ui.findViewById(R.id.refund_ok).performClick();
		Accounts.waitToast("退款申请已提交");
		// The row is rebuilt from the same adapter without reloading the list, so the submitted
		// refund must update that adapter's data.
		View row = rows.getView(0, null, (ListView) orders.findViewById(R.id.list));
		assertEquals("退款中", text(row, R.id.order_btn1));
		// The button is disabled, which blocks a second refund request for the same order.
		assertFalse(row.findViewById(R.id.order_btn1).isEnabled());

		MyBackmoneyUI money = Robolectric.buildActivity(MyBackmoneyUI.class, new Intent()).setup().get();
		ListView list = (ListView) money.findViewById(R.id.list);
		View refund = Accounts.rows(list).getView(0, null, list);
		assertEquals("退款中", text(refund, R.id.money_pay_state));
		// The refund list shows the same 532.3 as the order.
		assertEquals("退款金额：￥532.3", text(refund, R.id.money_value));
	}
}
