/*
 * Tests RecordUI opened with num 0. The first test seeds two queries by posting PostDate forms
 * straight to the record URL, as QueryResultUI would. It checks that the older row reopens
 * QueryResultUI with its plate split into extras, then deletes both rows in edit mode until the
 * empty-state image appears. The second test points http.proxyPort at port 1 so that a
 * pull-to-refresh fails, and checks that the header hint leaves its loading text.
 */
package cn.dalvovo.repair.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;
import cn.dalvovo.repair.util.PostDate;

/** Query history (home grid 2001): the list, opening a past query, deleting until it is empty. */
@RunWith(RobolectricTestRunner.class)
public class QueryRecordTest {

	@Test
	public void listsOpensAndDeletesPastQueries() {
		Accounts.loggedIn();
		// Supplies both the record URL string resource and the context PostDate needs.
		Context context = RuntimeEnvironment.getApplication();
		for (String plate : new String[] {"京N12345", "沪A88888"}) {
			// a query as QueryResultUI posts it
			Map<String, String> form = new HashMap<String, String>();
			form.put("no", "10093");
			form.put("plateno", plate);
			form.put("engineno", "123456");
			form.put("usertel", Accounts.PHONE);
			// The city code follows the plate's first character: 京 gives BJ, and anything else
			// gives SH.
			form.put("citycode", plate.startsWith("京") ? "BJ" : "SH");
			new PostDate(context.getString(R.string.public_record_rul), context).dopost(form);
		}

		RecordUI records = Robolectric.buildActivity(RecordUI.class, new Intent().putExtra("num", 0)).setup().get();
		ListView list = (ListView) records.findViewById(R.id.list);
		TestServer.waitFor(() -> list.getAdapter() != null);
		assertEquals(View.GONE, records.findViewById(R.id.noData_img).getVisibility());
		list.performItemClick(null, 2, 0); // the older query, 京N12345
		IntentForResult open = shadowOf(records).getNextStartedActivityForResult();
		assertEquals(QueryResultUI.class.getName(), open.intent.getComponent().getClassName());
		assertEquals("京", open.intent.getStringExtra("pro"));
		assertEquals("N12345", open.intent.getStringExtra("carNum"));
		assertEquals("BJ", open.intent.getStringExtra("city_code2"));
		// getIntExtra falls back to 0 when the extra is missing, so 1 proves that the extra was
		// set.
		assertEquals(1, open.intent.getIntExtra("isEng", 0));

		Button edit = (Button) records.findViewById(R.id.add_button);
		edit.performClick();
		// Entering edit mode relabels the same button, which is how the test knows the delete
		// buttons are active.
		assertEquals("取消", edit.getText().toString());
		// Each pass re-fetches row 1 from the current adapter, because the previous delete changed
		// its contents. The data-row count, excluding headers and footers, goes 2 → 1 → 0.
		for (int left = 1; left >= 0; left--) {
			View row = list.getAdapter().getView(1, null, list);
			row.findViewById(R.id.record_item_delete).performClick();
			final int n = left;
			// A final copy of left, so the lambda can capture it.
			TestServer.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == n);
			assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		}
		// the emptied list tells the screen ("close")
		TestServer.waitFor(() -> edit.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, records.findViewById(R.id.noData_img).getVisibility());
	}

	@Test
	public void aPullToRefreshThatFailsStops() {
		Accounts.loggedIn();
		RecordUI records = Robolectric.buildActivity(RecordUI.class, new Intent().putExtra("num", 0)).setup().get();
		ListView list = (ListView) records.findViewById(R.id.list);
		TestServer.waitFor(() -> list.getAdapter() != null);

		// Saved so the finally block can restore it for the tests that follow.
		String port = System.getProperty("http.proxyPort");
		// Sends HTTP through port 1, so every request in this block fails.
		System.setProperty("http.proxyPort", "1"); // the network is down
		try {
			// Down at y 10, a move to y 500, and up together make a 490-pixel downward drag at the
			// top of the list, which the list takes as a pull to refresh.
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 500, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 500, 0));
			TextView hint = (TextView) list.findViewById(R.id.header_hint_text);
			// The loading text is set as soon as the finger lifts, before any network reply.
			assertEquals("正在加载...", hint.getText().toString());
			// The hint has to change once the failed request ends, which proves the refresh
			// stopped.
			TestServer.waitFor(() -> !"正在加载...".equals(hint.getText().toString()));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}
}
