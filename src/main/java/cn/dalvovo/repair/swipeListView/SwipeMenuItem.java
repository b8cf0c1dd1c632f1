package cn.dalvovo.repair.swipeListView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One button of a swipe menu: a background, a width in pixels, and a title or an icon.
 */
public class SwipeMenuItem {

	private Context context;
	private Drawable background;
	private int width;
	private String title;
	private int titleSize;
	private int titleColor;
	private int icon;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** Size in pixels (callers pass sp2px(...)). */
	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public void setIcon(int resId) {
		this.icon = resId;
	}

	/** The view that stands for this item in the row's menu. */
	TextView createView() {
		TextView view = new TextView(context);
		view.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
		view.setGravity(Gravity.CENTER);
		view.setBackgroundDrawable(background);
		view.setText(title);
		view.setTextColor(titleColor);
		if (titleSize > 0) {
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		}
		if (icon != 0) {
			view.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
		}
		return view;
	}
}
