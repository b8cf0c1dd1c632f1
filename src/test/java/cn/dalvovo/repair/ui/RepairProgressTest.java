/*
 * Checks the progress screen of an order under repair, reached the way a user gets there: an order
 * seeded on the server with one extra progress entry, then the first button of the first row in
 * the order list. The list adapter and the shop picture both fill in later, so each is waited for
 * before the checks.
 */
package cn.dalvovo.repair.ui;

import static cn.dalvovo.repair.ui.Accounts.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;
import server.CarServer;

/** A repairing order's progress: the entries newest first, the picture and the shop's phone. */
@RunWith(RobolectricTestRunner.class)
public class RepairProgressTest {

	@Test
	public void showsTheEntriesNewestFirstWithThePictureAndTheShopsPhone() {
		CarServer server = Accounts.loggedIn();
		String no = OrderSeed.order(server, 4);
		server.progress(no, "机油已更换");
		MyOrderUI orders = OrderSeed.myOrders();
		RepairProgessUI ui = Robolectric.buildActivity(RepairProgessUI.class,
				OrderSeed.tap(orders, OrderSeed.rows(orders, null), 0, R.id.order_btn1)).setup().get();
		ListView list = (ListView) ui.findViewById(R.id.progess_list);
		TestServer.waitFor(() -> list.getAdapter() != null);
		ListAdapter rows = list.getAdapter();
		// The entry just added is the newest, so it sits at position 0 and uses a header layout;
		// its text is read from header_progess_name, while older rows use progess_name.
		assertEquals("机油已更换", text(rows.getView(0, null, list), R.id.header_progess_name));
		assertEquals("开始维修", text(rows.getView(1, null, list), R.id.progess_name));
		// Five rows: the entry added above plus those the seeded order already holds.
		assertEquals(5, rows.getCount());
		assertEquals("上海人民广场汽修中心", text(ui, R.id.progess_factory_name));

		ImageView pic = (ImageView) ui.findViewById(R.id.progess_repair_ico);
		// The picture counts as loaded only once the view holds a drawable not created from
		// ic_launcher, so a drawable from that resource does not end the wait.
		TestServer.waitFor(() -> pic.getDrawable() != null && shadowOf(pic.getDrawable()).getCreatedFromResId() != R.drawable.ic_launcher);
		ui.findViewById(R.id.progess_call_ico).performClick();
		assertEquals("tel:021-63500001", shadowOf(ui).getNextStartedActivity().getDataString());
	}
}
