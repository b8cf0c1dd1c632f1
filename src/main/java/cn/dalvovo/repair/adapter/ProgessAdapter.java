/*
 * Feeds a ListView from a list of RepairProgess entries, one row per entry showing its projectName
 * and doTime. The list field is the caller's own list object, and every count and lookup reads it
 * directly.
 */
package cn.dalvovo.repair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.RepairProgess;

import java.util.List;

/**
 * Earlier steps of a repair, below the latest one that the screen shows in the list header.
 */
public class ProgessAdapter extends BaseAdapter {
	public List<RepairProgess> list;
	public Context context;

	public ProgessAdapter(Context c, List<RepairProgess> info) {
		context = c;
		list = info;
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
		// Ids are just row positions, so an id names a place in the list rather than a particular
		// entry.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A recycled row already carries its ViewHolder in its tag, so the two findViewById
		// lookups run only once for each inflated row.
		if (convertView == null) {
			vh = new ViewHolder();
			// With a null parent, the item layout's root layout parameters are not applied, and
			// the ListView gives the row its own.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_repair_progess, null);
			vh.nameView = (TextView) convertView.findViewById(R.id.progess_name);
			vh.timeView = (TextView) convertView.findViewById(R.id.progess_time);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.nameView.setText(list.get(position).projectName);
		vh.timeView.setText(list.get(position).doTime);
		return convertView;
	}

	class ViewHolder {
		TextView nameView;//进度说明
		TextView timeView;//时间
	}
}
