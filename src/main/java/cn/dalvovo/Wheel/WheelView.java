package cn.dalvovo.Wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.dalvovo.Wheel.adapter.AbstractWheelTextAdapter;
import cn.dalvovo.repair.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker. It shows visibleItems items of its adapter, the current one in the middle row
 * (drawn over wheel_val), and a vertical drag or fling moves the current item; a cyclic wheel
 * wraps around its ends. Every change of the current item is told to the changing listeners with
 * the old and the new index.
 */
public class WheelView extends LinearLayout {

	private AbstractWheelTextAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private boolean isCyclic = false;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private GestureDetector gestureDetector;
	private float lastY;
	private Drawable centerDrawable;

	/** Rebuilds the items when the adapter calls notifyDataChangedEvent(). */
	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			buildItems();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundResource(R.drawable.wheel_bg);
		centerDrawable = getResources().getDrawable(R.drawable.wheel_val);
		setWillNotDraw(false);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A fling goes on by a quarter of a second's worth of its speed.
				scroll(Math.round(-velocityY / 4 / getItemHeight()));
				return true;
			}
		});
	}

	public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		// Item views of another adapter may hold another holder type: start afresh.
		removeAllViews();
		buildItems();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		buildItems();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		buildItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes index the current item and tells the listeners when it changed. An index outside the
	 * items wraps on a cyclic wheel and is ignored otherwise.
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			index = (index % count + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			buildItems();
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/** Moves the current item by steps, stopping at the ends unless the wheel is cyclic. */
	private void scroll(int steps) {
		if (steps == 0 || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int index = currentItem + steps;
		if (!isCyclic) {
			index = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, index));
		}
		setCurrentItem(index);
	}

	private int getItemHeight() {
		return Math.max(1, getHeight() / Math.max(1, visibleItems));
	}

	/**
	 * One row per visible item, the current item in the middle. Rows before the first or after
	 * the last item of a wheel that is not cyclic (or when the current index lies outside the
	 * items) stay blank.
	 */
	private void buildItems() {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (count == 0) {
			removeAllViews();
			return;
		}
		int first = currentItem - visibleItems / 2;
		for (int i = 0; i < visibleItems; i++) {
			int index = first + i;
			if (isCyclic) {
				index = (index % count + count) % count;
			}
			boolean valid = index >= 0 && index < count;
			View old = i < getChildCount() ? getChildAt(i) : null;
			View item = viewAdapter.getItem(valid ? index : 0, old, this);
			item.setVisibility(valid ? VISIBLE : INVISIBLE);
			if (item != old) {
				if (old != null) {
					removeViewAt(i);
				}
				addView(item, i, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
			}
		}
		while (getChildCount() > visibleItems) {
			removeViewAt(visibleItems);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View center = getChildAt(visibleItems / 2);
		if (center != null) {
			centerDrawable.setBounds(0, center.getTop(), getWidth(), center.getBottom());
			centerDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewAdapter == null) {
			return super.onTouchEvent(event);
		}
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// The wheel keeps the drag; a scrolling parent must not take it.
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging up by one row height brings the next item into the middle.
			int steps = (int) ((lastY - event.getY()) / getItemHeight());
			if (steps != 0) {
				lastY -= steps * getItemHeight();
				scroll(steps);
			}
			break;
		}
		return true;
	}
}
