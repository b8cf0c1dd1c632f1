package cn.dalvovo.repair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dalvovo.Wheel.adapter.AbstractWheelTextAdapter;
import cn.dalvovo.repair.R;

import java.util.ArrayList;

/**
 * Wheel adapter over a list of strings. The item at selectedIndex is drawn in the title colour,
 * and all others in black_6.
 */
public class DateAndHourAdapter extends AbstractWheelTextAdapter {
    private ArrayList<String> strs;
    public int selectedIndex = 0;
    public DateAndHourAdapter(Context context,ArrayList<String> str) {
        super(context, R.layout.item_date_select, 0);
        this.strs = str;
    }
    /**
     * Raises notifyDataChangedEvent so the wheel rebuilds its items and recolours them for the new
     * highlight.
     */
    public void setSelectCur(int index){
    	this.selectedIndex = index;
    	notifyDataChangedEvent();
    }
    public int getListSize(){
    	return strs.size();
    }
    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if (convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_date_select, null);
            holder.textView=(TextView) convertView.findViewById(R.id.item_date);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder) convertView.getTag();
        }
        // selectedIndex is the highlighted item. Both branches set a colour, so a recycled view
        // never keeps an old highlight.
        if (index == selectedIndex) {
			holder.textView.setTextColor(context.getResources().getColor(R.color.public_title_bg));
		}else{
			holder.textView.setTextColor(context.getResources().getColor(R.color.public_color_black_6));
		}
        holder.textView.setText(strs.get(index));
        return convertView;
    }
    /**
     * Throws for a position outside the list, the same as getItemText.
     */
    public String getStr(int position) {
    	return strs.get(position);
    }
    class ViewHolder{
        TextView textView;
    }
    @Override
    public int getItemsCount() {
        return strs.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        return strs.get(index);
    }
}
