/*
 * Fills a list with provinces from the list handed in, one row per ProvinceBean showing its
 * province_name and abbr. The adapter keeps that list object itself, not a copy, so changes made
 * through getList() show once the list view is told to refresh.
 */
package cn.dalvovo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.ProvinceBean;

import java.util.List;

/**
 * Provinces of the violation query: name and short name.
 */
public class IllegalProAdapter extends BaseAdapter {
	private List<ProvinceBean> list;
	private Context context;

	public IllegalProAdapter(List<ProvinceBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public List<ProvinceBean> getList() {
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

	/**
	 * A new row is inflated from illegalpro_item and its two text views are kept in a ViewHolder
	 * tag. A recycled row reuses that tag, so convertView must be a row that this adapter built.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.illegalpro_item, null);
			vh.provinceName = (TextView) convertView.findViewById(R.id.pro_text1);
			vh.abbr = (TextView) convertView.findViewById(R.id.pro_text2);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.provinceName.setText(list.get(position).province_name);
		vh.abbr.setText(list.get(position).abbr);
		return convertView;
	}

	class ViewHolder {
		TextView provinceName;//省名称
		TextView abbr;//省简称
	}
}
