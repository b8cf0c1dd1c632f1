/*
 * Exercises the paint request screen, PaintUI. open logs in, optionally adds a car and waits until
 * the car label is filled. photo goes through the add cell, the part picker and the photo step
 * until one more uploaded url appears. The main test sets the default time zone so the local clock
 * reads 01:xx, then fills address, shop type, time, note, invoice and six photos. It deletes one
 * photo and checks what the server stored and which shop quoted. Other tests cover the add cell's
 * flow, the first offered time after 13:00, locating after close, and refusals.
 */
package cn.dalvovo.repair.ui;

import static cn.dalvovo.repair.ui.Accounts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dalvovo.repair.R;
import cn.dalvovo.Wheel.WheelView;
import cn.dalvovo.repair.TestServer;
import cn.dalvovo.repair.adapter.PaintPositionAdapter;
import cn.dalvovo.repair.bean.PicInfo;
import cn.dalvovo.repair.util.LookBigImage;
import server.CarServer;

/** 钣金喷漆 (home grid 1003): a paint request with its photos, sent (10014) and quoted by the city's shops. */
@RunWith(RobolectricTestRunner.class)
public class PaintRequestTest {
	/**
	 * Captured per test instance so restore can put back whatever zone the test sets.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restore() {
		// TimeZone.setDefault is JVM-wide; without this, later tests would run on the shifted
		// clock.
		TimeZone.setDefault(zone);
	}

	/** PaintUI as the home grid opens it, for a logged-in user with an Audi (none when car is null), once its car request is answered. */
	static PaintUI open(CarServer server, String car) {
		// The given server is passed to Accounts.loggedIn, so the login, the car and the requests
		// all reach the one server the test inspects.
		Accounts.loggedIn(server);
		if (car != null) {
			Cars.added("奥迪", "奥迪A4L", car);
		}
		PaintUI ui = Robolectric.buildActivity(PaintUI.class, new Intent().putExtra("keepType", 1003).putExtra("num", 0)).setup().get();
		// With no car the wait ends at once; otherwise it waits for the car reply to fill the
		// label.
		TestServer.waitFor(() -> car == null || !text(ui, R.id.paint_car).isEmpty());
		return ui;
	}

	/**
	 * The grid adapter's own list: the photos plus, while the grid is not full, one entry with
	 * isHint set that acts as the add cell.
	 */
	static List<PicInfo> pictures(PaintUI ui) {
		return ((PaintPositionAdapter) ((GridView) ui.findViewById(R.id.paint_grid)).getAdapter()).getList();
	}

