/*
 * Exchanges a gift code for the logged-in user and claims it at shop C1002 through
 * NET.getGlassWater. It then opens GetGlassWaterUI, whose first row for the used code reads 查看 and
 * opens AwardGetOkUI. That screen shows the code at once, fills in the shop's name and address
 * after looking up the shop by its number, and dials the shop's phone.
 */
package cn.dalvovo.repair.ui;

import static cn.dalvovo.repair.ui.Accounts.PHONE;
import static cn.dalvovo.repair.ui.Accounts.text;
import static cn.dalvovo.repair.ui.OrderSeed.NET;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;

/** 兑换奖品 → a used code → 领取详情: the shop where it was claimed, fetched by its number, and a call to it. */
@RunWith(RobolectricTestRunner.class)
public class AwardGetOkTest {

	@Test
	public void aUsedCodeShowsTheShopItWasClaimedAt() {
		Accounts.loggedIn();
		String code = OrderSeed.exchange("GW10001");
		OrderSeed.call(cb -> NET.getGlassWater(PHONE, "C1002", code, cb));
		GetGlassWaterUI glass = Robolectric.buildActivity(GetGlassWaterUI.class, new Intent()).setup().get();
		ListView list = (ListView) glass.findViewById(R.id.receive_water_list);
		View row = Accounts.rows(list).getView(0, null, list);
		assertEquals("查看", text(row, R.id.award_ok_view));
		row.performClick();

		AwardGetOkUI ui = Accounts.next(glass, AwardGetOkUI.class);
		assertEquals(code, text(ui, R.id.get_award_num));
		// The shop name arrives only after the lookup, so the test waits for it; the address is
		// read after that wait.
		TestServer.waitFor(() -> "海淀黄庄快修店".equals(text(ui, R.id.get_awrad_factory_name)));
		assertEquals("北京市海淀区知春路6号", text(ui, R.id.get_award_address));

		ui.findViewById(R.id.get_award_to_phone).performClick();
		Intent dial = shadowOf(ui).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-62510002", dial.getDataString());
	}
}
