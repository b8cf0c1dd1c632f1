/*
 * Checks commenting a finished order. The done tab's first row opens OrderCommentUI. A send while
 * the server is unreachable must show the network message and leave OK usable; the resend must
 * store the grade, four scores and text. The row then offers the follow-up, and a second comment
 * on the same order is refused.
 */
package cn.dalvovo.repair.ui;

import static cn.dalvovo.repair.ui.Accounts.PHONE;
import static cn.dalvovo.repair.ui.Accounts.text;
import static cn.dalvovo.repair.ui.OrderSeed.NET;
import static cn.dalvovo.repair.ui.OrderSeed.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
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
import server.CarServer;

/** Commenting a finished order: grade, four star rows and text, once. */
@RunWith(RobolectricTestRunner.class)
public class OrderCommentTest {

	@Test
	@SuppressWarnings("unchecked")
	public void aFinishedOrderIsCommentedOnceAndThenOffersTheFollowUp() {
		CarServer server = Accounts.loggedIn();
		OrderSeed.order(server, 6);
		MyOrderUI orders = OrderSeed.myOrders();
		MyOrderAdapter rows = OrderSeed.rows(orders, null);
		orders.findViewById(R.id.order_pay_wait_pay).performClick();
		rows = OrderSeed.rows(orders, rows);
		// order_btn1 on the state-6 row opens the comment screen; the same intent is reused for
		// both attempts.
		Intent intent = OrderSeed.tap(orders, rows, 0, R.id.order_btn1);
		// sent while the server can't be reached: a message, and the button works again
		TestServer.reachable(false);
		// comment() already fills the screen and presses OK, so the failure toast comes from that
		// press.
		View ok = comment(intent).findViewById(R.id.comment_ok);
		Accounts.waitToast("网络请求失败");
		TestServer.reachable(true);
		// OK must be clickable again after the failure, or the retry below would do nothing.
		assertTrue(ok.isClickable());
		ok.performClick();
		Accounts.waitToast("评论成功");
		CommentInfo saved = ((List<CommentInfo>) call(cb -> NET.getMyComment(1, 10, PHONE, cb)).getData()).get(0);
		// The values follow comment()'s clicks: comment_middle_layout gives grade 2, commet_sum_4
		// score 4, comment_service_5 Score1 5, comment_skil_3 Score2 3 and comment_room_2 Score3
		// 2.
		assertEquals("2 4 5 3 2 换油很快", saved.Grade + " " + saved.Score + " " + saved.Score1 + " " + saved.Score2 + " " + saved.Score3 + " " + saved.Comment);
		assertEquals("我要追评", text(rows.getView(0, null, (ListView) orders.findViewById(R.id.list)), R.id.order_btn1));

		// A second screen on the same order, filled and sent the same way, must be refused.
		comment(intent);
		Accounts.waitToast("您已经已评论过了哟");
	}

	/**
	 * Opens the comment screen for intent, taps the grade and one star in each of the four rows,
	 * types the text and presses OK. It returns the screen so its OK button can be pressed again.
	 */
	private static OrderCommentUI comment(Intent intent) {
		OrderCommentUI ui = Robolectric.buildActivity(OrderCommentUI.class, intent).setup().get();
		for (int id : new int[] {R.id.comment_middle_layout, R.id.commet_sum_4, R.id.comment_service_5, R.id.comment_skil_3, R.id.comment_room_2})
			ui.findViewById(id).performClick();
		Accounts.type(ui, R.id.comment_str_edt, "换油很快");
		ui.findViewById(R.id.comment_ok).performClick();
		return ui;
	}
}
