package cn.dalvovo.repair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.CityBean;

import java.util.ArrayList;

/**
 * Cities of one province for the violation query: name and city code. The row layout is shared
 * with the city picker, so its letter header and current-city label are hidden here.
 */
public class CityAdapter extends BaseAdapter {
	private ArrayList<CityBean> list;
	private Context context;

	public CityAdapter(ArrayList<CityBean> list, Context context) {
		this.list = list;
		this.context = context;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_city, null);
			vh.name = (TextView) convertView.findViewById(R.id.city_name);
			vh.code = (TextView) convertView.findViewById(R.id.citycode_xu);
			convertView.findViewById(R.id.city_alpha).setVisibility(View.GONE);
			convertView.findViewById(R.id.city_cur_name).setVisibility(View.GONE);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.name.setText(list.get(position).city_name);
		vh.code.setText(list.get(position).city_code);
		return convertView;
	}

	class ViewHolder {
		TextView name;//城市名称
		TextView code;//城市代码
	}
}
