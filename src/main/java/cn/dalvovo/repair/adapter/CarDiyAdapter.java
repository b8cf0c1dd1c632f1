/*
 * Lists CarDiy entries by name, one text row each from list_item_car_class, the row layout
 * MyCarListAdapter also uses. list and context are public, and list is the caller's own object, so
 * a change made through the field or getList() shows once the list view refreshes.
 */
package cn.dalvovo.repair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.CarDiy;

import java.util.List;

/**
 * Lists parts (brands) to choose from by name.
 */
public class CarDiyAdapter extends BaseAdapter {
	public List<CarDiy> list;
	public Context context;

	public CarDiyAdapter(Context c, List<CarDiy> info) {
		context = c;
		list = info;
	}

	public List<CarDiy> getList() {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_car_class, null);
			vh.nameView = (TextView) convertView.findViewById(R.id.item_car_class_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The name is set on every call so that a recycled row drops the text of the entry it
		// showed before.
		vh.nameView.setText(list.get(position).name);
		return convertView;
	}

	class ViewHolder {
		TextView nameView;
	}
}
