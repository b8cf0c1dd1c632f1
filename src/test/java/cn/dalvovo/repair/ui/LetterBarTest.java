/*
 * Checks the letter bars of the brand and city pickers on a 200dp-high screen, where the lists are
 * longer than the screen and must scroll. The helper turns a letter into a touch height on the
 * bar, sends a down and an up, waits for layout and returns the name in the list's top visible
 * row. The tests cover brands from the server, brands added out of letter order and with an empty
 * letter, and a city with no letter, which are expected under '#'.
 */
package cn.dalvovo.repair.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;
import cn.dalvovo.repair.bean.CarBrand;
import cn.dalvovo.repair.bean.CityInfo;
import server.CarServer;

/** The letter bars of the brand and city pickers: a letter touched puts its first row at the top (a short screen, so the lists scroll). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h200dp")
public class LetterBarTest {
	/**
	 * The touch height is derived from this order and its 28 entries, so it must match the letters
	 * drawn on the bar.
	 */
	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#&";

	@Before
	public void startServer() {
		TestServer.start();
	}

	/** Touches the letter on the screen's bar, then the name of the row at the list's top. */
	private static <T> String touch(Activity screen, char letter, Function<T, String> name) {
		View bar = screen.findViewById(R.id.MyLetterListView01);
		// The touch is aimed at the centre of the letter's slot: 'D' has index 3, so on a
		// 280-pixel bar y = 3.5 * 280 / 28 = 35.
		float y = (LETTERS.indexOf(letter) + 0.5f) * bar.getHeight() / LETTERS.length();
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
		ListView list = (ListView) screen.findViewById(R.id.list);
		// The scroll takes effect at the next layout, and reading the first visible position
		// before then would give the old top row.
		TestServer.waitFor(() -> !list.isLayoutRequested());
		@SuppressWarnings("unchecked")
		T top = (T) list.getItemAtPosition(list.getFirstVisiblePosition());
		return name.apply(top);
	}

	@Test
	public void brandLetterOnAFirstVisit() {
		SelectCarBrandUI brands = Robolectric.buildActivity(SelectCarBrandUI.class).setup().get();
		ListView list = (ListView) brands.findViewById(R.id.list);
		// More than six rows means the server's brands have arrived.
		TestServer.waitFor(() -> list.getAdapter() != null && list.getCount() > 6);
		assertEquals("大众", LetterBarTest.<CarBrand>touch(brands, 'D', b -> b.brandName));
	}

	@Test
	public void brandLettersOfAListNotInLetterOrderAndABrandWithoutALetter() {
		CarServer server = TestServer.start();
		server.addBrand(7, "阿斯顿·马丁", "A", 701, "DB9", "2015款 6.0L 标准型");
		// An empty letter string puts this brand in the '#' group, which is touched below.
		server.addBrand(8, "其他", "", 801, "其他", "其他");
		SelectCarBrandUI brands = Robolectric.buildActivity(SelectCarBrandUI.class).setup().get();
		ListView list = (ListView) brands.findViewById(R.id.list);
		TestServer.waitFor(() -> list.getAdapter() != null && list.getCount() > 8);
		assertEquals("大众", LetterBarTest.<CarBrand>touch(brands, 'D', b -> b.brandName));
		assertEquals("其他", LetterBarTest.<CarBrand>touch(brands, '#', b -> b.brandName));
	}

	@Test
	public void cityLetterOnTheSortedList() {
		// The added city has an empty letter and is expected at the top after '#' is touched.
		TestServer.start().addCity("其他", "");
		SelectCityUI cities = Robolectric.buildActivity(SelectCityUI.class).setup().get();
		ListView list = (ListView) cities.findViewById(R.id.list);
		TestServer.waitFor(() -> list.getAdapter() != null && list.getCount() > 6);
		assertEquals("上海", LetterBarTest.<CityInfo>touch(cities, 'S', c -> c.name));
		assertEquals("其他", LetterBarTest.<CityInfo>touch(cities, '#', c -> c.name));
	}
}
