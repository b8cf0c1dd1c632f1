package cn.dalvovo.repair.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.dalvovo.Wheel.WheelView;
import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;
import cn.dalvovo.repair.bean.CarBrand;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import server.CarServer;

/** 汽车保养: a maintenance request filled in on BigUpkeepUI through its pickers, sent (10014) and quoted by the city's shops. */
@RunWith(RobolectricTestRunner.class)
public class UpkeepRequestTest {

	/**
	 * BigUpkeepUI as the home tab opens it (keepType), its clock at `at`, for a logged-in user with an Audi A4L who is
	 * at 中关村, Beijing (city 131): once its items, the car and the address are in.
	 */
	static BigUpkeepUI open(CarServer server, int keepType, Calendar at) {
		Accounts.loggedIn(server);
		CarBrand car = new CarBrand();
		car.brandName = "奥迪";
		car.carSet = "奥迪A4L";
		car.carInfo = "2015款 35 TFSI 自动标准型";
		MineSeed.call(cb -> MineSeed.NET.addCars(Accounts.PHONE, car, "2014-05", "30000", cb));
		LocationClient.setTestLocation(new BDLocation(39.9836, 116.3164).setAddr("北京市海淀区中关村大街27号", "北京", "131", "中关村大街", "27号"));
		ActivityController<BigUpkeepUI> controller = Robolectric.buildActivity(BigUpkeepUI.class, new Intent().putExtra("keepType", keepType));
		controller.get().cal = at;
		BigUpkeepUI ui = controller.setup().get();
		TestServer.waitFor(() -> items(ui).getAdapter() != null && !text(ui, R.id.big_upkeep_car).isEmpty()
				&& !text(ui, R.id.big_upkeep_car_position).isEmpty());
		return ui;
	}

	/** A 小保养 request (机油 美孚1号, 机滤 曼牌, any shop type) sent from BigUpkeepUI: its order number. */
	static String request(CarServer server) {
		BigUpkeepUI ui = open(server, 1002, Calendar.getInstance());
		oil(ui, 0, 0, 0);
		filter(ui, 1, 0);
		shopType(ui, "不限");
		return send(ui).getStringExtra("orderNo");
	}

