/*
 * Fills one row per NeedKeepInfo with the project name, a combined firm, class and model line, and
 * a price whose string value can carry -1 or -2 markers. Every row reads the same repairType field
 * from the constructor.
 */
package cn.dalvovo.repair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.NeedKeepInfo;

import java.util.List;

/**
 * Lists NeedKeepInfo quote lines. repairType comes from the caller and applies to every row alike.
 */
public class FactoryDealistAdapter extends BaseAdapter{

	public Context context;
	public List<NeedKeepInfo> list;
	
	public int repairType;
	public FactoryDealistAdapter(Context _ctx,List<NeedKeepInfo> _list,int type)
	{
		this.context=_ctx;
		this.list=_list;
		this.repairType=type;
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
		ViewHolder holder;
		if(convertView==null)
		{
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.list_item_price_dealist, null);
			holder.name=(TextView)convertView.findViewById(R.id.price_dealist_name);
			holder.money=(TextView)convertView.findViewById(R.id.price_dealist_price);
			holder.model=(TextView)convertView.findViewById(R.id.price_dealist_model);
			holder.remarkView=(EditText)convertView.findViewById(R.id.price_dealist_remark);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.name.setText(list.get(position).projectName);
		
		// Joins firm name, class name and model with single spaces into one line of text.
		String modelNo=list.get(position).frimName+" "+list.get(position).className+" "+list.get(position).model;
		holder.model.setText(modelNo);
		
		holder.money.setText("￥"+list.get(position).money);
		// Hidden on every bind so that a recycled row which showed a -2 remark does not keep the
		// field visible.
		holder.remarkView.setVisibility(View.GONE);
		// money is a string and must parse as a number, or parseDouble throws
		// NumberFormatException; a -1 overwrites the ￥ text with FinishTime plus 小时.
		if(Double.parseDouble(list.get(position).money)==-1)
		{
			holder.money.setText(list.get(position).FinishTime+"小时");
		}
		// A -2 clears the price text and shows the remark field instead, making it the only case
		// where the remark is visible.
		if(Double.parseDouble(list.get(position).money)==-2)
		{
			holder.money.setText("");
			holder.remarkView.setVisibility(View.VISIBLE);
			holder.remarkView.setText(list.get(position).remark);
		}
		
		// repair type 1005 hides the price
		if(repairType==1005)
		{
			// For type 1005 the price is hidden whatever money held.
			holder.money.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class ViewHolder
	{
		TextView name;
		
		TextView model;
		
		TextView money;
		
		EditText remarkView;
	}

}
