/*
 * Seeds a comment for a logged-in user, opens shop C1001's page and checks its profile, two
 * photos, and the comment with its service. It then checks the dial intent, and that saving the
 * shop as a favourite makes it the first row of MyFavUI.
 */
package cn.dalvovo.repair.ui;

import static cn.dalvovo.repair.ui.Accounts.text;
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

/** A shop's page (FactoryHome): profile, photos, comments, calling it, and saving it as a favourite. */
@RunWith(RobolectricTestRunner.class)
public class ShopHomeTest {

	@Test
	public void showsTheShopAndSavesItAsAFavourite() {
		OrderSeed.commented(Accounts.loggedIn(), "漆面很平", 3, 5, 5, 5, 5);

		FactoryHome ui = Robolectric.buildActivity(FactoryHome.class,
				new Intent().putExtra("factoryName", "北京中关村奥迪4S店").putExtra("factoryNo", "C1001")).setup().get();
		// home_name stays empty until the profile arrives, so every later check waits on it.
		TestServer.waitFor(() -> !text(ui, R.id.home_name).isEmpty());
		assertEquals("店铺负责人：王建国", text(ui, R.id.store_boss));
		assertEquals("北京市海淀区中关村大街35号", text(ui, R.id.factory_home_address));
		ListView photos = (ListView) ui.findViewById(R.id.store_home_pic_list);
		assertEquals(2, Accounts.rows(photos).getCount());
		ListView comments = (ListView) ui.findViewById(R.id.store_home_comment_list);
		View comment = Accounts.rows(comments).getView(0, null, comments);
		assertEquals("漆面很平", text(comment, R.id.home_comment_str));
		assertEquals("服务项目：钣金喷漆", text(comment, R.id.home_project));

		ui.findViewById(R.id.home_phone_layout).performClick();
		assertEquals("tel:010-62510001", shadowOf(ui).getNextStartedActivity().getDataString());
		ui.findViewById(R.id.home_fav).performClick();
		// The 收藏成功 toast confirms the favourite was saved before MyFavUI loads its list.
		TestServer.waitFor(() -> ShadowToast.showedToast("收藏成功"));
		MyFavUI fav = Robolectric.buildActivity(MyFavUI.class, new Intent()).setup().get();
		ListView favs = (ListView) fav.findViewById(R.id.list);
		assertEquals("北京中关村奥迪4S店", text(Accounts.rows(favs).getView(0, null, favs), R.id.fav_factory_name));
	}
}
