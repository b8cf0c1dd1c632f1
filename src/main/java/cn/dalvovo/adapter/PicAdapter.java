/*
 * Shows one picture per row from a list of image URL strings, each loaded into the row's ImageView
 * by the shared ImageLoader. The loader must already be set up, as MyApplication.onCreate does,
 * before any row is drawn.
 */
package cn.dalvovo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.util.ImageTools;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Pictures of an order (by their URLs), one a row.
 */
public class PicAdapter extends BaseAdapter {
	private List<String> list;
	private Context context;
	private ImageLoader loader;
	private DisplayImageOptions options;

	public PicAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
		loader = ImageLoader.getInstance();
		// All three drawable arguments are ic_launcher, so every fallback image ImageTools sets
		// from them is the same icon; the options are built once and reused for every row.
		options = new ImageTools().getImgOptions(10, R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher);
	}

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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_pic_layout, null);
			vh.imgView = (ImageView) convertView.findViewById(R.id.item_card_dealist_img);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The URL at this position goes straight to displayImage, so a recycled row's ImageView is
		// given its current position's URL and ends up showing that picture.
		loader.displayImage(list.get(position), vh.imgView, options);
		return convertView;
	}

	class ViewHolder {
		ImageView imgView;
	}
}
