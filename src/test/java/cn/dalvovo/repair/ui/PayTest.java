/*
 * Walks one order in state 2 through PayUI, which is opened from the second button of the first
 * row in MyOrderUI. The contact-phone dialog writes the new phone to the server, and paying with
 * no method chosen only shows a toast. Picking a coupon lowers the amount due from 532.3 to 512.3.
 * WeChat then receives 51230, yet the order stays in state 2. A PayUI reopened from the same
 * intent keeps the coupon and hands Alipay "512.3". The order list shows the order as paid only
 * after server.pay(no).
 */
package cn.dalvovo.repair.ui;

import static cn.dalvovo.repair.ui.Accounts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dalvovo.alipay.Alipay;
import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;
import cn.dalvovo.repair.adapter.MyOrderAdapter;
import cn.dalvovo.repair.wechat.WechatPay;
import server.CarServer;

/** Paying an order awaiting payment: details, contact phone, coupon, method; only the provider's report makes it paid. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	@Test
	public void paysTheAmountDueAfterACouponAndStaysUnpaidUntilTheProviderReports() {
		CarServer server = Accounts.loggedIn();
		OrderSeed.exchange("BY20001");
		String no = OrderSeed.order(server, 2);
		MyOrderUI orders = OrderSeed.myOrders();
		MyOrderAdapter rows = OrderSeed.rows(orders, null);
		PayUI pay = Robolectric.buildActivity(PayUI.class, OrderSeed.tap(orders, rows, 0, R.id.order_btn2)).setup().get();
		TestServer.waitFor(() -> text(pay, R.id.pay_factory_name).equals("上海人民广场汽修中心"));
		// This is the amount due before any coupon is applied.
		assertEquals("532.3", text(pay, R.id.pay_sum_money));

		pay.findViewById(R.id.pay_edit_phone).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("13900000002");
		// The positive button commits the dialog's EditText. The assertion reads Tel back from the
		// server, so the change must have been sent, not just shown.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Accounts.waitToast("联系电话已修改");
		assertEquals("13900000002", server.order(no).get("Tel"));

		pay.findViewById(R.id.pay_pay).performClick();
		// Without a payment method, pay_pay only shows a toast and starts nothing.
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

		pay.findViewById(R.id.pay_select_code_layout).performClick();
		Accounts.pick(pay, OrderCouponUI.class, coupons -> {
			ListView list = (ListView) coupons.findViewById(R.id.list);
			Accounts.rows(list);
			// List position 1 picks the coupon that later shows as the hint, and it takes 532.3 −
			// 512.3 = 20 off.
			list.performItemClick(null, 1, 1);
			coupons.findViewById(R.id.orderCouponOk).performClick();
		});
		TestServer.waitFor(() -> text(pay, R.id.pay_sum_money).equals("512.3"));
		assertEquals("保养优惠券", text(pay, R.id.pay_code_hint));

		pay.findViewById(R.id.pay_selected_wechat).performClick();
		// Cleared first, so the wait below can only be satisfied by this click's payment.
		WechatPay.lastPayment = null;
		pay.findViewById(R.id.pay_pay).performClick();
		TestServer.waitFor(() -> WechatPay.lastPayment != null);
		// WeChat's totalFee is an integer in hundredths: 512.3 × 100 = 51230.
		assertEquals(51230, WechatPay.lastPayment.totalFee);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// The failed payment leaves the server order at state 2.
		assertEquals(2, server.order(no).get("State"));

		// 我要支付 again: the coupon recorded with the order is paid with, by Alipay this time
		PayUI again = Robolectric.buildActivity(PayUI.class, pay.getIntent()).setup().get();
		TestServer.waitFor(() -> text(again, R.id.pay_sum_money).equals("512.3"));
		again.findViewById(R.id.pay_selected_alipay).performClick();
		Alipay.lastPayment = null;
		again.findViewById(R.id.pay_pay).performClick();
		TestServer.waitFor(() -> Alipay.lastPayment != null);
		// Alipay receives the price as the same decimal string that the screen shows, not in
		// hundredths.
		assertEquals("512.3", Alipay.lastPayment.price);

		// Only this server-side report marks the order paid.
		assertTrue(server.pay(no));
		// This click makes the order list reload, and OrderSeed.rows then reads the reloaded rows.
		orders.findViewById(R.id.order_pay_ok_view).performClick();
		rows = OrderSeed.rows(orders, rows);
		assertEquals("等待商家处理", text(rows.getView(0, null, (ListView) orders.findViewById(R.id.list)), R.id.order_pay_state));
	}
}
