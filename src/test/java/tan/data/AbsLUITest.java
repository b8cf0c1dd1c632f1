package tan.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.util.Holder;
import retrofit.mime.TypedString;
import tan.data.api.ApiConverter;
import tan.view.listview.RefreshListView;

/** A paged list screen as the app's AbsLUI screens build it: pull down for page 1, pull up for the next page. */
@RunWith(RobolectricTestRunner.class)
public class AbsLUITest {

	public static class PagedUI extends AbsLUI<String> {
		final List<Integer> pages = new ArrayList<Integer>();
		final List<String> rows = new ArrayList<String>();
		ArrayAdapter<String> adapter;
		int failed;

		@Override
		public void bindUIView(Bundle savedInstanceState) {
			super.bindUIView(savedInstanceState);
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
			getListView().setAdapter(adapter);
		}

		@Override
		public void requestNetwork(int page, int size) {
			pages.add(page);
		}

		@Override
		public void loadOk(List<String> data) {
			rows.addAll(data);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void loadFailed() {
			failed++;
		}

		@Override
		public int newItemView(int position) {
			return 0;
		}

		@Override
		public void bindItemValue(Holder holder, String data) {
		}
	}

	/** A server reply of n rows, read through the app's converter. */
	public static Abs<List<String>> reply(int from, int n) throws Exception {
		List<String> rows = new ArrayList<String>();
		for (int i = from; i < from + n; i++)
			rows.add("row" + i);
		String json = "{\"code\":1,\"datas\":{\"rows\":" + new Gson().toJson(rows) + "}}";
		return (Abs<List<String>>) new ApiConverter(new Gson()).fromBody(new TypedString(json),
				new TypeToken<Abs<List<String>>>() {}.getType());
	}

	/** Drags a finger over the list by dy pixels and lets go. */
	public static void pull(RefreshListView list, int dy) {
		long t = SystemClock.uptimeMillis();
		int y = dy > 0 ? 50 : 400;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 1; i <= 4; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, y + dy * i / 4, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pullDownRefreshesAndPullUpLoadsTheNextPageUntilAShortPage() throws Exception {
		PagedUI ui = Robolectric.buildActivity(PagedUI.class).setup().get();
		RefreshListView list = ui.getListView();
		// one built-in header row: the screens' click handlers subtract 1
		assertEquals(1, list.getHeaderViewsCount());

		pull(list, 300);
		assertEquals(Arrays.asList(1), ui.pages);
		ui.success(reply(0, 10), null);
		assertEquals(10, ui.rows.size());

		// a full page switches load-more on; scroll to the last row and pull up
		list.setSelection(list.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idle();
		pull(list, -300);
		assertEquals(Arrays.asList(1, 2), ui.pages);

		// a failed page steps back, so pulling again asks for the same page
		ui.failure(null);
		assertEquals(1, ui.failed);
		pull(list, -300);
		assertEquals(Arrays.asList(1, 2, 2), ui.pages);

		// a short page is the last one: load-more goes off
		ui.success(reply(10, 3), null);
		assertEquals(13, ui.rows.size());
		pull(list, -300);
		assertEquals(Arrays.asList(1, 2, 2), ui.pages);

		// pull-to-refresh starts again from page 1
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		pull(list, 300);
		assertEquals(Arrays.asList(1, 2, 2, 1), ui.pages);
	}

	@Test
	public void contentGivenAsAViewIsFramedBelowTheTitleBar() {
		PagedUI ui = Robolectric.buildActivity(PagedUI.class).setup().get();
		TextView content = new TextView(ui);
		ui.setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		assertEquals(content.getParent(), ui.findViewById(R.id.abs_title_bar).getParent());
	}
}
