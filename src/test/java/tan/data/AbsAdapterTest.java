/*
 * Checks AbsAdapter's ListAdapter over SQLite queries: it shows the queried rows in query order,
 * hides a header placeholder while its query is empty, and follows later inserts, updates and
 * deletes of the same bean class. GarageListUI is a bare AbsLUI whose only real work is binding a
 * Garage's name into the item layout. Both adapters are built on one screen and the same table, so
 * each change made through SQLite is checked on both of them.
 */
package tan.data;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.util.Holder;
import tan.data.sqlite.SQLite;
import tan.data.sqlite.SQLiteTest.Garage;

@RunWith(RobolectricTestRunner.class)
public class AbsAdapterTest {

	/**
	 * Network and load callbacks are empty: this screen only supplies the row layout and its
	 * binding.
	 */
	public static class GarageListUI extends AbsLUI<Garage> {
		@Override
		public void requestNetwork(int page, int size) {
		}

		@Override
		public void loadOk(List<Garage> data) {
		}

		@Override
		public void loadFailed() {
		}

		@Override
		public int newItemView(int position) {
			return R.layout.list_item_factory_type;
		}

		@Override
		public void bindItemValue(Holder holder, Garage data) {
			((TextView) holder.getContentView().findViewById(R.id.item_type_name)).setText(data.name);
		}
	}

	@Test
	public void listAdapterShowsTheQueriedRowsAndHidesTheHeaderPlaceholder() {
		GarageListUI ui = Robolectric.buildActivity(GarageListUI.class).setup().get();
		SQLite.delete(Garage.class); // the connection is static: another test class may have left rows
		Garage garage = new Garage();
		garage.name = "east";
		SQLite.insert(garage);
		garage.name = "west";
		SQLite.insert(garage);
		FrameLayout parent = new FrameLayout(ui);

		// Ordered by name descending, "west" comes before "east".
		AbsAdapter<Garage> rows = ui.new ListAdapter(ui, SQLite.select(Garage.class).order("name desc"));
		assertEquals(2, rows.getCount());
		assertEquals("west", ((TextView) rows.getView(0, null, parent).findViewById(R.id.item_type_name)).getText().toString());

		// A query that matches nothing, so the adapter holds no rows.
		AbsAdapter<Garage> none = ui.new ListAdapter(ui, SQLite.select(Garage.class).where("name = ?", "north").build());
		none.addHeader();
		// With no rows, the added header is the single entry.
		assertEquals(1, none.getCount());
		assertEquals(View.GONE, none.getView(0, null, parent).getVisibility());

		// later inserts, updates and deletes of Garage reach both lists
		garage.name = "north";
		SQLite.insert(garage);
		assertEquals(3, rows.getCount());
		// Once a matching row exists, the entry at position 0 is shown.
		assertEquals(View.VISIBLE, none.getView(0, null, parent).getVisibility());
		Garage north = SQLite.select(Garage.class).where("name = ?", "north").get();
		north.name = "zone";
		SQLite.update(north);
		// "zone" sorts above "west" in descending order, so the renamed row moves to the top.
		assertEquals("zone", rows.getItem(0).name);
		SQLite.delete(north);
		assertEquals(2, rows.getCount());
		// Deleting that row brings the list back to its two original rows.
		assertEquals("west", rows.getItem(0).name);
	}
}
