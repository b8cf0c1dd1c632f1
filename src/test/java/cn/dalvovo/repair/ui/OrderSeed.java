package cn.dalvovo.repair.ui;

import static cn.dalvovo.repair.ui.Accounts.PHONE;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.dalvovo.Wheel.WheelView;
import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;
import cn.dalvovo.repair.adapter.MyOrderAdapter;
import cn.dalvovo.repair.bean.CarDiy;
import cn.dalvovo.repair.bean.CodeInfo;
import cn.dalvovo.repair.bean.CommentInfo;
import cn.dalvovo.repair.bean.FactoryInfo;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import server.CarServer;
import tan.data.Abs;
import tan.data.NetRequest;
import tan.data.api.Api;

/** Data for the Mine-tab, order and quote tests, made through the app's own requests and moved on as a shop would. */
final class OrderSeed {
	static final NetRequest NET = Api.get(NetRequest.class);

	private OrderSeed() {
	}

	/** Runs one of the app's requests and returns its reply. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	static Abs call(Consumer<Callback> request) {
		final Abs[] reply = new Abs[1];
		request.accept(new Callback<Abs>() {
			@Override
			public void success(Abs abs, Response response) {
				reply[0] = abs;
			}

			@Override
			public void failure(RetrofitError error) {
				fail(String.valueOf(error));
			}
		});
		TestServer.waitFor(() -> reply[0] != null);
		return reply[0];
	}

	/** A code exchanged (10100): the user's newest coupon number. */
	@SuppressWarnings("unchecked")
	static String exchange(String code) {
		call(cb -> NET.getExchange(PHONE, code, cb));
		return ((List<CodeInfo>) call(cb -> NET.getAwardCode(PHONE, 1, 10, -1, 0, cb)).getData()).get(0).No;
	}

	/** A paint request quoted by the shops, ordered at C1001 and paid: its order number. */
	static String paidOrder(CarServer server) {
		String no = String.valueOf(call(cb -> NET.sendPaint("131", PHONE, "", PHONE, "1", "奥迪A4L", "", "", "中关村大街27号", "116.3164",
				"39.9836", "1003", "钣金喷漆", "", "", "0", "", "0", "", "", cb)).getData());
		call(cb -> NET.submitOrder(no, "C1001", cb));
		server.pay(no);
		return no;
	}

	/** A paid order finished by the shop, confirmed done (10034 with 6) and commented as comment does. */
	static String commented(CarServer server, String text, int... marks) {
		String no = paidOrder(server);
		server.advance(no, 5, "喷漆完成");
		call(cb -> NET.cancelOrder(no, "6", cb));
		comment(no, text, marks);
		return no;
	}

	/** The order commented (10038): the text, then grade, score and the three part scores (0 where left out). */
	static void comment(String no, String text, int... marks) {
		int[] m = Arrays.copyOf(marks, 5);
		CommentInfo c = new CommentInfo();
		c.OrderNo = no;
		c.Comment = text;
		c.Grade = m[0];
		c.Score = m[1];
		c.Score1 = m[2];
		c.Score2 = m[3];
		c.Score3 = m[4];
		call(cb -> NET.commentOrder(c, cb));
	}

	/** A 小保养 request as BigUpkeepUI sends it (10014), for a car at 中关村 (131, Beijing) or 西藏中路 (289, Shanghai). */
	private static String request(String city, CarDiy... items) {
		boolean bj = city.equals("131");
		return String.valueOf(call(cb -> NET.sendOrder(new ArrayList<>(Arrays.asList(items)), PHONE, city, "奥迪 A4L", "1",
				bj ? "中关村大街27号" : "西藏中路20号", bj ? "116.3164" : "121.4760", bj ? "39.9836" : "31.2310", "1002", "小保养",
				"2026-12-20   10:00:00", "", "0", "", "不限", "0", cb)).getData());
	}

