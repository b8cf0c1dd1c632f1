/*
 * Fills the home grid with service items, one cell per KeepItemInfo. Each cell shows the icon
 * loaded from icoUrl by the shared ImageLoader, the name, and a price mark only when num is above
 * zero. The list is the caller's own and holds the same KeepItemInfo type that IndexMenuManager
 * caches, so its contents can be swapped and the grid refreshed.
 */
package cn.dalvovo.repair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.KeepItemInfo;
import cn.dalvovo.repair.util.ImageTools;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Home grid of service items: icon, name, and a mark while quotes are waiting (num>0).
 */
public class KeepItemAdapter extends BaseAdapter {
	public List<KeepItemInfo> list;
	public Context context;
	private ImageLoader loader;
	private DisplayImageOptions options;

	public KeepItemAdapter(Context c, List<KeepItemInfo> info) {
		context = c;
		list = info;
		loader = ImageLoader.getInstance();
		// The options are built once here and reused for every icon; all three drawable arguments
		// are ic_launcher.
		options = new ImageTools().getImgOptions(10, R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher);
	}

	public List<KeepItemInfo> getList() {
		return list;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_keep_item, null);
			vh.icoView = (ImageView) convertView.findViewById(R.id.item_keep_ico);
			vh.nameView = (TextView) convertView.findViewById(R.id.item_keep_name);
			vh.priceView = (ImageView) convertView.findViewById(R.id.item_has_price_ico);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		KeepItemInfo info = list.get(position);
		loader.displayImage(info.icoUrl, vh.icoView, options);
		vh.nameView.setText(info.name);
		// num is the count of quotes waiting for this item's open order.
		if (info.num > 0) {
			// Both branches are needed because cells are recycled. Without the GONE case, a cell
			// that once showed an item with num 2 would keep the mark after showing an item with
			// num 0.
			vh.priceView.setVisibility(View.VISIBLE);
		} else {
			vh.priceView.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView icoView;//项目图标
		TextView nameView;//项目名称
		ImageView priceView;//有报价的标记
	}
}
