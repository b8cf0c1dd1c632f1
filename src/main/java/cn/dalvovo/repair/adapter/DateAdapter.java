/*
 * Wheel adapter that shows each int in dates as text, one item_date_select row per value. The item
 * count is the array length.
 */
package cn.dalvovo.repair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dalvovo.Wheel.adapter.AbstractWheelTextAdapter;
import cn.dalvovo.repair.R;

public class DateAdapter extends AbstractWheelTextAdapter {
    private int[] dates;
    public DateAdapter(Context context,int[] dates) {
        super(context, R.layout.item_date_select, 0);
        this.dates = dates;
    }
    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // A recycled row is reused through its ViewHolder tag, and only its text is rewritten.
        if (convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_date_select, null);
            holder.textView=(TextView) convertView.findViewById(R.id.item_date);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder) convertView.getTag();
        }
        holder.textView.setText(dates[index]+"");
        return convertView;
    }
    class ViewHolder{
        TextView textView;
    }
    @Override
    public int getItemsCount() {
        return dates.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Same conversion as getItem: the int written in decimal, so 5 shows as "5".
        return dates[index] + "";
    }
}
