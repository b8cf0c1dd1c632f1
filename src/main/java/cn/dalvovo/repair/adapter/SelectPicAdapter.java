/*
 * Shows a grid of local images given as file path strings, loading each one into a recycled cell
 * with the display options passed to the constructor. pause() stops the shared image loader and
 * schedules it to resume by itself two seconds later through the adapter's Handler.
 */
package cn.dalvovo.repair.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.dalvovo.repair.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SelectPicAdapter extends BaseAdapter {

	public List<String> list;
	public Context context;
	public ImageLoader loader;
	public DisplayImageOptions options;

	public SelectPicAdapter(
			Context c,
			List<String> info,
			DisplayImageOptions op) {
		this.list = info;
		this.context = c;
		loader = ImageLoader.getInstance();
		options = op;
	}

	public void pause() {
		loader.pause();
		// Each call posts another resume and earlier posts are not removed. For example, calls at
		// 0 ms and 1000 ms resume the loader at 2000 ms, the first call's deadline.
		handler.postDelayed(runnable, 2000);
	}

	/**
	 * The Handler is created when the adapter is constructed, so it posts to the looper of the
	 * constructing thread, which must have one.
	 */
	public Handler handler = new Handler();
	public Runnable runnable = new Runnable() {

		@Override
		public void run() {
			loader.resume();
		}
	};

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.grid_item_pic, null);
			vh.img = (ImageView) convertView.findViewById(R.id.pic_img);
			vh.box = (CheckBox) convertView.findViewById(R.id.pic_box);
			vh.layout = (RelativeLayout) convertView
					.findViewById(R.id.pic_layout);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		loader.displayImage(("file://"+list.get(position)), vh.img,options);

		return convertView;
	}

	class ViewHolder {
		RelativeLayout.LayoutParams params;
		ImageView img;
		CheckBox box;
		RelativeLayout layout;
	}
}
