/*
 * Robolectric test of SwipeMenuListView with two 90 px menu items per row, built the way MyCarUI
 * builds them. A leftward drag on the second row opens that row's menu. A tap at the row's right
 * end hits the second item, reaches the listener with row position 1 and item index 1, and closes
 * the menu again.
 */
package cn.dalvovo.repair.swipeListView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A row swiped left shows its menu; a tap on a menu item reaches the listener. */
@RunWith(RobolectricTestRunner.class)
public class SwipeMenuListViewTest {

	/**
	 * Every event has time 0 and goes through the list's dispatchTouchEvent.
	 */
	private static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void menuItemOfASwipedRowReachesTheListener() {
		// A real activity gives the list a window to be laid out in.
		final Activity activity = Robolectric.setupActivity(Activity.class);
		SwipeMenuListView list = new SwipeMenuListView(activity);
		// As MyCarUI: "编辑" first, delete second.
		list.setMenuCreator(new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				for (String title : new String[] { "编辑", "删除" }) {
					SwipeMenuItem item = new SwipeMenuItem(activity);
					item.setBackground(new ColorDrawable(Color.GRAY));
					// Two items of 90 px make 180, the scroll checked after the swipe.
					item.setWidth(90);
					item.setTitle(title);
					menu.addMenuItem(item);
				}
			}
		});
		final int[] clicked = { -1, -1 };
		list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				clicked[0] = position;
				clicked[1] = index;
				// With this return value, the final assertion expects the row to be closed again.
				return false;
			}
		});
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "京A12345", "京B23456", "京C34567" }));
		activity.setContentView(list);
		// Runs the pending layout so the rows exist as children.
		shadowOf(Looper.getMainLooper()).idle();

		View row = list.getChildAt(1);
		float y = row.getTop() + row.getHeight() / 2f;
		// 10 px inside the right edge, where the last menu item sits once the menu is open.
		float right = row.getWidth() - 10;
		touch(list, MotionEvent.ACTION_DOWN, right, y);
		// Two 100 px moves to the left, 200 px in all, are more than the menu's width, and the row
		// stops at 180.
		touch(list, MotionEvent.ACTION_MOVE, right - 100, y);
		touch(list, MotionEvent.ACTION_MOVE, right - 200, y);
		touch(list, MotionEvent.ACTION_UP, right - 200, y);
		assertEquals(180, row.getScrollX());

		touch(list, MotionEvent.ACTION_DOWN, right, y); // on "删除", now at the right end
		touch(list, MotionEvent.ACTION_UP, right, y);
		shadowOf(Looper.getMainLooper()).idle();
		// Row position 1, and index 1, which is "删除".
		assertArrayEquals(new int[] { 1, 1 }, clicked);
		assertEquals(0, row.getScrollX());
	}
}
