/*
 * Robolectric tests of WheelView set up the way the app sets it up. Each test lays the wheel out
 * at 200 x 300 px, drives it with a slow down, move, up drag, and checks the current item, the
 * text of child row 1 and the listener calls. One test configures the wheel through
 * PopWindow.initWheelView with three strings. The other makes the wheel cyclic with a
 * DateAndHourAdapter whose highlight follows the listener.
 */
package cn.dalvovo.Wheel;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.adapter.DateAndHourAdapter;
import cn.dalvovo.repair.view.PopWindow;

/** The wheel as the screens set it up: dragging changes the choice and tells the listeners. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	/**
	 * The application context is enough because the wheel is never attached to an activity.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/** Three rows of 100 px each. */
	private static void layOut(WheelView wheel) {
		// EXACTLY fixes the size whatever the content asks for.
		wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		wheel.layout(0, 0, 200, 300);
	}

	/** A slow drag, so it is no fling. */
	private static void drag(WheelView wheel, float fromY, float toY) {
		// The events are 1 s apart and only Y changes; x stays at 100.
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 100, toY, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	private static CharSequence row(WheelView wheel, int i) {
		// The tests read child 1 as the centred row, the one that is chosen.
		return ((TextView) wheel.getChildAt(i)).getText();
	}

	@Test
	public void draggingUpPicksTheNextGoodsUntilTheEnd() {
		WheelView wheel = new WheelView(context);
		final List<String> changes = new ArrayList<String>();
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				changes.add(oldValue + ">" + newValue);
			}
		});
		new PopWindow().initWheelView(context, wheel, new String[] { "原厂", "副厂", "不限" });
		layOut(wheel);
		assertEquals("原厂", row(wheel, 1));
		// At item 0 of a non-cyclic wheel, the row above the chosen one is invisible.
		assertEquals(View.INVISIBLE, wheel.getChildAt(0).getVisibility());

		// An upward drag of 160 px, 1.6 rows, moves the choice from 0 to 1.
		drag(wheel, 250, 90);
		assertEquals(1, wheel.getCurrentItem());
		assertEquals("副厂", row(wheel, 1));
		drag(wheel, 250, 0); // two and a half rows, but the wheel is not cyclic
		assertEquals(2, wheel.getCurrentItem());
		// One call per change, carrying the old and the new index.
		assertEquals(Arrays.asList("0>1", "1>2"), changes);
	}

	@Test
	public void cyclicWheelWrapsAndRecoloursWhenTheAdapterChanges() {
		WheelView wheel = new WheelView(context);
		wheel.setCyclic(true);
		wheel.setVisibleItems(3);
		final DateAndHourAdapter hours = new DateAndHourAdapter(context,
				new ArrayList<String>(Arrays.asList("9:00", "10:00", "11:00")));
		wheel.setViewAdapter(hours);
		// As BigUpkeepUI does: the chosen hour is highlighted through setSelectCur.
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				// Mirrors the app, so the colour assertion depends on the listener having run.
				hours.setSelectCur(newValue);
			}
		});
		layOut(wheel);

		// A downward drag of 110 px goes back one item; on the cyclic wheel, 0 wraps to 2, and the
		// row below it shows 9:00 again.
		drag(wheel, 50, 160);
		assertEquals(2, wheel.getCurrentItem());
		assertEquals("11:00", row(wheel, 1));
		assertEquals("9:00", row(wheel, 2));
		// The chosen row is recoloured with public_title_bg.
		assertEquals(context.getResources().getColor(R.color.public_title_bg),
				((TextView) wheel.getChildAt(1)).getCurrentTextColor());
	}
}
