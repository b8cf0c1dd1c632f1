/*
 * Binds MyCar rows to list_item_car views that hold a name label, a select toggle and an icon.
 * getView sets each part from the car's fields: flag shows or hides the toggle, a carId match or
 * isEdit shows the icon, and in edit mode a click on the icon opens editCar. Toggling writes to
 * the public static delCarId and checkedPositions, which hold the current selection.
 */
package cn.dalvovo.repair.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.MyCar;
import cn.dalvovo.repair.ui.AddCarUI;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the user's cars. A row whose carId equals the one passed in shows the reg_ok icon.
 * The checked cars are collected in static fields shared by every instance; a new list starts
 * with none checked.
 */
public class CarListAdapter extends BaseAdapter {
	private List<MyCar> list;
	/**
	 * Comma-terminated list of checked car ids, for example "3,7,". An empty string means no car
	 * is checked.
	 */
	public static String delCarId = "";
	/**
	 * Positions of the checked rows, in the order they were checked.
	 */
	public static ArrayList<Integer> checkedPositions = new ArrayList<Integer>();
	private Context context;
	private int carId = 0;
	public CarListAdapter() {
	}
	public CarListAdapter(Context c , List<MyCar> info , int _id) {
		this.list = info;
		context = c;
		carId = _id;
		delCarId = "";
		checkedPositions.clear();
	}
	public void setList(List<MyCar> info) {
		this.list = info;
	}
	public List<MyCar> getList() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_car, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.item_car_name);
			holder.selectBtn = (ToggleButton) convertView.findViewById(R.id.car_del_select);
			holder.rightIco = (ImageView) convertView.findViewById(R.id.car_right_ico);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		String text = list.get(position).brandName +" "+list.get(position).modelName;
		holder.nameView.setText(text);
		// Only flag values 1 and 0 change the toggle. Any other value keeps the recycled view's
		// visibility.
		if (list.get(position).flag == 1) {
			holder.selectBtn.setVisibility(View.VISIBLE);
		}else if (list.get(position).flag == 0) {
			holder.selectBtn.setVisibility(View.GONE);
		}
		if (list.get(position).carId == carId) {
			holder.rightIco.setVisibility(View.VISIBLE);
			holder.rightIco.setImageResource(R.drawable.reg_ok);
		}else{
			holder.rightIco.setVisibility(View.GONE);
		}
		// This runs after the carId check, so in edit mode every row shows the icon, and a click
		// on it opens editCar for that row.
		if (list.get(position).isEdit){
			holder.rightIco.setVisibility(View.VISIBLE);
			holder.rightIco.setImageResource(R.drawable.reg_ok);
			holder.rightIco.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					editCar(position);
				}
			});
		}
		// The toggle shows whether this row's car is collected. The recycled view's listener is
		// dropped first, so setting it collects nothing for the car that view showed before.
		holder.selectBtn.setOnCheckedChangeListener(null);
		// A leading comma makes ids match whole: for delCarId "13,7," the search string ",13,7,"
		// contains ",7," but not ",3,".
		holder.selectBtn.setChecked(("," + delCarId).contains("," + list.get(position).carId + ","));
		holder.selectBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				try {
					if (isChecked) {
						delCarId += list.get(position).carId + ",";
						checkedPositions.add(position);
					}else{
						// Integer.valueOf makes remove drop that value rather than the element at
						// that index.
						checkedPositions.remove(Integer.valueOf(position));
						// Trace: with delCarId "3,7," and car 3 unchecked, the prefixed string
						// ",3,7," becomes ",7,", and dropping the leading comma leaves "7,".
						delCarId = ("," + delCarId).replace("," + list.get(position).carId + ",", ",").substring(1);
					}
				} catch (Exception e) {
				}
			}
		});
		return convertView;
	}
	class ViewHolder{
		TextView nameView;
		ToggleButton selectBtn;
		ImageView rightIco;
	}

	/** Opens AddCarUI to edit the car at position. */
	public void editCar(int position) {
		Intent intent = new Intent(context,AddCarUI.class);
		SharedPreferences sp = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		// commit writes synchronously, so atype 2 and tempCarId are stored in userInfo before
		// startActivity runs.
		e.putInt("atype", 2);
		e.putInt("tempCarId", list.get(position).carId);
		e.commit();
		String modelName = list.get(position).modelName;
		intent.putExtra("cInfo", modelName);
		intent.putExtra("bName", list.get(position).brandName);
		context.startActivity(intent);
	}
}
