/*
 * Robolectric test of CarManager's brand cache in repair.db. A first manager finds no table,
 * creates it and inserts two brands. A second manager on the same file finds the table and reads
 * both brands back with every field kept. IndexMenuManager's table is created first in the same
 * file, so the two tables have to coexist.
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

import cn.dalvovo.repair.bean.CarBrand;

/** The brand cache, in the order SelectCarBrandUI calls it; it shares repair.db with the home grid's cache. */
@RunWith(RobolectricTestRunner.class)
public class CarManagerTest {

	/**
	 * The image URL is built from the id, so each row's URL can be checked.
	 */
	private static CarBrand brand(int id, String name, String py) {
		CarBrand b = new CarBrand();
		b.brandId = id;
		b.brandName = name;
		b.py = py;
		b.imgUrl = "http://img.example/b" + id + ".png";
		return b;
	}

	@Test
	public void brandsLoadedOnceAreShownFromTheCacheOnTheNextStart() {
		Context context = RuntimeEnvironment.getApplication();
		// Creates the home grid's table in the same file before the brand table exists.
		new IndexMenuManager(context, "repair.db", null, 1).createTable();
		CarManager manager = new CarManager(context, "repair.db", null, 1);
		SQLiteDatabase db = manager.getWritableDatabase();
		// The brand table is absent even though the database file is already open.
		assertFalse(manager.tableIsExist(db, CarManager.TABLENAME));
		manager.createTable(db);
		manager.insertData(db, Arrays.asList(brand(1, "奥迪", "aodi"), brand(2, "宝马", "baoma")));
		// Closing and using a new manager shows the data comes from the file.
		db.close();

		manager = new CarManager(context, "repair.db", null, 1);
		db = manager.getWritableDatabase();
		assertTrue(manager.tableIsExist(db, CarManager.TABLENAME));
		List<CarBrand> cached = manager.getData(db);
		assertEquals(2, cached.size());
		// The second element is the second brand inserted, so insertion order is kept here.
		assertEquals(2, cached.get(1).brandId);
		assertEquals("宝马", cached.get(1).brandName);
		assertEquals("baoma", cached.get(1).py);
		assertEquals("http://img.example/b2.png", cached.get(1).imgUrl);
		db.close();
	}
}