	/** The add cell, a damaged part, then a photo, once uploaded. */
	static void photo(PaintUI ui) {
		GridView grid = (GridView) ui.findViewById(R.id.paint_grid);
		// Counts photos before adding, so the wait below ends once one more entry has an uploaded
		// url.
		long taken = pictures(ui).stream().filter(p -> !p.isHint).count();
		// The add cell is the last entry, so it sits at size minus one.
		grid.performItemClick(null, pictures(ui).size() - 1, 0);
		Accounts.pick(ui, SelectPaintPosition.class, p -> p.findViewById(R.id.position_ico1).performClick());
		Upkeep.take(ui);
		// read from a copy: PaintUI's UpdatePic thread edits the list while this waits
		TestServer.waitFor(() -> Arrays.stream(pictures(ui).toArray(new PicInfo[0])).filter(p -> p != null && p.url != null).count() > taken);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Test
	public void aPaintRequestWithPhotosIsSentAndQuotedByTheCitysShops() {
		// 01:xx where the phone is: today offers 2:00 to 14:00
		int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// This gives an offset of 1 minus the UTC hour, folded into -12..+11. For UTC hour 20:
		// (1-20)%24 is -19, +36 is 17, %24 is 17, -12 is 5, so GMT+5 puts local time at 01:xx. The
		// +36 keeps the value positive, since Java's % keeps the dividend's sign.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", ((1 - utc) % 24 + 36) % 24 - 12)));
		CarServer server = TestServer.start();
		Upkeep.known();
		PaintUI ui = open(server, "2015款 35 TFSI");
		// The label joins brand and car name; the series 奥迪A4L is not part of it.
		assertEquals("奥迪 2015款 35 TFSI", text(ui, R.id.paint_car));
		assertEquals("北京市海淀区中关村大街27号", text(ui, R.id.paint_address_text));

		ui.findViewById(R.id.paint_map).performClick();
		// The picked place replaces the located address; its coordinates are what the request
		// carries at the end.
		Upkeep.place(ui, 2);
		assertEquals("海淀黄庄(北京市海淀区中关村大街与知春路交叉口)", text(ui, R.id.paint_address_text));

		// The shop type also limits which shops quote: only one 综合修理厂 in Beijing does, at the end.
		Upkeep.shopType(ui, R.id.paint_factory_type_layout, "综合修理厂");
		assertEquals("综合修理厂", text(ui, R.id.paint_factory_type));

		// today's last hour, then (reopened, the wheel still 13 hours) tomorrow, where the hour falls back to 9:00
		ui.findViewById(R.id.paint_time_layout).performClick();
		WheelView hours = (WheelView) ui.mPopupWindow.getContentView().findViewById(R.id.item_hour_view);
		// With the clock at 01:xx today runs 2:00 to 14:00, so index 12 is 2 plus 12, 14:00.
		hours.setCurrentItem(12);
		ui.mPopupWindow.getContentView().findViewById(R.id.big_keep_date_ok).performClick();
		assertTrue(text(ui, R.id.paint_time).endsWith("日14:00"));
		ui.findViewById(R.id.paint_time_layout).performClick();
		View popup = ui.mPopupWindow.getContentView();
		hours = (WheelView) popup.findViewById(R.id.item_hour_view);
		hours.setCurrentItem(13);
		// Today's hour wheel has 13 entries, indexes 0 to 12, so asking for 13 is expected to
		// leave it at 0.
		assertEquals(0, hours.getCurrentItem());
		hours.setCurrentItem(12);
		((WheelView) popup.findViewById(R.id.item_month_view)).setCurrentItem(1);
		popup.findViewById(R.id.big_keep_date_ok).performClick();
		// Moving the day wheel to tomorrow with the hour still at 12 must give 9:00, not 14:00.
		assertTrue(text(ui, R.id.paint_time).endsWith("9:00"));

		ui.findViewById(R.id.paint_note_layout).performClick();
		Accounts.pick(ui, KeepNoteUI.class, p -> {
			Accounts.type(p, R.id.keep_order_note, "左前门刮花");
			p.findViewById(R.id.public_title_right).performClick();
		});
		ui.findViewById(R.id.paint_note_layout).performClick();
		// Reopening the note screen must show the note saved from the first visit.
		assertEquals("左前门刮花", text(Accounts.next(ui, KeepNoteUI.class), R.id.keep_order_note));
		// Opening the invoice row reveals the title field typed into next.
		ui.findViewById(R.id.paint_ticket_layout).performClick();
		Accounts.type(ui, R.id.paint_tickect_name, "北京某某科技有限公司");

		// six photos fill the grid; deleting one brings the add cell back, and only the five left go
		List<Thread> editors = Upkeep.editors((PaintPositionAdapter) ((GridView) ui.findViewById(R.id.paint_grid)).getAdapter());
		for (int i = 0; i < 6; i++) {
			photo(ui);
		}
		// six photos and five add cells, each put in the grid's list on the main thread
		assertEquals(Collections.nCopies(11, Thread.currentThread()), editors);
		// Six photos fill the grid, so no add cell is left.
		assertEquals(6, pictures(ui).size());
		assertTrue(pictures(ui).stream().noneMatch(p -> p.isHint));
		List<String> kept = new ArrayList<>();
		// Photo 0 is deleted next, so these five urls, in this order, are what the sent imgs field
		// must join with commas.
		for (PicInfo p : pictures(ui).subList(1, 6)) kept.add(p.url);
		GridView grid = (GridView) ui.findViewById(R.id.paint_grid);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_paint_del).performClick();
		// With five photos the add cell returns as the last entry, index 5.
		assertTrue(pictures(ui).get(5).isHint);
		grid.performItemClick(null, 1, 0);
		// Tapping photo 1 starts LookBigImage with every photo's path in the datas bundle; index 1
		// of imgs must be the tapped photo.
		Intent look = shadowOf(ui).getNextStartedActivity();
		assertEquals(pictures(ui).get(1).path, look.getBundleExtra("datas").getStringArray("imgs")[1]);
		Gallery big = (Gallery) Robolectric.buildActivity(LookBigImage.class, look).setup().get().findViewById(R.id.mygallery);
		// The gallery holds the five photos and opens on the tapped one.
		assertEquals("5 1", big.getCount() + " " + big.getSelectedItemPosition());

		String no = Upkeep.send(ui);
		// The request is stored as sent only after its reply shows 提交成功.
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> order = server.order(no);
		Map<String, String> sent = (Map<String, String>) order.get("_request");
		// The stored address and coordinates are those of the picked place, not the located one.
		assertEquals("海淀黄庄(北京市海淀区中关村大街与知春路交叉口) 39.9764,116.3177", sent.get("caraddress") + " " + sent.get("carlat") + "," + sent.get("carlon"));
		// The booking keeps the tomorrow, 9:00 choice made above.
		assertTrue(sent.get("bookingtime").endsWith(" 9:00:00"));
		assertEquals("左前门刮花 北京某某科技有限公司", order.get("Remark") + " " + order.get("InvoiceInfo"));
		assertEquals(String.join(",", kept), sent.get("imgs"));
		// the city code saved with the position: only the 综合修理厂 of Beijing (131) quotes, at its paint price
		List<Map> quotes = (List<Map>) order.get("_quotes");
		// The city code comes from the picked place, and the only shop that quotes is C1003, at
		// 700.
		assertEquals("131 C1003 700", sent.get("bdcityid") + " " + quotes.get(0).get("CrpNo") + " " + quotes.get(0).get("TotalMoney"));
		assertEquals(1, quotes.size());
	}

