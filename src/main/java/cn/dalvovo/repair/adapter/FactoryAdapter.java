/*
 * Binds each FactoryInfo to a factory quote row. getView inflates or reuses a row and fills in the
 * name, address, distance, phone, price, good-rate text and star bar. It loads the head image
 * through the shared ImageLoader, using options built once in the constructor. Clicking a row
 * opens FactoryDealist with the quote details when the repair type is 1004 or a price is set, and
 * opens FactoryHome otherwise. getList returns the same list object the caller passed in, and
 * every row reads from it by position.
 */
package cn.dalvovo.repair.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.FactoryInfo;
import cn.dalvovo.repair.ui.FactoryDealist;
import cn.dalvovo.repair.ui.FactoryHome;
import cn.dalvovo.repair.util.ImageTools;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FactoryAdapter extends BaseAdapter{
	public Context context;
	public List<FactoryInfo> list;
	private ImageLoader loader;
	private DisplayImageOptions options;
		
	/**
	 * Keeps the given list object itself; getCount, getItem, getView and the click handler all
	 * index straight into it.
	 */
	public FactoryAdapter(Context _ctx,List<FactoryInfo> _list)
	{
		context=_ctx;
		this.list=_list;
		
		// The loader singleton and the display options are created once here and reused for every
		// row's image, with the launcher drawable passed in all three drawable slots.
		loader=ImageLoader.getInstance();
		options = new ImageTools().getImgOptions(10, R.drawable.ic_launcher,
				R.drawable.ic_launcher,R.drawable.ic_launcher);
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
		// Ids are just positions, so an item's id changes if the list order changes.
		return position;
	}

	public List<FactoryInfo> getList()
	{
		return list;
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		try{
			ViewHolder holder;
			// A null convertView means there is no row to recycle, so one is inflated and its
			// child views are cached in a ViewHolder tag; otherwise the cached holder is reused
			// and only the data is rebound.
			if(convertView==null)
			{
				holder=new ViewHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.list_item_factory_price, null);
				holder.img=(ImageView)convertView.findViewById(R.id.factory_img);
	
				holder.addressView=(TextView)convertView.findViewById(R.id.price_address);
				holder.nameView=(TextView)convertView.findViewById(R.id.factory_name);
				holder.positionView=(TextView)convertView.findViewById(R.id.price_position);
				holder.telView=(TextView)convertView.findViewById(R.id.price_tel);
				holder.moneyView=(TextView)convertView.findViewById(R.id.factory_price);
				holder.countView=(TextView)convertView.findViewById(R.id.factory_count);
				holder.goodRate=(TextView)convertView.findViewById(R.id.factory_good_rate);
				holder.barView=(RatingBar)convertView.findViewById(R.id.factory_ratingbar);
				holder.layout=(RelativeLayout)convertView.findViewById(R.id.price_item_layout);
				// Half-star steps let a good rate such as 90% show as 4.5 stars.
				holder.barView.setStepSize(0.5f);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			
			loader.displayImage(list.get(position).HeadImg, holder.img,options);
			holder.nameView.setText(list.get(position).name);
			holder.addressView.setText(list.get(position).address);
			holder.positionView.setText(list.get(position).position+"km");
			holder.telView.setText(list.get(position).telphone);
			holder.moneyView.setText("￥"+list.get(position).money);
			// repair type 1004: quoted in hours
			if(list.get(position).repairType==1004)
			{
				holder.moneyView.setText("报时中");
				holder.moneyView.setText(list.get(position).money+"小时");
			}
			// Truncates rather than rounds, so a goodRate of 0.876 gives 87.6 and shows as 好评87%.
			holder.goodRate.setText("好评"+(int)(list.get(position).goodRate*100)+"%");
			holder.countView.setText(list.get(position).okCount+"次");
			
			// Maps the 0..1 good rate onto the 0..5 star scale, for example 0.9 * 100 / 20 = 4.5
			// stars.
			double rating=(list.get(position).goodRate*100)/20.0;
			holder.barView.setRating((float)rating);
	
			// The listener is set again on every bind, so a recycled row opens the item at its
			// current position, which the final parameter captures.
			holder.layout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					FactoryInfo info=list.get(position);
					if(info.repairType==1004||info.money>0)
					{
						if(info.repairType==1004)
						{
							Intent it=new Intent(context,FactoryDealist.class);
							// NEW_TASK lets startActivity run from a context that is not an
							// Activity.
							it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							it.putExtra("address", info.address);
							it.putExtra("name", info.name);
							it.putExtra("tel", info.telphone);
							it.putExtra("money", info.money+"");
							it.putExtra("needId", info.needId);
							it.putExtra("rate", info.sumRate+""); 
							it.putExtra("frimId", info.frimId);
							it.putExtra("_type", info.repairType);
							it.putExtra("orderNo", info.orderNo);
							context.startActivity(it);
						}else{
							Intent it=new Intent(context,FactoryDealist.class);
							it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							it.putExtra("address", info.address);
							it.putExtra("name", info.name);
							it.putExtra("tel", info.telphone);
							it.putExtra("money", info.money+"");
							it.putExtra("needId", info.needId);
							it.putExtra("rate", info.sumRate+"");
							it.putExtra("frimId", info.frimId);
							it.putExtra("orderNo", info.orderNo);
							it.putExtra("_type", info.repairType);
							context.startActivity(it);
						}
					}else{
						// Reached for repair types other than 1004 when money is 0 or below, which
						// includes the -1 marker handled below.
						Intent it=new Intent(context,FactoryHome.class);
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						it.putExtra("factoryName", info.name);
						it.putExtra("factoryNo", info.frimId);
						context.startActivity(it);
					}
				}
			});
			
			// Runs after the price text is set so it takes precedence: money -1 shows 报价中, or 报时中
			// for type 1004, in place of the ￥ or hours figure.
			if(list.get(position).money==-1)
			{
				holder.moneyView.setText("报价中");
				if(list.get(position).repairType==1004)
				{
					holder.moneyView.setText("报时中");
				}
			}
	}catch(Exception e){
	}
		return convertView;
	}

	class ViewHolder
	{
		ImageView img;
		TextView nameView;//名称
		TextView addressView;
		TextView positionView;
		TextView telView;
		TextView moneyView;
		TextView countView;
		TextView goodRate;
		RatingBar barView;
		RelativeLayout layout;
	}
}
