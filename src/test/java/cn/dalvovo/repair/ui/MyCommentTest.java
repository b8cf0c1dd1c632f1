/*
 * Checks the comments screen. OrderSeed.commented pays, finishes, confirms and comments an order,
 * a follow-up is added through the app's request, and the first row must carry the grade label,
 * star rating, one part score, the text and the follow-up with its prefix.
 */
package cn.dalvovo.repair.ui;

import static cn.dalvovo.repair.ui.Accounts.PHONE;
import static cn.dalvovo.repair.ui.Accounts.text;
import static cn.dalvovo.repair.ui.OrderSeed.NET;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dalvovo.repair.R;

/** Mine tab → 我的评论: the user's comments with grade, stars, text and follow-up. */
@RunWith(RobolectricTestRunner.class)
public class MyCommentTest {

	@Test
	public void listsTheCommentWithItsFollowUp() {
		// OrderSeed.comment fills grade, score, Score1, Score2, Score3 from these marks in order:
		// grade 1, score 2, Score1 2, Score2 3, Score3 1. The row is then expected to show 差评, two
		// stars and 专业：3分, the only mark equal to 3 being Score2.
		String no = OrderSeed.commented(Accounts.loggedIn(), "等了很久", 1, 2, 2, 3, 1);
		OrderSeed.call(cb -> NET.commentAppend(no, PHONE, "后来补漆了", cb));

		MyCommentUI ui = Robolectric.buildActivity(MyCommentUI.class, new Intent()).setup().get();
		ListView list = (ListView) ui.findViewById(R.id.list);
		View row = Accounts.rows(list).getView(0, null, list);
		assertEquals("服务项目：钣金喷漆", text(row, R.id.comment_project));
		assertEquals("北京中关村奥迪4S店", text(row, R.id.comment_factory_name));
		assertEquals("差评", text(row, R.id.mine_comment_type));
		assertEquals(2f, ((RatingBar) row.findViewById(R.id.mine_comment_rating)).getRating(), 0.01f);
		assertEquals("专业：3分", text(row, R.id.mine_comment_skil_rating));
		assertEquals("等了很久", text(row, R.id.comment_str));
		assertEquals("[追评]后来补漆了", text(row, R.id.comment_append_str));
	}
}
