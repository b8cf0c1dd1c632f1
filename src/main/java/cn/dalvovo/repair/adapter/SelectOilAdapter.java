/*
 * Feeds an expandable list whose groups are the names in the oil array. Its children come from a
 * map keyed by the group index as a decimal string, so group 0 reads maps.get("0"), group 1 reads
 * maps.get("1"), and so on. Each child row shows a CarDiy's name and its Mode. The child count,
 * child item and child id each check the map and the group's entry for null first, so a group
 * without an entry has no children. setValues replaces the map without calling any notify method.
 */
package cn.dalvovo.repair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.CarDiy;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择机油适配器
 * 
 */
public class SelectOilAdapter extends BaseExpandableListAdapter {

	/**
	 * The constructor replaces this initial empty map with whatever it is given, which may be
	 * null.
	 */
	private HashMap<String, ArrayList<CarDiy>> maps = new HashMap<String, ArrayList<CarDiy>>();
	public String[] oil;
	public Context context;

	public SelectOilAdapter(Context c,String[] brands, HashMap<String, ArrayList<CarDiy>> data) {
		context = c;
		oil = brands;
		maps = data;
	}

	public HashMap<String, ArrayList<CarDiy>> getValues() {
		return maps;
	}

	public void setValues(HashMap<String, ArrayList<CarDiy>> data) {
		maps = data;
	}

	@Override
	public int getGroupCount() {
		// The group count comes from the array alone, so a map entry for an index at or past
		// oil.length is never shown.
		return oil.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Example: with only the keys "0" and "2", group 1 reports 0 children, and a null map
		// reports 0 for every group.
		return !(maps == null
				|| maps.get(groupPosition + "") == null)?maps.get(groupPosition + "").size():0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return oil[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the child's name string, not the CarDiy itself, and returns null when the group
		// has no entry.
		return !(maps == null
				|| maps.get(groupPosition + "") == null)?maps.get(groupPosition + "").get(childPosition).name:null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are the child's position within its group, so the same ids repeat across
		// groups.
		return !(maps == null
				|| maps.get(groupPosition + "") == null)?childPosition:0;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		BrandViewHolder vh = null;
		if (convertView == null) {
			vh = new BrandViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_car_class, null);
			vh.brandView = (TextView) convertView
					.findViewById(R.id.item_car_class_name);
			convertView.setTag(vh);
		} else {
			vh = (BrandViewHolder) convertView.getTag();
		}
		vh.brandView.setText(oil[groupPosition]);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (maps == null)
			return null;
		ModelViewHolder vh = null;
		if (convertView == null) {
			vh = new ModelViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_model_class, null);
			vh.modelView = (TextView) convertView
					.findViewById(R.id.item_car_model_name);

			vh.numView = (TextView) convertView
					.findViewById(R.id.item_car_num_name);

			convertView.setTag(vh);
		} else {
			vh = (ModelViewHolder) convertView.getTag();
		}
		if(maps.get(groupPosition + "")!=null){
			vh.modelView.setText(maps.get(groupPosition + "").get(childPosition).name);
			// A missing Mode sets the text to empty, so a recycled row does not keep the previous
			// child's value.
			if (maps.get(groupPosition + "").get(childPosition).Mode!=null) {
				vh.numView.setText(maps.get(groupPosition + "").get(childPosition).Mode);
			} else {
				vh.numView.setText("");
			}
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class BrandViewHolder {
		TextView brandView;
	}

	class ModelViewHolder {
		TextView modelView;
		TextView numView;
	}

}
