/*
 * Shows the violations returned by a query, one row per QueryBean. Each row joins points and fine
 * into one line, adds a handled or not-handled label, and shows the date, area and act as given.
 * Rows are inflated from activity_query_result_ui, and their five text views are kept in a
 * ViewHolder tag for reuse.
 */
package cn.dalvovo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.QueryBean;

import java.util.ArrayList;

/**
 * Violations found by a query: points and fine, whether handled, time, place and what was done.
 */
public class ResultAdapter extends BaseAdapter {
	private ArrayList<QueryBean> list;
	private Context context;

	public ResultAdapter(ArrayList<QueryBean> list, Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_query_result_ui, null);
			vh.result = (TextView) convertView.findViewById(R.id.query_result_text2);
			vh.handled = (TextView) convertView.findViewById(R.id.query_handled_text3);
			vh.time = (TextView) convertView.findViewById(R.id.query_time_text5);
			vh.place = (TextView) convertView.findViewById(R.id.query_place_text7);
			vh.des = (TextView) convertView.findViewById(R.id.query_des_text8);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		QueryBean bean = list.get(position);
		// The numbers are joined as they are, for example fen 3 and money 200 give "记分 3 分,罚款 200
		// 元".
		vh.result.setText("记分 " + bean.fen + " 分,罚款 " + bean.money + " 元");
		// handled is 1 once the violation has been dealt with.
		vh.handled.setText(bean.handled == 1 ? "已处理" : "未处理");
		// Date, area and act are shown without any formatting, and a null field leaves its view
		// empty.
		vh.time.setText(bean.date);
		vh.place.setText(bean.area);
		vh.des.setText(bean.act);
		return convertView;
	}

	class ViewHolder {
		TextView result;//记分和罚款
		TextView handled;//是否处理
		TextView time;//违章时间
		TextView place;//违章地点
		TextView des;//违章行为
	}
}