	@Test
	public void theAddCellAsksForTheDamagedPartThenThePhotoAndItsBackArrowLeaves() {
		// No car is added, so the grid starts empty and its add cell is position 0.
		PaintUI ui = open(TestServer.start(), null);
		GridView grid = (GridView) ui.findViewById(R.id.paint_grid);
		grid.performItemClick(null, 0, 0);
		// Leaving the part picker by its back arrow must start no photo step.
		SelectPaintPosition parts = Accounts.pick(ui, SelectPaintPosition.class, p -> p.findViewById(R.id.main_position).performClick());
		assertEquals("选择受损部位", text(parts, R.id.public_title));
		assertNull(shadowOf(ui).getNextStartedActivity());
		grid.performItemClick(null, 0, 0);
		// Picking a part this time returns it and goes on to ChoosePicUI.
		parts = Accounts.pick(ui, SelectPaintPosition.class, p -> p.findViewById(R.id.position_ico5).performClick());
		assertEquals("位置4", shadowOf(parts).getResultIntent().getStringExtra("position"));
		ChoosePicUI photo = Accounts.next(ui, ChoosePicUI.class);
		// a picture the media store does not hold (no row, no path): the loading dialog closes, the screen stays
		photo.findViewById(R.id.pic_from_os).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// The failed lookup must close the loading dialog while the photo screen stays open.
		TestServer.waitFor(() -> !loading.isShowing());
		assertFalse(photo.isFinishing());
	}

	/** The time PaintUI offers first when its clock is at 15:00 on that day, confirmed as it stands. */
	private static String defaultTime(int year, int month, int day) throws ReflectiveOperationException {
		// buildActivity only constructs the activity, so its cal field can be replaced before
		// setup runs onCreate, which reads it.
		ActivityController<PaintUI> screen = Robolectric.buildActivity(PaintUI.class, new Intent().putExtra("keepType", 1003).putExtra("num", 0));
		Calendar at = Calendar.getInstance();
		// Only the date, hour and minute are set; 15:00 is past 13:00, where the first offer moves
		// to the next day.
		at.set(year, month, day, 15, 0);
		Field clock = PaintUI.class.getDeclaredField("cal");
		clock.setAccessible(true);
		clock.set(screen.get(), at);
		PaintUI ui = screen.setup().get();
		ui.findViewById(R.id.paint_time_layout).performClick();
		// OK is pressed without moving the wheels, so the label shows the first offered time.
		ui.mPopupWindow.getContentView().findViewById(R.id.big_keep_date_ok).performClick();
		return text(ui, R.id.paint_time);
	}

	@Test
	public void afterOnePmTheFirstTimeIsOnTheNextCalendarDay() throws ReflectiveOperationException {
		Accounts.loggedIn();
		// 30 April at 15:00 gives 1 May 9:00; 31 December gives 1 January 9:00, the day rolling
		// over the month and the year.
		assertEquals("5月1日9:00", defaultTime(2026, Calendar.APRIL, 30));
		assertEquals("1月1日9:00", defaultTime(2026, Calendar.DECEMBER, 31));
	}

	@Test
	public void leftBeforeAFixItStopsLocating() {
		Accounts.loggedIn();
		// The helper reports whether the address label still changes once the screen is closed; it
		// must not.
		assertFalse(Upkeep.addressChangesAfterClosed(PaintUI.class, R.id.paint_address_text));
	}

	@Test
	public void aRequestWithoutACarAnAddressOrATimeIsRefused() {
		PaintUI ui = open(TestServer.start(), null);
		// With no car the send is refused first, before address or time are checked.
		ui.findViewById(R.id.sending_btn).performClick();
		assertEquals("请选择您的爱车", ShadowToast.getTextOfLatestToast());
		Cars.added("奥迪", "奥迪A4L", "2015款 35 TFSI");
		Cars.pickCar(ui, R.id.paint_my_car, 1);
		assertEquals("奥迪 2015款 35 TFSI", text(ui, R.id.paint_car));
		ui.findViewById(R.id.sending_btn).performClick();
		// A car alone is not enough: with no address picked the location message is shown.
		assertEquals("定位失败\n请点击地址列表项输入您的地址", ShadowToast.getTextOfLatestToast());
		// nor without a time confirmed: the popup closed by a tap outside leaves none
		ui.findViewById(R.id.paint_map).performClick();
		Upkeep.place(ui, 1);
		ui.findViewById(R.id.paint_time_layout).performClick();
		// Clicking the content view rather than OK closes the popup without confirming a time.
		ui.mPopupWindow.getContentView().performClick();
		ui.findViewById(R.id.sending_btn).performClick();
		assertEquals("请选择您到店的时间", ShadowToast.getTextOfLatestToast());
	}
}
