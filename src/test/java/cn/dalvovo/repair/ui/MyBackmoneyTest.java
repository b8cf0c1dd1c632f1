/*
 * Checks the refunds screen from seeded data. A paid order is made through the app's own requests,
 * a refund is asked for and the test server settles it. The first list row must then show the
 * shop, the refund state, the service and the amount, and the empty-state layout must stay hidden.
 */
package cn.dalvovo.repair.ui;

import static cn.dalvovo.repair.ui.Accounts.PHONE;
import static cn.dalvovo.repair.ui.Accounts.text;
import static cn.dalvovo.repair.ui.OrderSeed.NET;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.RefundInfo;
import server.CarServer;

/** Mine tab → 我的退款: the user's refunds and how each went. */
@RunWith(RobolectricTestRunner.class)
public class MyBackmoneyTest {

	@Test
	public void listsARefundTheShopPaidBack() {
		CarServer server = Accounts.loggedIn();
		String no = OrderSeed.paidOrder(server);
		RefundInfo r = new RefundInfo();
		r.OrderNo = no;
		r.UserTel = PHONE;
		r.Reason = "不想修了";
		OrderSeed.call(cb -> NET.refund(r, cb));
		// The refund request alone leaves the refund open; server.refund with true settles it as
		// paid back, so the row is expected to read 退款成功.
		server.refund(no, true);

		// The screen is built only after both steps, so its first load already sees the settled
		// refund.
		MyBackmoneyUI ui = Robolectric.buildActivity(MyBackmoneyUI.class, new Intent()).setup().get();
		ListView list = (ListView) ui.findViewById(R.id.list);
		View row = Accounts.rows(list).getView(0, null, list);
		assertEquals("北京中关村奥迪4S店", text(row, R.id.money_factory_name));
		assertEquals("退款成功", text(row, R.id.money_pay_state));
		assertEquals("服务项目：钣金喷漆", text(row, R.id.money_project_name));
		assertEquals("退款金额：￥900", text(row, R.id.money_value));
		assertEquals(View.GONE, ui.findViewById(R.id.public_no_data_layout).getVisibility());
	}
}
