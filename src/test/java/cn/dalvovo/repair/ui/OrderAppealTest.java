/*
 * Checks the appeal screen opened from the first button of a state-5 order. A reason is picked
 * from the wheel popup and a description typed. A send while the server is unreachable must show
 * the network message, and the resend must store reason, code and text on the order and close the
 * screen. A second screen from the same intent must close on its main_position control.
 */
package cn.dalvovo.repair.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;
import server.CarServer;

/** Appealing a finished repair: the reason from the wheel and the description both reach the server. */
@RunWith(RobolectricTestRunner.class)
public class OrderAppealTest {

	@Test
	@SuppressWarnings("rawtypes")
	public void sendsTheReasonAndTheDescription() {
		CarServer server = Accounts.loggedIn();
		String no = OrderSeed.order(server, 5);
		MyOrderUI orders = OrderSeed.myOrders();
		Intent intent = OrderSeed.tap(orders, OrderSeed.rows(orders, null), 0, R.id.order_btn1);
		OrderAppeal ui = Robolectric.buildActivity(OrderAppeal.class, intent).setup().get();
		OrderSeed.reason(ui, R.id.appeal_reason);
		Accounts.type(ui, R.id.appeal_text, "机油滤芯没有更换");
		// After the failed send the same button is pressed again, so it must still work.
		TestServer.reachable(false);
		ui.findViewById(R.id.appeal_ok).performClick();
		Accounts.waitToast("网络请求失败");
		TestServer.reachable(true);
		ui.findViewById(R.id.appeal_ok).performClick();
		Accounts.waitToast("申诉成功");
		assertTrue(ui.isFinishing());
		Map complaint = (Map) server.order(no).get("_complaint");
		// OrderSeed.reason confirms the wheel's second entry, so Reason and ReasonCode are that
		// entry's, followed by the typed text.
		assertEquals("配件质量不好 1001 机油滤芯没有更换", complaint.get("Reason") + " " + complaint.get("ReasonCode") + " " + complaint.get("ReasonContent"));

		OrderAppeal again = Robolectric.buildActivity(OrderAppeal.class, intent).setup().get();
		again.findViewById(R.id.main_position).performClick();
		assertTrue(again.isFinishing());
	}
}
