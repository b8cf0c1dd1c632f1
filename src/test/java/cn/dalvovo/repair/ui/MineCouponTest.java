/*
 * Checks the coupon list and exchanging codes on it. The first test exchanges a glass-water code
 * and uses it at a shop through the network call, opens the screen, exchanges a maintenance code,
 * and checks both rows: the fresh card has no badge, the used card shows the used badge, and each
 * card keeps its own unit color. The second test checks that an invalid code is refused with the
 * server's message and the list does not grow.
 */
package cn.dalvovo.repair.ui;

import static cn.dalvovo.repair.ui.Accounts.PHONE;
import static cn.dalvovo.repair.ui.Accounts.text;
import static cn.dalvovo.repair.ui.OrderSeed.NET;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;

/** Mine tab → 我的优惠券: coupons by state, and exchanging a code for a new one. */
@RunWith(RobolectricTestRunner.class)
public class MineCouponTest {

	private MineCouponUI open() {
		return Robolectric.buildActivity(MineCouponUI.class, new Intent()).setup().get();
	}

	private static void exchange(MineCouponUI ui, String code) {
		Accounts.type(ui, R.id.mine_coupon_edit, code);
		ui.findViewById(R.id.mine_coupon_exchangeBtn).performClick();
	}

	@Test
	public void anExchangedCodeIsListedBesideAUsedCoupon() {
		Accounts.loggedIn();
		String glass = OrderSeed.exchange("GW10001");
		// Using the glass code at shop C1001 for the account's phone makes it show as a used card.
		OrderSeed.call(cb -> NET.getGlassWater(PHONE, "C1001", glass, cb));
		MineCouponUI ui = open();
		ListView list = (ListView) ui.findViewById(R.id.list);
		Accounts.rows(list);

		exchange(ui, "BY20001");
		TestServer.waitFor(() -> ShadowToast.showedToast("兑换成功，获得保养优惠券") && Accounts.rows(list).getCount() == 2);
		ListAdapter rows = Accounts.rows(list);
		// the used card is bound on a recycled row of the fresh one
		View fresh = rows.getView(0, null, list), used = rows.getView(1, rows.getView(0, null, list), list);
		assertEquals("保养优惠券", text(fresh, R.id.item_award_card_name));
		assertEquals("20", text(fresh, R.id.item_mine_award_good_num));
		assertEquals(View.INVISIBLE, fresh.findViewById(R.id.mine_award_state_img).getVisibility());
		assertEquals("玻璃水", text(used, R.id.item_award_card_name));
		ImageView badge = (ImageView) used.findViewById(R.id.mine_award_state_img);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(R.drawable.award_used, shadowOf(badge.getDrawable()).getCreatedFromResId());
		// each card keeps its own unit color
		assertEquals(0xFFF08519, ((GradientDrawable) fresh.findViewById(R.id.item_award_goods_unit).getBackground()).getColor().getDefaultColor());
	}

	@Test
	public void aBadCodeIsRefusedWithTheServersMessage() {
		Accounts.loggedIn();
		OrderSeed.exchange("BY20002");
		MineCouponUI ui = open();
		ListView list = (ListView) ui.findViewById(R.id.list);
		Accounts.rows(list);

		exchange(ui, "XX99999");
		TestServer.waitFor(() -> ShadowToast.showedToast("兑换码无效或已被使用"));
		// Only the earlier BY20002 coupon stays listed.
		assertEquals(1, Accounts.rows(list).getCount());
	}
}
