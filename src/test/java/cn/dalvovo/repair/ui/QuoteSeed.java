package cn.dalvovo.repair.ui;

import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.dalvovo.repair.bean.CarDiy;
import cn.dalvovo.repair.bean.FactoryInfo;

/** Setup for the quote tests: a maintenance request made through BigUpkeepUI's call (10014), and its quote list. */
final class QuoteSeed {
	private QuoteSeed() {
	}

	/**
	 * A 小保养 request (空气滤清器, 空调滤清器) for a car at 中关村, Beijing, kept in userInfo as BigUpkeepUI
	 * keeps it: its order number. Quotes by distance: C1001, C1002, C1003, C1004; by price: C1002, C1003,
	 * C1001, C1004.
	 */
	static String request() {
		ArrayList<CarDiy> items = new ArrayList<>();
		for (String name : new String[] {"3空气滤清器", "4空调滤清器"}) {
			CarDiy item = new CarDiy();
			item.serviceId = name.charAt(0) - '0';
			item.serviceName = name.substring(1);
			item.maderName = "滤芯";
			item.isQuote = 1;
			items.add(item);
		}
		String no = String.valueOf(MineSeed.call(cb -> MineSeed.NET.sendOrder(items, MineSeed.TEL, "131", "奥迪 A4L", "1",
				"中关村大街27号", "116.3164", "39.9836", "1002", "小保养", "2026-12-20   10:00:00", "", "0", "", "不限", "0", cb)).getData());
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putString("orderNo", no).commit();
		return no;
	}

	/** The quote list as SendingUI opens it, once its rows are in. */
	static UpkeepFactoryPriceUI quotes(String no) {
		UpkeepFactoryPriceUI ui = Robolectric.buildActivity(UpkeepFactoryPriceUI.class, new Intent().putExtra("orderNo", no)).setup().get();
		MineSeed.rows(ui.getListView());
		return ui;
	}

	/** The name of the shop quoting in row i. */
	static String shop(ListView list, int i) {
		return ((FactoryInfo) MineSeed.rows(list).getItem(i)).name;
	}
}
