/*
 * Redeems a code on the glass-water screen and follows the new row to the nearby-shop screen. A
 * coupon of another type is exchanged first, so the empty-count text shows that the screen lists
 * only glass-water codes. The counts load from the server after setup, so the test waits for them
 * before typing.
 */
package cn.dalvovo.repair.ui;

import static cn.dalvovo.repair.ui.Accounts.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;
import cn.dalvovo.repair.bean.CodeInfo;

/** Home banner → 兑换奖品: redeeming a glass-water code; an unused code leads to the nearby shops. */
@RunWith(RobolectricTestRunner.class)
public class GetGlassWaterTest {

	@Test
	public void aRedeemedCodeIsListedAmongTheGlassWaterCodesOnly() {
		Accounts.loggedIn();
		OrderSeed.exchange("BY20001"); // a coupon of another type, which this screen does not list
		GetGlassWaterUI ui = Robolectric.buildActivity(GetGlassWaterUI.class, new Intent()).setup().get();
		TextView count = (TextView) ui.findViewById(R.id.receive_water_card_num);
		// Both the empty-state text and the surplus figure must arrive before the input is used.
		TestServer.waitFor(() -> "您还没有玻璃水券哦".equals(count.getText().toString())
				&& "500".equals(text(ui, R.id.receive_water_surplus2)));

		Accounts.type(ui, R.id.receive_water_input, "GW10002");
		ui.findViewById(R.id.receive_water_btn).performClick();
		// The toast and the list refresh are awaited together because they can arrive at different
		// times.
		TestServer.waitFor(() -> ShadowToast.showedToast("兑换成功，获得玻璃水") && !count.getText().toString().startsWith("您"));
		assertEquals("1", count.getText().toString());
		ListView list = (ListView) ui.findViewById(R.id.receive_water_list);
		// A null convert view makes the adapter inflate a fresh row, and that row is what gets
		// clicked.
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("领取", text(row, R.id.award_ok_view));

		row.performClick();
		Intent near = Accounts.started(ui, AwardNearFactoryGetGoodsUI.class);
		// The started intent must carry the clicked item's code number under the "code" extra.
		assertEquals(((CodeInfo) list.getAdapter().getItem(0)).No, near.getStringExtra("code"));
	}
}
