/*
 * Fills in and sends an insurance claim, then inspects the order the test server stored. An
 * account, a car and upkeep data are set up first. The screen loads the car and an address
 * asynchronously, so the test waits before it picks a place, a plate prefix from a wheel popup,
 * the plate number, a shop type and an insurer. A photo is taken through the grid, the toggles are
 * set and the info screen is checked. The sent fields, the photo URL, the remark and each shop's
 * quote are then compared. A second test checks that the address stays unchanged once the screen
 * is closed.
 */
package cn.dalvovo.repair.ui;

import static cn.dalvovo.repair.ui.Accounts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.dalvovo.Wheel.WheelView;
import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;
import cn.dalvovo.repair.adapter.PaintPositionAdapter;
import cn.dalvovo.repair.bean.PicInfo;
import server.CarServer;

/** 保险理赔 (home grid 1004): a claim with its accident photo, plate and insurer, sent (10014); what 直赔 means. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceClaimTest {

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Test
	public void aClaimWithItsPhotoGoesToTheInsurerAndTheCitysShops() {
		CarServer server = Accounts.loggedIn();
		Cars.added("奥迪", "奥迪A4L", "2015款 35 TFSI");
		Upkeep.known();
		InsuranceCompensation ui = Robolectric.buildActivity(InsuranceCompensation.class, new Intent().putExtra("num", 0)).setup().get();
		// A filled car field means the asynchronous load has finished; the address asserted next
		// is the one shown before the map choice replaces it.
		TestServer.waitFor(() -> !text(ui, R.id.insurance_car).isEmpty());
		assertEquals("北京市海淀区中关村大街27号", text(ui, R.id.insurance_address_text));
		ui.findViewById(R.id.insurance_map).performClick();
		Upkeep.place(ui, 2);

		ui.findViewById(R.id.insurance_card_layout).performClick();
		View wheel = ui.mPopupWindow.getContentView();
		((WheelView) wheel.findViewById(R.id.item_insurance_wheel_view)).setCurrentItem(2);
		wheel.findViewById(R.id.insureance_provice_ok).performClick();
		Accounts.type(ui, R.id.insurance_card_text, "A12345");
		Upkeep.shopType(ui, R.id.insurance_type_layout, "4S店");
		// Insurer index 1 sets both the name shown here and the insurancecode sent later.
		Upkeep.insurer(ui, R.id.insurance_commpay, 1);
		assertEquals("中国人保", text(ui, R.id.insurance_commpay_text));

		GridView grid = (GridView) ui.findViewById(R.id.insurance_grid);
		// the grid's list is edited on the main thread only (photo and add cell)
		List<Thread> editors = Upkeep.editors((PaintPositionAdapter) grid.getAdapter());
		// Position 0 with a null view is the grid's add cell, which starts taking a photo.
		grid.performItemClick(null, 0, 0);
		Upkeep.take(ui);
		List<PicInfo> pictures = ((PaintPositionAdapter) grid.getAdapter()).getList();
		// read from a copy: the screen's worker thread edits the list while this waits
		TestServer.waitFor(() -> Arrays.stream(pictures.toArray(new PicInfo[0])).anyMatch(p -> p != null && p.url != null));
		// Exactly two edits are expected, the photo and the add cell, and both must run on the
		// test's main thread.
		assertEquals(Collections.nCopies(2, Thread.currentThread()), editors);
		Accounts.type(ui, R.id.insurance_accdient_note, "追尾，后保险杠受损");
		ui.findViewById(R.id.inseurance_noneed).performClick();
		// off and on again: 接车 follows each tap
		ui.findViewById(R.id.inseurance_noneed).performClick();
		assertFalse(((ToggleButton) ui.findViewById(R.id.inseurance_need)).isChecked());
		// The third tap turns the first toggle back on, so the request carries needtakecar 1.
		ui.findViewById(R.id.inseurance_noneed).performClick();
		ui.findViewById(R.id.inseurance_pzfu_need).performClick();
		ui.findViewById(R.id.insurance_pzfu_info).performClick();
		assertEquals("什么是直赔服务", text(Accounts.next(ui, InsuranceInfoUI.class), R.id.public_title));

		// The returned order number is the key for reading the stored order from the server.
		String no = Upkeep.send(ui);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> order = server.order(no);
		Map<String, String> sent = (Map<String, String>) order.get("_request");
		// The fields are joined into one string, so a mismatch shows all of them at once.
		assertEquals("1004 沪A12345 PICC 中国人保 接车1 直赔1", sent.get("repairtype") + " " + sent.get("carno") + " " + sent.get("insurancecode")
				+ " " + sent.get("InsuranceName") + " 接车" + sent.get("needtakecar") + " 直赔" + sent.get("directservice"));
		assertEquals("海淀黄庄(北京市海淀区中关村大街与知春路交叉口) 39.9764,116.3177", sent.get("caraddress") + " " + sent.get("carlat") + "," + sent.get("carlon"));
		assertEquals(pictures.get(0).url, sent.get("imgs"));
		assertEquals("追尾，后保险杠受损", order.get("Remark"));
		// the 4S shops of Beijing answer; a claim has no price until the insurer settles it
		List<String> quotes = new ArrayList<>();
		// Each entry is a shop number plus the QuotePrice of its first line; both shops answer -1.
		for (Map q : (List<Map>) order.get("_quotes")) quotes.add(q.get("CrpNo") + ":" + ((List<Map>) q.get("_lines")).get(0).get("QuotePrice"));
		assertEquals("[C1001:-1, C1004:-1]", quotes.toString());
	}

	@Test
	public void leftBeforeAFixItStopsLocating() {
		Accounts.loggedIn();
		// The helper reports whether the address text changed after the screen closed; false is
		// expected.
		assertFalse(Upkeep.addressChangesAfterClosed(InsuranceCompensation.class, R.id.insurance_address_text));
	}
}