	/**
	 * A request in Beijing, 空气滤清器 and 空调滤清器 for the shops to quote, kept in userInfo as BigUpkeepUI
	 * keeps it: its order number. Quotes by distance: C1001, C1002, C1003, C1004; by price: C1002, C1003,
	 * C1001, C1004.
	 */
	static String request() {
		CarDiy air = item(3, "空气滤清器", 0, "滤芯", 0, null), cabin = item(4, "空调滤清器", 0, "滤芯", 0, null);
		air.isQuote = cabin.isQuote = 1;
		String no = request("131", air, cabin);
		Accounts.prefs().edit().putString("orderNo", no).commit();
		return no;
	}

	/**
	 * A request in Shanghai: 机油 美孚1号 and 机滤 曼牌, quoted by the one Shanghai shop at 532.3. From
	 * state 2 on its quote is confirmed as FactoryDealist does (10018, 10030); then paid (3), moved on by
	 * the shop (4, 5), confirmed done (6), or cancelled (7).
	 */
	@SuppressWarnings("unchecked")
	static String order(CarServer server, int state) {
		String no = request("289", item(10000, "机油", 11, "美孚", 111, "美孚1号"), item(10001, "机油滤清器", 21, "曼牌", 211, "机滤"));
		boolean open = state < 7;
		if (open && state >= 2) {
			List<FactoryInfo> quotes = (List<FactoryInfo>) call(cb -> NET.getStorePrice(PHONE, no, 1, 10, "p.Distance asc", cb)).getData();
			call(cb -> NET.submitOrder(no, quotes.get(0).frimId, cb));
		}
		if (open && state >= 3) server.pay(no);
		if (open && state >= 4) server.advance(no, Math.min(state, 5), "开始维修");
		if (state >= 6) call(cb -> NET.cancelOrder(no, String.valueOf(state), cb));
		return no;
	}

	private static CarDiy item(int service, String serviceName, int brand, String brandName, int model, String modelName) {
		CarDiy c = new CarDiy();
		c.serviceId = service;
		c.serviceName = serviceName;
		c.maderId = brand;
		c.maderName = brandName;
		c.prodeId = model;
		c.prodeName = modelName;
		return c;
	}

	/** The quote list as SendingUI opens it, once its rows are in. */
	static UpkeepFactoryPriceUI quotes(String no) {
		UpkeepFactoryPriceUI ui = Robolectric.buildActivity(UpkeepFactoryPriceUI.class, new Intent().putExtra("orderNo", no)).setup().get();
		Accounts.rows(ui.getListView());
		return ui;
	}

	/** The name of the shop quoting in row i. */
	static String shop(ListView list, int i) {
		return ((FactoryInfo) Accounts.rows(list).getItem(i)).name;
	}

	/** 我的订单 as the Mine tab opens it. */
	static MyOrderUI myOrders() {
		return Robolectric.buildActivity(MyOrderUI.class, new Intent()).setup().get();
	}

	/** The order list's adapter once a reply newer than old has been shown. */
	static MyOrderAdapter rows(Activity ui, MyOrderAdapter old) {
		ListView list = (ListView) ui.findViewById(R.id.list);
		TestServer.waitFor(() -> Accounts.wrapped(list) != null && Accounts.wrapped(list) != old);
		return (MyOrderAdapter) Accounts.wrapped(list);
	}

	/** Taps the view id of row i and returns the screen it started, or null. */
	static Intent tap(Activity ui, MyOrderAdapter rows, int i, int id) {
		View row = rows.getView(i, null, (ListView) ui.findViewById(R.id.list));
		row.findViewById(id).performClick();
		return shadowOf(ui).getNextStartedActivity();
	}

	/** The reason row id's wheel popup (Refund, OrderAppeal) confirmed on its second reason. */
	static void reason(Activity ui, int id) {
		ui.findViewById(id).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) pop.findViewById(R.id.item_month_view)).setCurrentItem(1);
		pop.findViewById(R.id.big_keep_date_ok).performClick();
	}
}
