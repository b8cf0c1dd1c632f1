/*
 * Robolectric test of IndexMenuManager's menu cache. On the first start the test finds no table
 * and creates it. Items inserted after reopening are read back by a new manager on the same file
 * with all six fields intact. A later insertData replaces the whole menu rather than adding to it.
 */
package cn.dalvovo.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dalvovo.repair.bean.KeepItemInfo;

/** The home grid's cache, in the order UpKeepCarFM calls it. */
@RunWith(RobolectricTestRunner.class)
public class IndexMenuManagerTest {

	/**
	 * The two items differ in num and orderno (2 and "D1" against 0 and ""), so both a filled and
	 * an empty order are stored.
	 */
	private static KeepItemInfo item(int no, String name, int num, String orderNo) {
		KeepItemInfo info = new KeepItemInfo();
		info.No = no;
		info.name = name;
		info.icoUrl = "http://img.example/" + no + ".png";
		info.num = num;
		info.orderno = orderNo;
		info.link = "http://m.example/" + no;
		return info;
	}

	@Test
	public void cachedItemsComeBackOnTheNextStartAndEachReplyReplacesThem() {
		Context context = RuntimeEnvironment.getApplication();
		// first start: no table yet
		IndexMenuManager manager = new IndexMenuManager(context, "repair.db", null, 1);
		SQLiteDatabase db = manager.getWritableDatabase();
		assertFalse(manager.tabIsExist(db, IndexMenuManager.TABLENAME));
		// Unlike CarManager.createTable, this one takes no database argument.
		manager.createTable();
		db.close();
		// the getKeepItem reply arrives after the database was closed
		if (!db.isOpen()) db = manager.getWritableDatabase();
		manager.insertData(db, Arrays.asList(item(1000, "大保养", 2, "D1"), item(1003, "喷漆", 0, "")));
		db.close();

		// next start: the grid is filled from the cache
		manager = new IndexMenuManager(context, "repair.db", null, 1);
		db = manager.getWritableDatabase();
		assertTrue(manager.tabIsExist(db, IndexMenuManager.TABLENAME));
		List<KeepItemInfo> menu = manager.getMenu(db);
		assertEquals(2, menu.size());
		KeepItemInfo first = menu.get(0);
		assertEquals(1000, first.No);
		assertEquals("大保养", first.name);
		assertEquals("http://img.example/1000.png", first.icoUrl);
		assertEquals(2, first.num);
		assertEquals("D1", first.orderno);
		assertEquals("http://m.example/1000", first.link);
		// The second stored item comes back second.
		assertEquals(1003, menu.get(1).No);

		manager.insertData(db, Arrays.asList(item(1005, "买保险", 0, "")));
		menu = manager.getMenu(db);
		// Only the newly inserted item remains, which shows the menu was replaced.
		assertEquals(1, menu.size());
		assertEquals(1005, menu.get(0).No);
		db.close();
	}
}
