/*
 * Checks the follow-up comment. A finished order (state 6) is commented, and the done tab's first
 * row opens OrderAppendComment from button 1. A send fails while the server is unreachable; the
 * resend must succeed, close the screen, and come back from the comments request. Afterwards the
 * row's button 1 is expected to read 删除订单.
 */
package cn.dalvovo.repair.ui;

import static cn.dalvovo.repair.ui.Accounts.PHONE;
import static cn.dalvovo.repair.ui.Accounts.text;
import static cn.dalvovo.repair.ui.OrderSeed.NET;
import static cn.dalvovo.repair.ui.OrderSeed.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;
import cn.dalvovo.repair.adapter.MyOrderAdapter;
import cn.dalvovo.repair.bean.CommentInfo;

/** The follow-up comment on a commented order, after which the order offers delete. */
@RunWith(RobolectricTestRunner.class)
public class OrderAppendCommentTest {

	@Test
	@SuppressWarnings("unchecked")
	public void addsTheFollowUpAndThenOffersDelete() {
		OrderSeed.comment(OrderSeed.order(Accounts.loggedIn(), 6), "不错");
		MyOrderUI orders = OrderSeed.myOrders();
		MyOrderAdapter rows = OrderSeed.rows(orders, null);
		// This tab switch shows state-6 orders, where the commented order sits; rows is then
		// refetched for the reloaded list.
		orders.findViewById(R.id.order_pay_wait_pay).performClick();
		rows = OrderSeed.rows(orders, rows);
		OrderAppendComment ui = Robolectric.buildActivity(OrderAppendComment.class, OrderSeed.tap(orders, rows, 0, R.id.order_btn1)).setup().get();
		Accounts.type(ui, R.id.comment_append, "一个月后车况良好");
		TestServer.reachable(false);
		ui.findViewById(R.id.comment_append_ok).performClick();
		Accounts.waitToast("网络请求失败");
		TestServer.reachable(true);
		ui.findViewById(R.id.comment_append_ok).performClick();
		Accounts.waitToast("追加评价成功");
		assertTrue(ui.isFinishing());
		// Page 1 of size 10 holds the one comment, so index 0 is the order's comment with its
		// follow-up.
		assertEquals("一个月后车况良好", ((List<CommentInfo>) call(cb -> NET.getMyComment(1, 10, PHONE, cb)).getData()).get(0).appendComment);

		assertEquals("删除订单", text(rows.getView(0, null, (ListView) orders.findViewById(R.id.list)), R.id.order_btn1));
	}
}
