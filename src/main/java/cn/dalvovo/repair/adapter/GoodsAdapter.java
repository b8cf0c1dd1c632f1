/*
 * Supplies a wheel picker with a fixed string array. getItemsCount gives the array's length, and
 * getItem inflates or reuses an item_date_select row and sets the string at that index.
 * getItemText returns the same string as text.
 */
package cn.dalvovo.repair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dalvovo.Wheel.adapter.AbstractWheelTextAdapter;
import cn.dalvovo.repair.R;

public class GoodsAdapter extends AbstractWheelTextAdapter {

	private String[] strs;
	public GoodsAdapter(Context context,String[] _strs) {
		super(context, R.layout.item_date_select, 0);
		this.strs=_strs;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Reuses the view holder from a recycled view's tag, so it inflates only when no view is
		// passed in.
		ViewHolder holder;
		if(convertView==null)
		{
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_date_select, null);
			holder.textView=(TextView)convertView.findViewById(R.id.item_date);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.textView.setText(strs[index]);
		return convertView;
	}

	@Override
	public int getItemsCount() {//获取条数
		return strs.length;
	}
	
	@Override
    protected CharSequence getItemText(int index) {
        // Appending "" turns a null entry into the text "null"; an index outside the array throws
        // ArrayIndexOutOfBoundsException.
        return strs[index]+"";
    }

	class ViewHolder
	{
		TextView textView;
	}
}
