/*
 * Checks the favourites screen. Shop C1002 is favourited through the app's request. The screen
 * must list it with name, good-rate text and rating, and a FavAdapter built over the same list
 * must bind the address into the same row layout. Tapping the row must start FactoryHome with the
 * shop's number and name.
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
import cn.dalvovo.repair.adapter.FavAdapter;
import cn.dalvovo.repair.adapter.MyFavAdapter;
import cn.dalvovo.repair.bean.FavInfo;

/** Mine tab → 我的收藏: the favourite shops, a row opening the shop's page. */
@RunWith(RobolectricTestRunner.class)
public class MyFavTest {

	@Test
	public void listsTheFavouriteShopsAndOpensOne() {
		Accounts.loggedIn();
		FavInfo fav = new FavInfo();
		fav.CrpNo = "C1002";
		OrderSeed.call(cb -> NET.favFactory(PHONE, fav, cb));

		MyFavUI ui = Robolectric.buildActivity(MyFavUI.class, new Intent()).setup().get();
		ListView list = (ListView) ui.findViewById(R.id.list);
		// Row 0 is bound fresh from the adapter that Accounts.rows returns, so the texts come from
		// the loaded favourite and not from a recycled view.
		View row = Accounts.rows(list).getView(0, null, list);
		assertEquals("海淀黄庄快修店", text(row, R.id.fav_factory_name));
		assertEquals("好评率90%", text(row, R.id.fav_comment_score));
		assertEquals(4.2f, ((RatingBar) row.findViewById(R.id.fav_rating)).getRating(), 0.1f);
		// FavAdapter binds the same row layout, the address included
		View old = new FavAdapter(ui, ((MyFavAdapter) Accounts.rows(list)).getList()).getView(0, null, list);
		assertEquals("北京市海淀区知春路6号", text(old, R.id.fav_address));

		// Position 1 is passed for the row bound at adapter index 0, so list positions here run
		// one ahead of that adapter's indexes.
		list.performItemClick(row, 1, 0);
		Intent shop = Accounts.started(ui, FactoryHome.class);
		assertEquals("C1002", shop.getStringExtra("factoryNo"));
		assertEquals("海淀黄庄快修店", shop.getStringExtra("factoryName"));
	}
}
