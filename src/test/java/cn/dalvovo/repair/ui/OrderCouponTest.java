/*
 * Checks the coupon picker for an order. Two codes are exchanged and the screen opens with the
 * newer coupon preselected, as PayUI passes it. The newer coupon is listed first and marked.
 * Tapping the other row must move the single mark to it, and OK must return that coupon's code,
 * type name and cost with RESULT_OK.
 */
package cn.dalvovo.repair.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.MineCouponBean;

/** Choosing a coupon for an order: one row selected at a time, the choice returned. */
@RunWith(RobolectricTestRunner.class)
public class OrderCouponTest {

	@Test
	public void oneCouponIsSelectedAtATimeAndTheChoiceIsReturned() {
		Accounts.loggedIn();
		// exchange reads the newest coupon right after each exchange, so the two calls yield the
		// two distinct coupon numbers.
		String older = OrderSeed.exchange("BY20001"), newer = OrderSeed.exchange("BY20002");
		// as PayUI opens it once a coupon was chosen
		Intent intent = new Intent().putExtra("code", newer).putExtra("repairType", 1002);
		OrderCouponUI ui = Robolectric.buildActivity(OrderCouponUI.class, intent).setup().get();
		ListView list = (ListView) ui.findViewById(R.id.list);
		ListAdapter rows = Accounts.rows(list);
		// The older coupon at index 1 shows the list runs newest first.
		assertEquals(older, ((MineCouponBean) rows.getItem(1)).No);
		assertEquals(R.drawable.public_pay_selected, icon(rows, list, 0));
		assertEquals(R.drawable.public_select, icon(rows, list, 1));

		// List position 2 selects adapter row 1: positions run one ahead of the indexes from
		// Accounts.rows.
		list.performItemClick(null, 2, 2);
		assertEquals(R.drawable.public_select, icon(rows, list, 0));
		assertEquals(R.drawable.public_pay_selected, icon(rows, list, 1));
		ui.findViewById(R.id.orderCouponOk).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(ui).getResultCode());
		Intent chosen = shadowOf(ui).getResultIntent();
		assertEquals(older, chosen.getStringExtra("code"));
		assertEquals("保养优惠券", chosen.getStringExtra("typeName"));
		assertEquals(20, chosen.getIntExtra("cost", 0));
	}

	/**
	 * Binds row i from scratch each call, so the icon reflects the adapter's current selection. It
	 * returns the drawable resource that icon was made from.
	 */
	private static int icon(ListAdapter rows, ListView list, int i) {
		ImageView v = (ImageView) rows.getView(i, null, list).findViewById(R.id.item_select_ico);
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}
}
