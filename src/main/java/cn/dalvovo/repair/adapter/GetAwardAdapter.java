/*
 * Lists award codes (CodeInfo), each with its own image, a side image, a type name, an expiry date
 * and a state badge. setStateImg turns State 0, 1 and 2 into claimable, used and expired looks.
 * Clicks on a row use the same State to open either the nearby-factory pickup screen or the result
 * screen. Each item's Color string tints the count and date text, and tints the name too when the
 * code has expired.
 */
package cn.dalvovo.repair.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.CodeInfo;
import cn.dalvovo.repair.ui.AwardGetOkUI;
import cn.dalvovo.repair.ui.AwardNearFactoryGetGoodsUI;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GetAwardAdapter extends BaseAdapter{

	private List<CodeInfo> list;
	private Context context;
	private ImageLoader loader;
	
	public GetAwardAdapter(Context _ctx,List<CodeInfo> _list)
	{
		list=_list;
		context=_ctx;
		loader=ImageLoader.getInstance();
	}
	
	/**
	 * Returns the list object the adapter reads from, not a copy made here.
	 */
	public List<CodeInfo> getList()
	{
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
		if(convertView==null)
		{
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.list_item_get_award, null);
			holder.nameView=(TextView)convertView.findViewById(R.id.item_award_card_name);
			holder.dateView=(TextView)convertView.findViewById(R.id.item_award_card_time);
			holder.numView=(TextView)convertView.findViewById(R.id.item_award_goods_num);
			holder.stateImg=(ImageView)convertView.findViewById(R.id.award_state_img);
			holder.okView=(TextView)convertView.findViewById(R.id.award_ok_view);
			holder.layout=(RelativeLayout)convertView.findViewById(R.id.get_award_layout);
			holder.icoImg=(ImageView)convertView.findViewById(R.id.get_award_code_img);
			holder.leftImg=(ImageView)convertView.findViewById(R.id.item_get_award_left_img);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Both images are loaded without display options, so the loader's defaults apply.
		loader.displayImage(list.get(position).ImgUrl, holder.icoImg);
		loader.displayImage(list.get(position).JcImgUrl, holder.leftImg);
		// Sets the badge, the action text and the name colour from State before the name text
		// itself is set.
		setStateImg(holder.stateImg,list.get(position).State,holder.okView,holder.nameView,list.get(position).Color);
		holder.nameView.setText(list.get(position).TypeName);
		holder.dateView.setText("有效期至"+list.get(position).Expiretime);
		// Color.parseColor expects a string such as #RRGGBB and throws IllegalArgumentException on
		// anything it cannot parse.
		holder.numView.setTextColor(Color.parseColor(list.get(position).Color));
		holder.dateView.setTextColor(Color.parseColor(list.get(position).Color));
		
//ItemClick
		
		holder.layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// State 0 opens the pickup screen with just the code; State 1 also passes crpNo
				// and state to the result screen; any other state, such as expired 2, does
				// nothing.
				if(list.get(position).State==0)
				{
					Intent it=new Intent(context,AwardNearFactoryGetGoodsUI.class);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					it.putExtra("code", list.get(position).No);
					context.startActivity(it);
				}else if(list.get(position).State==1)
				{
					Intent it=new Intent(context,AwardGetOkUI.class);
					it.putExtra("crpNo", list.get(position).CrpNo);
					it.putExtra("code", list.get(position).No);
					it.putExtra("state", list.get(position).State);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(it);
				}
			}
		});
		return convertView;
	}

	private void setStateImg(ImageView imgView,int state,TextView okView,TextView nameView,String itemColor)
	{
		// Every case sets the name colour, so a recycled row never keeps the previous row's
		// colour; state 0 uses INVISIBLE, so the badge keeps its space in the layout.
		switch(state)
		{
			case 0:
				imgView.setVisibility(View.INVISIBLE);
				okView.setVisibility(View.VISIBLE);
				nameView.setTextColor(Color.parseColor("#333333"));
				okView.setText("领取");
				break;
			case 1:
				imgView.setVisibility(View.VISIBLE);
				imgView.setImageResource(R.drawable.award_used);
				okView.setVisibility(View.VISIBLE);
				okView.setText("查看");
				nameView.setTextColor(Color.parseColor("#333333"));
				break;
			// An expired code shows the overdue stamp, hides the action text and colours the name
			// with the item's own Color.
			case 2:
				imgView.setVisibility(View.VISIBLE);
				imgView.setImageResource(R.drawable.award_overdue);
				okView.setVisibility(View.GONE);
				nameView.setTextColor(Color.parseColor(itemColor));
				break;
			default:
				nameView.setTextColor(Color.parseColor("#333333"));
				break;
		}
	}
	
	class ViewHolder
	{
		RelativeLayout layout;
		ImageView icoImg;
		TextView nameView;
		TextView dateView;
		TextView numView;
		ImageView stateImg;
		TextView okView;
		ImageView leftImg;
	}
}
