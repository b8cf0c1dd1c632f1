/*
 * Drives the 機油 row of a 1002 form through SelectOil: it opens two brand groups in turn and picks
 * the second brand's first oil. It then checks every extra of the result, and checks that this oil
 * and a 机滤 brand chosen through SelectOilfilter fill the first two rows.
 */
package cn.dalvovo.repair.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;

/** The 机油 and 机滤 rows of the request form open SelectOil and SelectOilfilter, whose choices fill the rows. */
@RunWith(RobolectricTestRunner.class)
public class SelectOilTest {

	@Test
	public void eachOpenedBrandKeepsItsItemsAndTheChoiceComesBackWithItsBrand() {
		BigUpkeepUI ui = Upkeep.open(TestServer.start(), 1002, Calendar.getInstance());
		ListView items = Upkeep.items(ui);
		Upkeep.tap(items, 0);
		SelectOil oil = Accounts.pick(ui, SelectOil.class, p -> {
			ExpandableListView list = p.getExpandableListView();
			TestServer.waitFor(() -> list.getExpandableListAdapter() != null);
			ExpandableListAdapter brands = list.getExpandableListAdapter();
			// Flat position 0 is the first group, 美孚; its children load only after it expands,
			// hence the wait.
			list.performItemClick(null, 0, 0);
			TestServer.waitFor(() -> brands.getChildrenCount(0) == 2);
			// 美孚 open with its two oils, then 嘉实多 below them
			list.performItemClick(null, 3, 0);
			TestServer.waitFor(() -> brands.getChildrenCount(1) == 2);
			assertEquals("美孚1号", brands.getChild(0, 0));
			assertEquals("极护", brands.getChild(1, 0));
			// The packed child position is turned into a flat one because 嘉实多's first oil sits
			// below 美孚's expanded items.
			list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		});
		Intent chosen = shadowOf(oil).getResultIntent();
		// All extras are joined into one string so a single assertion compares them; index
		// defaults to -1 here, so the 0 shows the extra was set.
		assertEquals("嘉实多 12 极护 121 0 10000 机油", chosen.getStringExtra("mader") + " " + chosen.getIntExtra("maderId", 0) + " "
				+ chosen.getStringExtra("prodeName") + " " + chosen.getIntExtra("_id", 0) + " " + chosen.getIntExtra("index", -1) + " "
				+ chosen.getIntExtra("serviceId", 0) + " " + chosen.getStringExtra("serviceName"));

		// Row 1 is 机滤, and brand 1 is tapped by Upkeep.filter at list position 2.
		Upkeep.filter(ui, 1, 1);
		assertEquals("极护", Accounts.text(items.getAdapter().getView(0, null, items), R.id.upkeep_oil_brand));
		assertEquals("马勒", Accounts.text(items.getAdapter().getView(1, null, items), R.id.upkeep_oil_brand));
	}
}
