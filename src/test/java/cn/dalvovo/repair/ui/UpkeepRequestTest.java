/*
 * Drives the maintenance booking form end to end against the in-process test server, using the
 * shared Upkeep, Cars and Accounts helpers to pick the car, items, shop type, date, note and
 * invoice. The first test checks the stored order, its lines and its quotes. The second checks
 * that a refused send leaves the button usable. The third checks how the hour wheel maps to a time
 * when the form opens before dawn. Each test starts its own server, and the Calendar given to
 * Upkeep.open is the moment the date and hour lists are computed from.
 */
package cn.dalvovo.repair.ui;

import static cn.dalvovo.repair.ui.Accounts.text;
import static cn.dalvovo.repair.ui.Upkeep.items;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.dalvovo.Wheel.WheelView;
import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;
import server.CarServer;

/** 汽车保养: a maintenance request filled in on BigUpkeepUI through its pickers, sent (10014) and quoted by the city's shops. */
@RunWith(RobolectricTestRunner.class)
public class UpkeepRequestTest {

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Test
	public void aRequestFilledInOnTheFormBecomesAnOrderThatTheCitysShopsQuote() {
		CarServer server = TestServer.start();
		Calendar lastDay = Calendar.getInstance();
		// Ten o'clock on the last day of the year, so the first free hour today is 11:00 and the
		// next day falls in the following year.
		lastDay.set(2026, Calendar.DECEMBER, 31, 10, 0);
		BigUpkeepUI ui = Upkeep.open(server, 1000, lastDay);
		assertEquals("奥迪 2015款 35 TFSI 自动标准型", text(ui, R.id.big_upkeep_car));
		assertEquals("北京市海淀区中关村大街27号", text(ui, R.id.big_upkeep_car_position));
		// the first car is preselected; the user's second one picked on MyCarUI
		Cars.added("宝马", "宝马3系", "2015款 320Li 时尚型");
		// Picks the third entry on MyCarUI, the car just added, in place of the preselected first
		// one.
		Cars.pickCar(ui, R.id.upkeep_my_car, 2);
		assertEquals("宝马 2015款 320Li 时尚型", text(ui, R.id.big_upkeep_car));

		// the middle tab: 机油, 机滤, 空气滤清器, 空调滤清器 (fixed), 火花塞
		ui.findViewById(R.id.keep_middle).performClick();
		// The five middle-tab items arrive from the server, so the test waits for them before
		// tapping rows.
		TestServer.waitFor(() -> items(ui).getAdapter().getCount() == 5);
		Upkeep.oil(ui, 0, 0, 0);
		Upkeep.filter(ui, 1, 0);
		// Row 4 is the fifth item, the spark plugs, which open SelectOilUI for a brand.
		Upkeep.tap(items(ui), 4);
		Accounts.pick(ui, SelectOilUI.class, p -> {
			ExpandableListView list = (ExpandableListView) p.findViewById(R.id.oil_list);
			TestServer.waitFor(() -> list.getExpandableListAdapter() != null);
			// Flat position 0 is group 0's header; clicking it expands the group so that position
			// 1 becomes its first child.
			list.performItemClick(null, 0, 0);
			TestServer.waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) > 0);
			list.performItemClick(null, 1, 0);
		});
		// The chosen brand shows on the spark plug row of the form.
		assertEquals("双铂金", text(items(ui).getAdapter().getView(4, null, items(ui)), R.id.upkeep_oil_brand));

		// Choosing 快修店 limits the quoting shops to that type, which is why a single quote is
		// expected later.
		Upkeep.shopType(ui, R.id.buy_insurance_type_layout, "快修店");
		// today's first hour, then New Year's Day
		ui.findViewById(R.id.big_upkeep_date).performClick();
		// Confirming without moving the wheels keeps today's first hour.
		ui.monthView.getRootView().findViewById(R.id.big_keep_date_ok).performClick();
		assertEquals("12月31日  周四11:00", text(ui, R.id.big_upkeep_time));
		ui.findViewById(R.id.big_upkeep_date).performClick();
		// Item 1 on the day wheel is the next day, whose hour list starts at 9:00.
		ui.monthView.setCurrentItem(1);
		ui.monthView.getRootView().findViewById(R.id.big_keep_date_ok).performClick();
		assertEquals("1月1日  周五9:00", text(ui, R.id.big_upkeep_time));

		ui.findViewById(R.id.upkeep_note_layout).performClick();
		Accounts.pick(ui, KeepNoteUI.class, p -> {
			Accounts.type(p, R.id.keep_order_note, "下午到店");
			p.findViewById(R.id.public_title_right).performClick();
		});
		ui.findViewById(R.id.big_upkeep_ticket_layout).performClick();
		ui.findViewById(R.id.sending_btn).performClick();
		// Switching the invoice on and sending with an empty title is refused with this toast
		// before anything is posted.
		assertEquals("请输入发票抬头", ShadowToast.getTextOfLatestToast());
		Accounts.type(ui, R.id.upkeep_tickect_name, "北京某某科技有限公司");
		String no = Upkeep.send(ui);

		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// The new order number is also saved in the app's preferences under "orderNo".
		assertEquals(no, Accounts.prefs().getString("orderNo", ""));
		Map<String, Object> order = server.order(no);
		// 1 January 2027 at 9:00, the second date picked, in the server's stored format.
		assertEquals("2027-1-1   9:00:00", order.get("BookingTime"));
		assertEquals("下午到店", order.get("Remark"));
		assertEquals("北京某某科技有限公司", order.get("InvoiceInfo"));
		// The request title joins brand, series and model.
		assertEquals("宝马 宝马3系 2015款 320Li 时尚型", ((Map) order.get("_request")).get("generalcartitle"));
		List<String> lines = new ArrayList<>();
		// Each order line is rendered as item, then brand and title, to compare all five in one
		// string.
		for (Map line : (List<Map>) order.get("_lines")) lines.add(line.get("ServiceSubitemName") + ":" + line.get("FrimTitle") + " " + line.get("Title"));
		assertEquals("[机油:美孚 美孚1号, 机滤:曼牌 曼牌, 火花塞:博世 双铂金, 空气滤清器:滤芯 , 空调滤清器:滤芯 ]", lines.toString());
		// only the 快修店 of Beijing quotes: 40+398 (oil), 20+45 (filter), 30+30, 60+180 (spark plugs)
		List<Map> quotes = (List<Map>) order.get("_quotes");
		assertEquals(1, quotes.size());
		assertEquals("C1002", quotes.get(0).get("CrpNo"));
		// 40+398+20+45+30+30+60+180 gives 803.
		assertEquals(803L, quotes.get(0).get("TotalMoney"));
		// State 1 once a shop has quoted.
		assertEquals(1, order.get("State"));
	}

	@Test
	public void aRequestTheServerRefusesCanBeSentAgain() {
		CarServer server = TestServer.start();
		BigUpkeepUI ui = Upkeep.open(server, 1002, Calendar.getInstance());
		Upkeep.oil(ui, 0, 0, 0);
		Upkeep.filter(ui, 1, 0);
		// 不限 places no limit on the shop type.
		Upkeep.shopType(ui, R.id.buy_insurance_type_layout, "不限");
		server.reset(); // the account is unknown to the server now
		ui.findViewById(R.id.sending_btn).performClick();
		Accounts.waitToast("请先登录");
		// After the refusal the send button is clickable again, so the same request can be resent.
		assertTrue(ui.findViewById(R.id.sending_btn).isClickable());
	}

	@Test
	public void anEarlyMorningHourIsReadFromTodaysList() {
		Calendar night = Calendar.getInstance();
		// 02:00, before the 05:00 cut-off, so today's longer hour list applies.
		night.set(2026, Calendar.JUNE, 10, 2, 0);
		BigUpkeepUI ui = Upkeep.open(TestServer.start(), 1000, night);
		ui.findViewById(R.id.big_upkeep_date).performClick();
		// before 05:00 today's list (3:00 … 14:00) is longer than the nine hours of a full day
		((WheelView) ui.monthView.getRootView().findViewById(R.id.item_hour_view)).setCurrentItem(10);
		ui.monthView.getRootView().findViewById(R.id.big_keep_date_ok).performClick();
		assertEquals("6月10日  周三13:00", text(ui, R.id.big_upkeep_time));
	}
}
