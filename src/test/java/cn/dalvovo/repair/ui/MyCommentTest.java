package cn.dalvovo.repair.ui;

import static cn.dalvovo.repair.ui.MineSeed.NET;
import static cn.dalvovo.repair.ui.MineSeed.TEL;
import static cn.dalvovo.repair.ui.MineSeed.text;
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
import cn.dalvovo.repair.bean.CommentInfo;
import server.CarServer;

/** Mine tab → 我的评论: the user's comments with grade, stars, text and follow-up. */
@RunWith(RobolectricTestRunner.class)
public class MyCommentTest {

	@Test
	public void listsTheCommentWithItsFollowUp() {
		CarServer server = MineSeed.login();
		String no = MineSeed.paidOrder(server);
		server.advance(no, 5, "喷漆完成");
		MineSeed.call(cb -> NET.cancelOrder(no, "6", cb));
		CommentInfo c = new CommentInfo();
		c.OrderNo = no;
		c.Grade = 1;
		c.Score = 2;
		c.Score1 = 2;
		c.Score2 = 3;
		c.Score3 = 1;
		c.Comment = "等了很久";
		MineSeed.call(cb -> NET.commitOrder(c, cb));
		MineSeed.call(cb -> NET.commentAppend(no, TEL, "后来补漆了", cb));

		MyCommentUI ui = Robolectric.buildActivity(MyCommentUI.class, new Intent()).setup().get();
		ListView list = (ListView) ui.findViewById(R.id.list);
		View row = MineSeed.rows(list).getView(0, null, list);
		assertEquals("服务项目：钣金喷漆", text(row, R.id.comment_project));
		assertEquals("北京中关村奥迪4S店", text(row, R.id.comment_factory_name));
		assertEquals("差评", text(row, R.id.mine_comment_type));
		assertEquals(2f, ((RatingBar) row.findViewById(R.id.mine_comment_rating)).getRating(), 0.01f);
		assertEquals("专业：3分", text(row, R.id.mine_comment_skil_rating));
		assertEquals("等了很久", text(row, R.id.comment_str));
		assertEquals("[追评]后来补漆了", text(row, R.id.comment_append_str));
	}
}
