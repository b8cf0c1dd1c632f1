package cn.dalvovo.repair.ui;

import static cn.dalvovo.repair.ui.MineSeed.NET;
import static cn.dalvovo.repair.ui.MineSeed.TEL;
import static cn.dalvovo.repair.ui.MineSeed.call;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;
import cn.dalvovo.repair.adapter.MyOrderAdapter;
import cn.dalvovo.repair.bean.CarDiy;
import cn.dalvovo.repair.bean.FactoryInfo;
import server.CarServer;

/** Orders for the order tests, made through the app's own requests and moved on as a shop would. */
final class OrderSeed {
	private OrderSeed() {
	}

	/**
	 * A 小保养 request in Shanghai as BigUpkeepUI sends it (10014): 机油 美孚1号 and 机滤 曼牌, quoted
	 * by the one Shanghai shop at 532.3. From state 2 on its quote is confirmed as FactoryDealist
	 * does (10018, 10030); then paid (3), moved on by the shop (4, 5), confirmed done (6), or
	 * cancelled (7).
	 */
	@SuppressWarnings("unchecked")
	static String order(CarServer server, int state) {
		ArrayList<CarDiy> items = new ArrayList<>();
		items.add(item(10000, "机油", 11, "美孚", 111, "美孚1号"));
		items.add(item(10001, "机油滤清器", 21, "曼牌", 211, "机滤"));
		String no = String.valueOf(call(cb -> NET.sendOrder(items, TEL, "289", "大众朗逸", "1", "西藏中路20号", "121.4760", "31.2310",
				"1002", "小保养", "2026-12-20 09:00:00", "", "0", "", "全部", "0", cb)).getData());
		boolean open = state < 7;
		if (open && state >= 2) {
			List<FactoryInfo> quotes = (List<FactoryInfo>) call(cb -> NET.getStorePrice(TEL, no, 1, 10, "p.Distance asc", cb)).getData();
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

	/** 我的订单 as the Mine tab opens it. */
	static MyOrderUI myOrders() {
		return Robolectric.buildActivity(MyOrderUI.class, new Intent()).setup().get();
	}

	/** The order list's adapter once a reply newer than old has been shown. */
	static MyOrderAdapter rows(Activity ui, MyOrderAdapter old) {
		ListView list = (ListView) ui.findViewById(R.id.list);
		TestServer.waitFor(() -> list.getAdapter() != null && adapter(list) != old);
		return adapter(list);
	}

	private static MyOrderAdapter adapter(ListView list) {
		return (MyOrderAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Taps the view id of row i and returns the screen it started, or null. */
	static Intent tap(Activity ui, MyOrderAdapter rows, int i, int id) {
		View row = rows.getView(i, null, (ListView) ui.findViewById(R.id.list));
		row.findViewById(id).performClick();
		return shadowOf(ui).getNextStartedActivity();
	}
}
