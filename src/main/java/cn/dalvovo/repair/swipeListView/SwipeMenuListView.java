/*
 * setAdapter wraps the caller's adapter in MenuAdapter, which puts each row view inside a MenuRow.
 * A MenuRow holds the row's content at full width and the menu laid out just past its right edge,
 * and it reveals the menu by scrolling its own contents. swipe() sees every touch event, from both
 * onInterceptTouchEvent and onTouchEvent. It shares downX, downY, startScroll, touchRow and
 * openRow across one gesture and the next. setMenuCreator has to be called before rows are built,
 * because each MenuRow asks the creator for its menu once, in its constructor.
 */
package cn.dalvovo.repair.swipeListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * ListView whose rows, swiped to the left, show a menu made by the SwipeMenuCreator. A tap on a
 * menu item calls OnMenuItemClickListener with the row position and the item's index; the row
 * closes again unless the listener returns true. Only one row is open at a time.
 */
public class SwipeMenuListView extends ListView {

	/**
	 * position is the adapter position the row shows at the moment of the tap, and index is the
	 * item's place in the menu. Returning true keeps the row open.
	 */
	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/**
	 * A gesture stays NONE until it moves past touchSlop, then becomes SWIPE (mostly horizontal)
	 * or SCROLL (vertical) for the rest of the gesture. Each ACTION_DOWN resets it.
	 */
	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_SWIPE = 1;
	private static final int TOUCH_SCROLL = 2;

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private int touchSlop;
	private int touchState;
	private float downX;
	private float downY;
	/**
	 * touchRow's scrollX at ACTION_DOWN, so a drag on a row that is already open continues from
	 * its open offset instead of jumping back to 0.
	 */
	private int startScroll;
	private MenuRow touchRow;
	/**
	 * The single row left open after the last swipe or tap, or null when every row is closed.
	 */
	private MenuRow openRow;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Null passes through unwrapped, so the list can still be cleared.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Running swipe here lets a horizontal drag that starts over a child be taken from that
		// child. After the intercept, the rest of the gesture arrives through onTouchEvent, which
		// also calls swipe.
		return swipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return swipe(ev) || super.onTouchEvent(ev);
	}

	/** Follows a horizontal drag on a row; true when the event belongs to it. */
	private boolean swipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			touchState = TOUCH_NONE;
			// pointToPosition gives -1 over empty space, and getChildAt then returns null for the
			// negative index. Rows that are not MenuRows, such as headers, are also left as a null
			// touchRow.
			View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
			touchRow = child instanceof MenuRow ? (MenuRow) child : null;
			// Touching any other row or empty space closes the open row at once.
			if (openRow != null && openRow != touchRow) {
				openRow.scrollTo(0, 0);
				openRow = null;
			}
			startScroll = touchRow == null ? 0 : touchRow.getScrollX();
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (touchState == TOUCH_NONE && touchRow != null) {
				// Example with touchSlop 8: dx -12 and dy 5 start a swipe; dx 3 and dy 10 mark a
				// scroll, and that gesture can no longer become a swipe.
				if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
					touchState = TOUCH_SWIPE;
					// The list must not take this gesture for a tap, long press or scroll.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					// The cancel goes only to ListView's own handling, which drops any pressed
					// state, tap or scroll it had begun.
					super.onTouchEvent(cancel);
					cancel.recycle();
				} else if (Math.abs(dy) > touchSlop) {
					touchState = TOUCH_SCROLL;
				}
			}
			if (touchState == TOUCH_SWIPE) {
				// Offset is startScroll - dx, clamped to [0, menuWidth]. Example with a 200 px
				// menu: a closed row dragged 50 px left scrolls to 50. An open row (200) dragged
				// 80 px right scrolls to 120.
				touchRow.scrollTo((int) Math.max(0, Math.min(touchRow.getMenuWidth(), startScroll - dx)), 0);
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (touchState == TOUCH_SWIPE) {
				touchState = TOUCH_NONE;
				// Let go past half the menu width, the row stays open.
				boolean open = touchRow.getScrollX() > touchRow.getMenuWidth() / 2;
				touchRow.scrollTo(open ? touchRow.getMenuWidth() : 0, 0);
				openRow = open ? touchRow : null;
				// Returning true keeps the release of a swipe from also counting as a click on the
				// row.
				return true;
			}
			return false;
		}
		return false;
	}

	/** One row: the adapter's view across the full width, the menu right of it, shown by scrolling. */
	private class MenuRow extends ViewGroup {
		private View content;
		private LinearLayout menuView;
		/**
		 * Each row owns its own SwipeMenu, filled once and kept when the row is recycled for
		 * another position.
		 */
		private SwipeMenu menu = new SwipeMenu();
		/**
		 * Set by MenuAdapter.getView on every bind, so a menu click reports the position the row
		 * shows now.
		 */
		private int position;

		MenuRow(View content) {
			super(SwipeMenuListView.this.getContext());
			// The creator runs once for each new MenuRow, not for each position. A reused row
			// keeps the items it was built with.
			if (menuCreator != null) {
				menuCreator.create(menu);
			}
			menuView = new LinearLayout(getContext());
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				final int index = i;
				View itemView = items.get(i).createView();
				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// With no listener, keepOpen is false and the row closes after the tap.
						boolean keepOpen = onMenuItemClickListener != null
								&& onMenuItemClickListener.onMenuItemClick(position, menu, index);
						if (!keepOpen) {
							scrollTo(0, 0);
							openRow = null;
						}
					}
				});
				menuView.addView(itemView);
			}
			// menuView is added before the content, and setContent then puts the content at index
			// 0.
			addView(menuView);
			setContent(content);
		}

		void setContent(View content) {
			// Replacing the content removes the old view first, so the row never holds two content
			// views.
			if (this.content != null) {
				removeView(this.content);
			}
			this.content = content;
			// Index 0 keeps the content as the first child, drawn under the menu, whose views sit
			// outside the content's bounds.
			addView(content, 0);
		}

		int getMenuWidth() {
			// Reads the last measured width. Before the first measure pass this is 0, so swipe
			// clamps every drag to 0 and the row cannot open.
			return menuView.getMeasuredWidth();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// A fixed positive layout height is measured exactly. Wrap or match heights are
			// measured unspecified, so the content takes its natural height.
			ViewGroup.LayoutParams lp = content.getLayoutParams();
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
							: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = content.getMeasuredHeight();
			// The menu is as tall as the content, and its width is left unspecified so it becomes
			// the sum of the item widths.
			menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			content.layout(0, 0, r - l, b - t);
			// The menu starts at the row's right edge. Scrolling by its width brings it fully into
			// view.
			menuView.layout(r - l, 0, r - l + menuView.getMeasuredWidth(), b - t);
		}
	}

	/** Hands the list MenuRows around the rows of the given adapter. */
	private class MenuAdapter extends BaseAdapter {
		private ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers go straight to the wrapped adapter, so its notifyDataSetChanged reaches
			// the list.
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The list only hands back views this adapter made, so convertView is null or a
			// MenuRow.
			MenuRow row = (MenuRow) convertView;
			// The wrapped adapter gets its own earlier view back for recycling, never the MenuRow.
			View content = adapter.getView(position, row == null ? null : row.content, parent);
			if (row == null) {
				row = new MenuRow(content);
			} else if (content != row.content) {
				row.setContent(content);
			}
			row.position = position;
			// A row is always shown closed after binding. If it was the open row, openRow is
			// cleared so a later touch does not try to close it.
			row.scrollTo(0, 0);
			if (openRow == row) {
				openRow = null;
			}
			return row;
		}
	}
}
