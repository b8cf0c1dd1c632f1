package cn.dalvovo.repair.ui;

import static cn.dalvovo.repair.ui.MineSeed.NET;
import static cn.dalvovo.repair.ui.MineSeed.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;
import cn.dalvovo.repair.bean.CommentInfo;
import server.CarServer;

/** A shop's page (FactoryHome): profile, photos, comments, calling it, and saving it as a favourite. */
@RunWith(RobolectricTestRunner.class)
public class ShopHomeTest {

	@Test
	public void showsTheShopAndSavesItAsAFavourite() {
		CarServer server = MineSeed.login();
		String no = MineSeed.paidOrder(server);
		server.advance(no, 5, "喷漆完成");
		MineSeed.call(cb -> NET.cancelOrder(no, "6", cb));
		CommentInfo c = new CommentInfo();
		c.OrderNo = no;
		c.Grade = 3;
		c.Score = c.Score1 = c.Score2 = c.Score3 = 5;
		c.Comment = "漆面很平";
		MineSeed.call(cb -> NET.commitOrder(c, cb));

		FactoryHome ui = Robolectric.buildActivity(FactoryHome.class,
				new Intent().putExtra("factoryName", "北京中关村奥迪4S店").putExtra("factoryNo", "C1001")).setup().get();
		View page = ui.getWindow().getDecorView();
		TestServer.waitFor(() -> !text(page, R.id.home_name).isEmpty());
		assertEquals("店铺负责人：王建国", text(page, R.id.store_boss));
		assertEquals("北京市海淀区中关村大街35号", text(page, R.id.factory_home_address));
		ListView photos = (ListView) ui.findViewById(R.id.store_home_pic_list);
		assertEquals(2, MineSeed.rows(photos).getCount());
		ListView comments = (ListView) ui.findViewById(R.id.store_home_comment_list);
		View comment = MineSeed.rows(comments).getView(0, null, comments);
		assertEquals("漆面很平", text(comment, R.id.home_comment_str));
		assertEquals("服务项目：钣金喷漆", text(comment, R.id.home_project));

		ui.findViewById(R.id.home_phone_layout).performClick();
		assertEquals("tel:010-62510001", shadowOf(ui).getNextStartedActivity().getDataString());
		ui.findViewById(R.id.home_fav).performClick();
		TestServer.waitFor(() -> ShadowToast.showedToast("收藏成功"));
		MyFavUI fav = Robolectric.buildActivity(MyFavUI.class, new Intent()).setup().get();
		ListView favs = (ListView) fav.findViewById(R.id.list);
		assertEquals("北京中关村奥迪4S店", text(MineSeed.rows(favs).getView(0, null, favs), R.id.fav_factory_name));
	}
}
