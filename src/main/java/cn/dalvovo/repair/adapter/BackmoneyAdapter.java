/*
 * Binds a list of OrderInfo refunds to list_item_backmoney rows. getView inflates a row once,
 * keeps its child views in a ViewHolder stored as the row's tag, and on reuse only rebinds the
 * text. showState turns orderState into the refund status label.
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
import cn.dalvovo.repair.bean.OrderInfo;
import cn.dalvovo.repair.util.ImageTools;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BackmoneyAdapter extends BaseAdapter{
	public List<OrderInfo> list;
	public Context context;
	public ImageLoader loader;
	public DisplayImageOptions options;
	public BackmoneyAdapter(Context c,List<OrderInfo> data){
		list=data;
		context=c;
		loader=ImageLoader.getInstance();
		options=new ImageTools().getImgOptions(10, R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher);
	}
	/**
	 * Returns the same list object the adapter reads, not a copy.
	 */
	public List<OrderInfo> getList(){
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
		// Row ids are plain positions, not order ids, so they change when the list is reordered.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// child views are looked up once.
		if (convertView==null) {
			holder= new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.list_item_backmoney, null);
			holder.img=(ImageView) convertView.findViewById(R.id.money_img);
			holder.factoryNameView=(TextView) convertView.findViewById(R.id.money_factory_name);
			holder.projectNameView=(TextView) convertView.findViewById(R.id.money_project_name);
			holder.stateView=(TextView) convertView.findViewById(R.id.money_pay_state);
			holder.moneyView=(TextView) convertView.findViewById(R.id.money_project_sum);
			holder.timeView=(TextView) convertView.findViewById(R.id.money_project_time);
			holder.backSum=(TextView) convertView.findViewById(R.id.money_value);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		showState(list.get(position).orderState,holder.stateView);
		holder.factoryNameView.setText(list.get(position).factoryName);
		holder.projectNameView.setText("服务项目："+list.get(position).projectName);
		// Amounts are shown as the raw field values after a ¥ sign, with no number formatting.
		holder.backSum.setText("退款金额："+"￥"+list.get(position).sumMoney);
		holder.moneyView.setText("服务总价："+"￥"+list.get(position).serviceSum);
		holder.timeView.setText("服务时间："+list.get(position).time);
		return convertView;
	}
	class ViewHolder{
		ImageView img;
		TextView factoryNameView,projectNameView,moneyView,stateView,timeView,backSum;	
	}
	private void showState(int state,TextView stateView){
		// 0 means refund in progress, 1 refund succeeded and 2 refund failed. Any other state
		// leaves the label's current text as it was.
		switch (state) {
		case 0:
			stateView.setText("退款中");
			break;
		case 1:
			stateView.setText("退款成功");
			break;
		case 2:
			stateView.setText("退款失败");
			break;
		default:
			break;
		}
	}
}
