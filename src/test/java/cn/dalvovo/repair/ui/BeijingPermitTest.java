/*
 * Covers the Beijing entry permit with PHONE logged in, keeping the CarServer in a field for order
 * checks. The first test goes from the intro screen through the form (province picked on
 * InBeiJingProvinceUi, plate, ID and a date) to In_BJ_PayUI. There it adds mailing and a coupon
 * and pays through WechatPay; the recorded payment and the server's order are then checked. The
 * second test seeds a paid order taken by shop C1004 with a picture and opens its details from
 * MyOrderUI. The third toggles InBJ_Info_ShowUI's round button.
 */
package cn.dalvovo.repair.ui;

import static cn.dalvovo.repair.ui.Accounts.PHONE;
import static cn.dalvovo.repair.ui.Accounts.text;
import static cn.dalvovo.repair.ui.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;
import cn.dalvovo.repair.wechat.WechatPay;
import server.CarServer;

/** Beijing entry permit (home grid 2002) and its order details from the order list. */
@RunWith(RobolectricTestRunner.class)
public class BeijingPermitTest {
	private CarServer server;

	@Before
	public void login() {
		server = Accounts.loggedIn();
	}

	@Test
	public void permitIsAskedForAndPaidByWeChatWithACoupon() {
		OrderSeed.exchange("BY20001"); // a 20 yuan coupon
		InBeiJingProveActivity intro = Robolectric.buildActivity(InBeiJingProveActivity.class, new Intent().putExtra("num", 0)).setup().get();
		intro.findViewById(R.id.in_beiJing_tel_layout).performClick();
		Intent dial = shadowOf(intro).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:4000000000", dial.getAction() + " " + dial.getDataString());
		intro.findViewById(R.id.in_beiJing_btn).performClick();
		InBeiJingWriteInfoUI write = Accounts.next(intro, InBeiJingWriteInfoUI.class);
		write.findViewById(R.id.in_beiJing_province_layout).performClick();
		Accounts.pick(write, InBeiJingProvinceUi.class, p -> ((ListView) p.findViewById(R.id.in_beiJing_list)).performItemClick(null, 28, 0)); // 粤
		type(write, R.id.in_beiJing_editText1, "B12345");
		type(write, R.id.in_beiJing_editText2, "440301199001011234");
		write.findViewById(R.id.in_beiJing_layout3).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate only sets the picker. The positive button fires the date listener, and idling
		// the main looper lets the form show the date before submit.
		date.updateDate(2030, 0, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		write.findViewById(R.id.in_beiJing_submit).performClick();
		// The form finishes only after the server accepts it, and only then has it started
		// In_BJ_PayUI for Accounts.next to read.
		TestServer.waitFor(write::isFinishing);

		In_BJ_PayUI pay = Accounts.next(write, In_BJ_PayUI.class);
		assertEquals("粤B12345", text(pay, R.id.in_bj_pay_carNum_txt));
		assertEquals("2030-01-20", text(pay, R.id.in_bj_pay_date));
		// The agency fee comes from the server, so the total is checked only after 60.0 shows.
		// Choosing mail then raises the total to 72.5, which adds 12.5.
		TestServer.waitFor(() -> "60.0".equals(text(pay, R.id.in_bj_pay_agencyNum_txt)));
		pay.findViewById(R.id.in_bj_pay_btn1).performClick(); // mail it
		assertEquals("72.5", text(pay, R.id.in_bj_pay_allNum_txt));
		type(pay, R.id.in_bj_address_name_edt, "张三");
		type(pay, R.id.in_bj_address_tel_edt, PHONE);
		type(pay, R.id.in_bj_address_address_edt, "广州市天河路1号");

		pay.findViewById(R.id.in_bj_coupon_ll).performClick();
		Accounts.pick(pay, OrderCouponUI.class, coupons -> {
			// The coupon screen receives the permit's grid number 2002 as its repairType extra.
			assertEquals(2002, coupons.getIntent().getIntExtra("repairType", 0));
			ListView list = (ListView) coupons.findViewById(R.id.list);
			TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
			list.performItemClick(null, 1, 0);
			coupons.findViewById(R.id.orderCouponOk).performClick();
		});
		assertEquals("保养优惠券20", text(pay, R.id.pay_note));
		assertEquals("20", text(pay, R.id.in_bj_discountNum_txt));

		pay.findViewById(R.id.in_bj_pay_checkBtn1).performClick(); // WeChat
		// Clearing lastPayment makes the wait below see this payment, not one left by an earlier
		// test.
		WechatPay.lastPayment = null;
		pay.findViewById(R.id.pay_pay).performClick();
		TestServer.waitFor(() -> WechatPay.lastPayment != null);
		String orderNo = WechatPay.lastPayment.orderNo;
		assertEquals(5250, WechatPay.lastPayment.totalFee); // 60 + 12.5 postage - 20, in fen
		// The payment reports failure, so the order stays unpaid, though its ActualMoeny is
		// already 72.5 − 20 = 52.5.
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals("52.5", server.order(orderNo).get("ActualMoeny"));
		assertEquals(0, ((Number) server.order(orderNo).get("State")).intValue()); // unpaid
	}

	@Test
	public void paidPermitTakenByAShopListsWithThatShopAndItsPermit() {
		String orderNo = (String) OrderSeed.call(cb -> OrderSeed.NET.getBJInfo(cb, PHONE, "粤B12345", "440301199001011234", "2030-01-20")).getData();
		assertTrue(server.pay(orderNo));
		assertTrue(server.take(orderNo, "C1004"));
		server.picture(orderNo, "http://api.carservice.example/img/permit.png");
		// the orders tab: the row opens its details with the shop that took it
		MyOrderUI orders = OrderSeed.myOrders();
		// Tapping the first row's item_order_layout returns the intent it started, and that intent
		// builds the details screen.
		Intent intent = OrderSeed.tap(orders, OrderSeed.rows(orders, null), 0, R.id.item_order_layout);
		InBJCardDealist details = Robolectric.buildActivity(InBJCardDealist.class, intent).setup().get();
		assertEquals("等待商家处理", text(details, R.id.inbj_dealist_state));
		assertEquals("国贸宝马4S店", text(details, R.id.inbj_factory_name));
		ListView pictures = (ListView) details.findViewById(R.id.inbj_dealist_list);
		TestServer.waitFor(() -> pictures.getAdapter() != null);
		assertEquals("http://api.carservice.example/img/permit.png", pictures.getAdapter().getItem(0));

		details.findViewById(R.id.inbj_phone_ico).performClick();
		assertEquals("tel:010-65050004", shadowOf(details).getNextStartedActivity().getDataString());
		details.findViewById(R.id.card_dealist_name_layout).performClick();
		assertEquals("C1004", Accounts.started(details, FactoryHome.class).getStringExtra("factoryNo"));
	}

	@Test
	public void agentCarScreenOpensAndItsRoundButtonToggles() {
		InBJ_Info_ShowUI ui = Robolectric.buildActivity(InBJ_Info_ShowUI.class).setup().get();
		assertEquals("填写代办车辆信息", text(ui, R.id.public_title));
		View check = ui.findViewById(R.id.in_bj_checkBtn);
		check.performClick();
		// getCreatedFromResId tells which drawable the background came from, so two clicks show
		// the button going selected and back.
		assertEquals(R.drawable.public_round_selected, shadowOf(check.getBackground()).getCreatedFromResId());
		check.performClick();
		assertEquals(R.drawable.public_round_select, shadowOf(check.getBackground()).getCreatedFromResId());
	}
}
