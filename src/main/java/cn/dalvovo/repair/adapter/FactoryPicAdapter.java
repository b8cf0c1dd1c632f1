/*
 * Shows a shop's pictures, one per row, by loading each FactoryHomeInfo's bigImgUrl into the row's
 * ImageView with the shared ImageLoader. The loader must have been set up, which
 * MyApplication.onCreate does. The display options are built once in the constructor and reused
 * for every row.
 */
package cn.dalvovo.repair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.FactoryHomeInfo;
import cn.dalvovo.repair.util.ImageTools;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The shop's pictures on its home page, one big picture (PicPath) a row.
 */
public class FactoryPicAdapter extends BaseAdapter {
	public List<FactoryHomeInfo> list;
	public Context context;
	private ImageLoader loader;
	private DisplayImageOptions options;

	public FactoryPicAdapter(Context c, List<FactoryHomeInfo> info) {
		context = c;
		list = info;
		loader = ImageLoader.getInstance();
		// All three drawable arguments are ic_launcher, so whatever fallback images ImageTools
		// sets from them show the same icon.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_factory_pic, null);
			vh.picView = (ImageView) convertView.findViewById(R.id.factory_home_pic);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Only bigImgUrl is used. A recycled row is given the new URL, so it ends up with the
		// picture of its current position.
		loader.displayImage(list.get(position).bigImgUrl, vh.picView, options);
		return convertView;
	}

	class ViewHolder {
		ImageView picView;//商家图片
	}
}
