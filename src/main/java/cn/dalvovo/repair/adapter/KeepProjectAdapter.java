/*
 * Adapts a list of service project entries to rows showing a name, a description and a divider
 * line. getView reuses rows through a ViewHolder tag and fills them from the entry at the
 * position. It hides the divider on the last row, and for entries whose Type is 1 it shows remark
 * instead of resName.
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
import cn.dalvovo.repair.bean.ServiceProjectInfo;

import java.util.List;

/**
 * Holds the caller's list by reference. Changes made to it outside show up only after
 * refreshAdapter or setList.
 */
public class KeepProjectAdapter extends BaseAdapter {
	public List<ServiceProjectInfo> list;
	public Context context;

	public KeepProjectAdapter(Context c, List<ServiceProjectInfo> info) {
		list = info;
		context = c;
	}

	public void refreshAdapter() {
		notifyDataSetChanged();
	}

	public void setList(List<ServiceProjectInfo> data) {
		list = data;
		notifyDataSetChanged();
	}

	public List<ServiceProjectInfo> getList() {
		return list;
	}

	@Override
	public int getCount() {
		// Calls size() directly, so the list given to the constructor or to setList must not be
		// null.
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
		ViewHolder vh = null;

		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_keep_item, null);
			vh.arrow = (ImageView) convertView.findViewById(R.id.upkeep_oil_ico);
			vh.name = (TextView) convertView.findViewById(R.id.keep_service_name);
			vh.line = (TextView) convertView.findViewById(R.id.keep_line);
			vh.des = (TextView) convertView.findViewById(R.id.upkeep_oil_brand);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		vh.name.setText(list.get(position).name);//机油的具体名称
		vh.des.setText(list.get(position).resName);
		// Visibility is set in both branches because a recycled row may carry the divider state of
		// an earlier position; in a list of 3, only position 2 gets GONE.
		if(position == list.size() -1){
			vh.line.setVisibility(View.GONE);
		}else{
			vh.line.setVisibility(View.VISIBLE);
		}
		// Overwrites the resName text set above, so a Type 1 entry never shows its resName.
		if(list.get(position).Type == 1){
			vh.des.setText(list.get(position).remark);//非机油的分类名称
		}
		vh.name.setText(list.get(position).name);
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView des;
		ImageView arrow;
		TextView line;
	}
}
