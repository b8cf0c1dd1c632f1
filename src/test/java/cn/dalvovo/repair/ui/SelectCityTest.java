package cn.dalvovo.repair.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;

/** The city picker (SelectCityUI, 10009) from the main screen's city label (main_position). */
@RunWith(RobolectricTestRunner.class)
public class SelectCityTest {

	@Test
	public void cityPickedShowsOnTheMainScreen() {
		TestServer.start();
		MainUI main = Robolectric.buildActivity(MainUI.class).setup().get();
		main.findViewById(R.id.main_position).performClick();
		Intent asked = shadowOf(main).getNextStartedActivity();
		SelectCityUI city = Robolectric.buildActivity(SelectCityUI.class, asked).setup().get();
		ListView list = (ListView) city.findViewById(R.id.list);
		TestServer.waitFor(() -> list.getAdapter() != null && list.getCount() > 2);
		list.performItemClick(null, 2, 0); // 北京, 广州, 杭州...: sorted by letter
		assertTrue(city.isFinishing());
		assertTrue(Accounts.prefs().getBoolean("isSelect", false));
		shadowOf(main).receiveResult(asked, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		assertEquals("广州", Accounts.text(main, R.id.main_position));
	}
}
