/*
 * Hosts a paged AbsLFM fragment that inflates abs_fm as its own view. A pull-down gesture, reusing
 * AbsLUITest's drag helper, must request page 1. An empty reply for that page then counts as a
 * failure and is still handed on as an empty list. PagedFM only records what it is called with:
 * requested pages, delivered lists and the failure count.
 */
package tan.ui.fm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dalvovo.repair.R;
import tan.data.AbsLUITest;

/** A paged fragment that inflates its own layout, as MyOrderFM and FactoryPriceFM do. */
@RunWith(RobolectricTestRunner.class)
public class AbsLFMTest {

	public static class PagedFM extends AbsLFM<String> {
		final List<Integer> pages = new ArrayList<Integer>();
		final List<List<String>> loaded = new ArrayList<List<String>>();
		int failed;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// The fragment's list comes from this layout instead of one built by the base class.
			return inflater.inflate(R.layout.abs_fm, container, false);
		}

		@Override
		public void requestNetwork(int page, int size) {
			pages.add(page);
		}

		@Override
		public void loadSuccess(List<String> data) {
			loaded.add(data);
		}

		@Override
		public void loadFailed() {
			failed++;
		}

		@Override
		public int newItemView(int position) {
			return 0;
		}
	}

	@Test
	public void pullDownOnTheFragmentsOwnListRequestsTheFirstPage() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		PagedFM fm = new PagedFM();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fm).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		// Committing, running pending transactions and idling the looper leaves the fragment's
		// view created and laid out before it is dragged.
		shadowOf(Looper.getMainLooper()).idle();

		// A 300-pixel downward drag from near the top triggers the refresh.
		AbsLUITest.pull(fm.getListView(), 300);
		assertEquals(Arrays.asList(1), fm.pages);

		// an empty first page counts as a failure and still clears the list
		fm.success(AbsLUITest.reply(0, 0), null);
		assertEquals(1, fm.failed);
		// loadSuccess still received one empty list, so the shown rows are cleared.
		assertEquals(Arrays.asList(Arrays.<String>asList()), fm.loaded);
	}
}
