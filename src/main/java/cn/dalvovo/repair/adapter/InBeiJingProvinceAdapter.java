/*
 * Supplies rows for a list of plate-prefix characters, each shown beside the region name at the
 * same index of a second array. getView inflates the item layout only when no recycled row is
 * offered. It caches both TextViews in a ViewHolder stored as the view's tag, then rebinds the
 * text by position on every call.
 */
package cn.dalvovo.repair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dalvovo.repair.R;

/**
 * Lists plate prefixes with their region names; row i shows province[i] and provinceNames[i].
 */
public class InBeiJingProvinceAdapter extends BaseAdapter {

	/**
	 * Parallel to provinceNames: both arrays must keep the same length and order. getCount uses this
	 * array's length, so a shorter provinceNames throws ArrayIndexOutOfBoundsException.
	 */
	private String[] province = new String[] { "津", "沪", "渝", "冀", "豫", "黑",
			"吉", "辽", "蒙", "宁", "陕", "新", "青", "甘", "晋", "鲁", "皖", "湘",
			"川", "藏", "云", "贵", "鄂", "赣", "苏", "浙", "闽", "桂", "粤", "琼" };

	private String[] provinceNames = new String[] { "天津", "上海", "重庆", "河北",
			"河南", "黑龙江", "吉林", "辽宁", "内蒙古", "宁夏", "陕西", "新僵", "青海", "甘肃",
			"山西", "山东", "安徽", "湖南", "四川", "西藏", "云南", "贵州", "湖北", "江西",
			"江苏", "浙江", "福建", "广西", "广东", "海南" };

	/**
	 * Used only to get a LayoutInflater when a row is inflated.
	 */
	private Context context;

	public InBeiJingProvinceAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return province.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the prefix character alone; the region name reaches the screen only through
		// getView.
		return province[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A null convertView means no recycled row is available, so the layout is inflated and
		// both views are looked up once; a reused row gets them from its tag without calling
		// findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.in_beijing_province_item, null);
			holder = new ViewHolder();
			holder.prefixView = (TextView) convertView
					.findViewById(R.id.in_beiJing_item_text1);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.in_beiJing_item_text2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.prefixView.setText(province[position]);
		holder.nameView.setText(provinceNames[position]);
		return convertView;
	}

	class ViewHolder {
		TextView prefixView, nameView;
	}
}
