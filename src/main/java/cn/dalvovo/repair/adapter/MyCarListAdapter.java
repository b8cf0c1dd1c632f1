/*
 * Lists one step of the car chain, one row per CarBrand, inflated from list_item_car_class. The
 * flag fixed at construction picks the shown field for every row. The list is the caller's own and
 * is reachable through getList().
 */
package cn.dalvovo.repair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.CarBrand;

import java.util.List;

/**
 * Rows of the car chain: flag 1 lists a brand's series (carSet), flag 2 a series' models (carInfo).
 */
public class MyCarListAdapter extends BaseAdapter {
	public List<CarBrand> list;
	public Context context;
	/**
	 * flag cannot change after construction, so switching between series and models needs a new
	 * adapter.
	 */
	private int flag;

	public MyCarListAdapter(Context c, List<CarBrand> info, int _flag) {
		context = c;
		list = info;
		flag = _flag;
	}

	public List<CarBrand> getList() {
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
		// Only flag 1 shows carSet; any other value shows carInfo, for example flag 2 and also
		// flag 0.
		if (flag == 1) {
			vh.nameView.setText(list.get(position).carSet);
		} else {
			vh.nameView.setText(list.get(position).carInfo);
		}
		return convertView;
	}

	class ViewHolder {
		TextView nameView;//车系或车型
	}
}