	/** The screen from started last, launched with its intent; act runs on it, then its result goes back to from. */
	static <T extends Activity> T pick(Activity from, Class<T> type, Consumer<T> act) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T picker = Robolectric.buildActivity(type, intent).setup().get();
		act.accept(picker);
		TestServer.waitFor(picker::isFinishing);
		shadowOf(from).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		return picker;
	}

	/** 机油 row: SelectOil, brand group, then one of its items. */
	static SelectOil oil(BigUpkeepUI ui, int row, int brand, int item) {
		tap(items(ui), row);
		return pick(ui, SelectOil.class, p -> {
			ExpandableListView list = p.getExpandableListView();
			TestServer.waitFor(() -> list.getExpandableListAdapter() != null);
			list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(brand)), 0);
			TestServer.waitFor(() -> list.getExpandableListAdapter().getChildrenCount(brand) > 0);
			list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(brand, item)), 0);
		});
	}

	/** 机滤 row: SelectOilfilter, one of its brands. */
	static void filter(BigUpkeepUI ui, int row, int brand) {
		tap(items(ui), row);
		pick(ui, SelectOilfilter.class, p -> {
			MineSeed.rows(p.getListView());
			tap(p.getListView(), brand + 1);
		});
	}

	static void shopType(BigUpkeepUI ui, String name) {
		ui.findViewById(R.id.buy_insurance_type_layout).performClick();
		pick(ui, SelectFactoryTypeUI.class, p -> {
			ListView list = (ListView) p.findViewById(R.id.factory_type_list);
			TestServer.waitFor(() -> list.getAdapter() != null);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (MineSeed.text(list.getAdapter().getView(i, null, list), R.id.item_type_name).equals(name)) tap(list, i);
			}
		});
	}

	/** Presses 发送 and returns the SendingUI intent once the request is in. */
	static Intent send(BigUpkeepUI ui) {
		ui.findViewById(R.id.sending_btn).performClick();
		TestServer.waitFor(ui::isFinishing);
		Intent sending = shadowOf(ui).getNextStartedActivity();
		assertEquals(SendingUI.class.getName(), sending.getComponent().getClassName());
		return sending;
	}

	static ListView items(BigUpkeepUI ui) {
		return (ListView) ui.findViewById(R.id.keep_listview);
	}

	static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Test
	public void aRequestFilledInOnTheFormBecomesAnOrderThatTheCitysShopsQuote() {
		CarServer server = TestServer.start();
		Calendar lastDay = Calendar.getInstance();
		lastDay.set(2026, Calendar.DECEMBER, 31, 10, 0);
		BigUpkeepUI ui = open(server, 1000, lastDay);
		assertEquals("奥迪 2015款 35 TFSI 自动标准型", text(ui, R.id.big_upkeep_car));
		assertEquals("北京市海淀区中关村大街27号", text(ui, R.id.big_upkeep_car_position));
		// the first car is preselected; the user's second one picked on MyCarUI
		CarBrand bmw = new CarBrand();
		bmw.brandName = "宝马";
		bmw.carSet = "宝马3系";
		bmw.carInfo = "2015款 320Li 时尚型";
		MineSeed.call(cb -> MineSeed.NET.addCars(Accounts.PHONE, bmw, "2015-03", "8000", cb));
		ui.findViewById(R.id.upkeep_my_car).performClick();
		pick(ui, MyCarUI.class, p -> {
			ListView cars = (ListView) p.findViewById(R.id.car_listview);
			TestServer.waitFor(() -> cars.getAdapter() != null && cars.getAdapter().getCount() == 2);
			tap(cars, 1);
		});
		assertEquals("宝马 2015款 320Li 时尚型", text(ui, R.id.big_upkeep_car));

		// the middle tab: 机油, 机滤, 空气滤清器, 空调滤清器 (fixed), 火花塞
		ui.findViewById(R.id.keep_middle).performClick();
		TestServer.waitFor(() -> items(ui).getAdapter().getCount() == 5);
		oil(ui, 0, 0, 0);
		filter(ui, 1, 0);
		tap(items(ui), 4);
		pick(ui, SelectOilUI.class, p -> {
			ExpandableListView list = (ExpandableListView) p.findViewById(R.id.oil_list);
			TestServer.waitFor(() -> list.getExpandableListAdapter() != null);
			list.performItemClick(null, 0, 0);
			TestServer.waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) > 0);
			list.performItemClick(null, 1, 0);
		});
		assertEquals("双铂金", MineSeed.text(items(ui).getAdapter().getView(4, null, items(ui)), R.id.upkeep_oil_brand));

		shopType(ui, "快修店");
		// today's first hour, then New Year's Day
		ui.findViewById(R.id.big_upkeep_date).performClick();
		ui.monthView.getRootView().findViewById(R.id.big_keep_date_ok).performClick();
		assertEquals("12月31日  周四11:00", text(ui, R.id.big_upkeep_time));
		ui.findViewById(R.id.big_upkeep_date).performClick();
		ui.monthView.setCurrentItem(1);
		ui.monthView.getRootView().findViewById(R.id.big_keep_date_ok).performClick();
		assertEquals("1月1日  周五9:00", text(ui, R.id.big_upkeep_time));

		ui.findViewById(R.id.upkeep_note_layout).performClick();
		pick(ui, KeepNoteUI.class, p -> {
			((EditText) p.findViewById(R.id.keep_order_note)).setText("下午到店");
			p.findViewById(R.id.public_title_right).performClick();
		});
		ui.findViewById(R.id.big_upkeep_ticket_layout).performClick();
		ui.findViewById(R.id.sending_btn).performClick();
		assertEquals("请输入发票抬头", ShadowToast.getTextOfLatestToast());
		((EditText) ui.findViewById(R.id.upkeep_tickect_name)).setText("北京某某科技有限公司");
		String no = send(ui).getStringExtra("orderNo");

		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(no, Accounts.prefs().getString("orderNo", ""));
		Map<String, Object> order = server.order(no);
		assertEquals("2027-1-1   9:00:00", order.get("BookingTime"));
		assertEquals("下午到店", order.get("Remark"));
		assertEquals("北京某某科技有限公司", order.get("InvoiceInfo"));
		assertEquals("宝马 宝马3系 2015款 320Li 时尚型", ((Map) order.get("_request")).get("generalcartitle"));
		List<String> lines = new ArrayList<>();
		for (Map line : (List<Map>) order.get("_lines")) lines.add(line.get("ServiceSubitemName") + ":" + line.get("FrimTitle") + " " + line.get("Title"));
		assertEquals("[机油:美孚 美孚1号, 机滤:曼牌 曼牌, 火花塞:博世 双铂金, 空气滤清器:滤芯 , 空调滤清器:滤芯 ]", lines.toString());
		// only the 快修店 of Beijing quotes: 40+398 (oil), 20+45 (filter), 30+30, 60+180 (spark plugs)
		List<Map> quotes = (List<Map>) order.get("_quotes");
		assertEquals(1, quotes.size());
		assertEquals("C1002", quotes.get(0).get("CrpNo"));
		assertEquals(803L, quotes.get(0).get("TotalMoney"));
		assertEquals(1, order.get("State"));
	}

	@Test
	public void anEarlyMorningHourIsReadFromTodaysList() {
		Calendar night = Calendar.getInstance();
		night.set(2026, Calendar.JUNE, 10, 2, 0);
		BigUpkeepUI ui = open(TestServer.start(), 1000, night);
		ui.findViewById(R.id.big_upkeep_date).performClick();
		// before 05:00 today's list (3:00 … 14:00) is longer than the nine hours of a full day
		((WheelView) ui.monthView.getRootView().findViewById(R.id.item_hour_view)).setCurrentItem(10);
		ui.monthView.getRootView().findViewById(R.id.big_keep_date_ok).performClick();
		assertEquals("6月10日  周三13:00", text(ui, R.id.big_upkeep_time));
	}
}
