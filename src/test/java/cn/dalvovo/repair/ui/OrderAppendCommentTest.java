package cn.dalvovo.repair.ui;

import static cn.dalvovo.repair.ui.MineSeed.NET;
import static cn.dalvovo.repair.ui.MineSeed.TEL;
import static cn.dalvovo.repair.ui.MineSeed.call;
import static cn.dalvovo.repair.ui.MineSeed.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.adapter.MyOrderAdapter;
import cn.dalvovo.repair.bean.CommentInfo;
import server.CarServer;

/** The follow-up comment on a commented order, after which the order can be deleted. */
@RunWith(RobolectricTestRunner.class)
public class OrderAppendCommentTest {

	@Test
	@SuppressWarnings("unchecked")
	public void addsTheFollowUpAndThenOffersDelete() {
		CarServer server = MineSeed.login();
		String no = OrderSeed.order(server, 6);
		CommentInfo first = new CommentInfo();
		first.OrderNo = no;
		first.Comment = "不错";
		call(cb -> NET.commitOrder(first, cb));
		MyOrderUI orders = OrderSeed.myOrders();
		MyOrderAdapter rows = OrderSeed.rows(orders, null);
		orders.findViewById(R.id.order_pay_wait_pay).performClick();
		rows = OrderSeed.rows(orders, rows);
		OrderAppendComment ui = Robolectric.buildActivity(OrderAppendComment.class, OrderSeed.tap(orders, rows, 0, R.id.order_btn1)).setup().get();
		((EditText) ui.findViewById(R.id.comment_append)).setText("一个月后车况良好");
		ui.findViewById(R.id.comment_append_ok).performClick();
		Accounts.waitToast("追加评价成功");
		assertTrue(ui.isFinishing());
		assertEquals("一个月后车况良好", ((List<CommentInfo>) call(cb -> NET.getMyComment(1, 10, TEL, cb)).getData()).get(0).appendComment);

		assertEquals("删除订单", text(rows.getView(0, null, (ListView) orders.findViewById(R.id.list)), R.id.order_btn1));
		OrderSeed.tap(orders, rows, 0, R.id.order_btn1);
		Accounts.waitToast("订单已删除");
		assertEquals(8, server.order(no).get("State"));
	}
}
