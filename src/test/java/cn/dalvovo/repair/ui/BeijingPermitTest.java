package cn.dalvovo.repair.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;
import cn.dalvovo.repair.wechat.WechatPay;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import server.CarServer;
import tan.data.Abs;
import tan.data.NetRequest;
import tan.data.api.Api;

/** Beijing entry permit (home grid 2002) and its order details from the order list. */
@RunWith(RobolectricTestRunner.class)
public class BeijingPermitTest {
	private static final String TEL = "13800000013";
	private CarServer server;

	@Before
	public void login() {
		server = TestServer.start();
		server.addUser(TEL, "secret1");
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putBoolean("isOk", true).putString("phoneNum", TEL).commit();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static Object call(java.util.function.Consumer<Callback<Abs>> request) {
		final Abs[] reply = new Abs[1];
		request.accept(new Callback<Abs>() {
			@Override
			public void success(Abs abs, Response response) {
				reply[0] = abs;
			}

			@Override
			public void failure(RetrofitError error) {
			}
		});
		TestServer.waitFor(() -> reply[0] != null);
		return reply[0].getData();
	}

	@Test
	public void permitIsAskedForAndPaidByWeChatWithACoupon() {
		call(cb -> Api.get(NetRequest.class).getExchange(TEL, "BY20001", cb)); // a 20 yuan coupon
		InBeiJingProveActivity intro = Robolectric.buildActivity(InBeiJingProveActivity.class, new Intent().putExtra("num", 0)).setup().get();
		intro.findViewById(R.id.in_beiJing_btn).performClick();
		InBeiJingWriteInfoUI write = Robolectric.buildActivity(InBeiJingWriteInfoUI.class, shadowOf(intro).getNextStartedActivity()).setup().get();
		write.findViewById(R.id.in_beiJing_province_layout).performClick();
		IntentForResult toProvince = shadowOf(write).getNextStartedActivityForResult();
		InBeiJingProvinceUi province = Robolectric.buildActivity(InBeiJingProvinceUi.class, toProvince.intent).setup().get();
		((ListView) province.findViewById(R.id.in_beiJing_list)).performItemClick(null, 28, 0); // 粤
		shadowOf(write).receiveResult(toProvince.intent, Activity.RESULT_OK, shadowOf(province).getResultIntent());
		((EditText) write.findViewById(R.id.in_beiJing_editText1)).setText("B12345");
		((EditText) write.findViewById(R.id.in_beiJing_editText2)).setText("440301199001011234");
		write.findViewById(R.id.in_beiJing_layout3).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2030, 0, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		write.findViewById(R.id.in_beiJing_submit).performClick();
		TestServer.waitFor(write::isFinishing);

		In_BJ_PayUI pay = Robolectric.buildActivity(In_BJ_PayUI.class, shadowOf(write).getNextStartedActivity()).setup().get();
		assertEquals("粤B12345", text(pay, R.id.in_bj_pay_carNum_txt));
		assertEquals("2030-01-20", text(pay, R.id.in_bj_pay_date));
		TestServer.waitFor(() -> "60.0".equals(text(pay, R.id.in_bj_pay_agencyNum_txt)));
		pay.findViewById(R.id.in_bj_pay_btn1).performClick(); // mail it
		assertEquals("72.5", text(pay, R.id.in_bj_pay_allNum_txt));
		((EditText) pay.findViewById(R.id.in_bj_address_name_edt)).setText("张三");
		((EditText) pay.findViewById(R.id.in_bj_address_tel_edt)).setText(TEL);
		((EditText) pay.findViewById(R.id.in_bj_address_address_edt)).setText("广州市天河路1号");

		pay.findViewById(R.id.in_bj_coupon_ll).performClick();
		IntentForResult toCoupon = shadowOf(pay).getNextStartedActivityForResult();
		assertEquals(2002, toCoupon.intent.getIntExtra("repairType", 0));
		OrderCouponUI coupons = Robolectric.buildActivity(OrderCouponUI.class, toCoupon.intent).setup().get();
		ListView list = (ListView) coupons.findViewById(R.id.list);
		TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		list.performItemClick(null, 1, 0);
		coupons.findViewById(R.id.orderCouponOk).performClick();
		shadowOf(pay).receiveResult(toCoupon.intent, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
		assertEquals("保养优惠券20", text(pay, R.id.pay_note));
		assertEquals("20", text(pay, R.id.in_bj_discountNum_txt));

		pay.findViewById(R.id.in_bj_pay_checkBtn1).performClick(); // WeChat
		WechatPay.lastPayment = null;
		pay.findViewById(R.id.pay_pay).performClick();
		TestServer.waitFor(() -> WechatPay.lastPayment != null);
		String orderNo = WechatPay.lastPayment.orderNo;
		assertEquals(5250, WechatPay.lastPayment.totalFee); // 60 + 12.5 postage - 20, in fen
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals("52.5", server.order(orderNo).get("ActualMoeny"));
		assertEquals(0, ((Number) server.order(orderNo).get("State")).intValue()); // unpaid
	}

	@Test
	public void orderDetailsShowTheIssuedPermit() {
		String orderNo = (String) call(cb -> Api.get(NetRequest.class).getBJInfo(cb, TEL, "粤B12345", "440301199001011234", "2030-01-20"));
		server.picture(orderNo, "http://api.carservice.example/img/permit.png");
		// as MyOrderAdapter opens a 2002 row (a permit order has no shop: name, address, phone and factoryNo are null)
		Intent intent = new Intent().putExtra("orderState", "等待商家处理").putExtra("orderNo", orderNo);
		InBJCardDealist details = Robolectric.buildActivity(InBJCardDealist.class, intent).setup().get();
		assertEquals("等待商家处理", text(details, R.id.inbj_dealist_state));
		ListView pictures = (ListView) details.findViewById(R.id.inbj_dealist_list);
		TestServer.waitFor(() -> pictures.getAdapter() != null);
		assertEquals(1, pictures.getAdapter().getCount());
		assertEquals("http://api.carservice.example/img/permit.png", pictures.getAdapter().getItem(0));
	}
}
