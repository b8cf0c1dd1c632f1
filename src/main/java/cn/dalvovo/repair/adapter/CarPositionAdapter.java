/*
 * Shows places from the Baidu map search, one row per PoiInfo with its name above its address,
 * inflated from list_item_car_position. The list held is the caller's own, public and also
 * reachable through getList(), so items added or removed there appear after the list view
 * refreshes.
 */
package cn.dalvovo.repair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dalvovo.repair.R;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * Places found on the map: name and address of each PoiInfo.
 */
public class CarPositionAdapter extends BaseAdapter {
	public List<PoiInfo> list;
	public Context context;

	public CarPositionAdapter(Context c, List<PoiInfo> info) {
		context = c;
		list = info;
	}

	public List<PoiInfo> getList() {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_car_position, null);
			vh.nameView = (TextView) convertView.findViewById(R.id.position_name);
			vh.addressView = (TextView) convertView.findViewById(R.id.position_address);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Both texts are overwritten on each call, so a recycled row never keeps the name or
		// address of another place; a null address shows as empty text.
		vh.nameView.setText(list.get(position).name);
		vh.addressView.setText(list.get(position).address);
		return convertView;
	}

	class ViewHolder {
		TextView nameView;//地点名称
		TextView addressView;//地址
	}
}
