/*
 * Inflates a list row's layout once and keeps its Holder in the row view's tag, so a recycled
 * convertView gives back the same Holder with only its position updated.
 */
package cn.dalvovo.repair.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表行的ViewHolder：行布局只在convertView为空时加载一次，之后通过tag复用。
 */
public class Holder {
	private final View mContentView;
	private int mPosition;

	private Holder(Context context, ViewGroup parent, int layoutRes, int position) {
		mContentView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
		// The tag is what get reads back when this view returns as convertView.
		mContentView.setTag(this);
		mPosition = position;
	}

	public static Holder get(Context context, View convertView, ViewGroup parent,
			int layoutRes, int position) {
		if (convertView == null) {
			return new Holder(context, parent, layoutRes, position);
		}
		Holder holder = (Holder) convertView.getTag();
		holder.mPosition = position;
		return holder;
	}

	public void setPosition(int position) {
		mPosition = position;
	}

	public View getContentView() {
		return mContentView;
	}
}
