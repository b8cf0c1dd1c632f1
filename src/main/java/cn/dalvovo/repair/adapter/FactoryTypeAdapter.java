/*
 * Lists shop types to pick from, one text row per FactoryInfo showing its factoryType field,
 * inflated from list_item_factory_type. The adapter holds the caller's list itself and exposes it
 * through getList() and a public field. A screen can therefore read the chosen FactoryInfo by
 * position from that same list.
 */
package cn.dalvovo.repair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.FactoryInfo;

import java.util.List;

/**
 * Shop types to choose from (CrptName), the last being "不限".
 */
public class FactoryTypeAdapter extends BaseAdapter {
	public List<FactoryInfo> list;
	public Context context;

	public FactoryTypeAdapter(Context c, List<FactoryInfo> info) {
		context = c;
		list = info;
	}

	public List<FactoryInfo> getList() {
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
		// The id is the position, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_factory_type, null);
			vh.nameView = (TextView) convertView.findViewById(R.id.item_type_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.nameView.setText(list.get(position).factoryType);
		return convertView;
	}

	class ViewHolder {
		TextView nameView;//厂家类型
	}
}
