/*
 * Binds a list of coupons to rows showing an expiry date, a picture, a left icon and a state
 * marker. Images go through the shared image loader with options built once in the constructor.
 * Those options cache in memory and on disk, and show the launcher icon while loading, on failure
 * and for an empty URI. getView reuses rows through a ViewHolder tag and rebinds them by position.
 */
package cn.dalvovo.repair.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.MineCouponBean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MineCouponAdapter extends BaseAdapter {
	private List<MineCouponBean> list;
	private Context context;
	private ImageLoader loader;
	private DisplayImageOptions options;

	public MineCouponAdapter(List<MineCouponBean> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		loader = ImageLoader.getInstance();
		// 设置图片显示的可选项
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.showStubImage(R.drawable.ic_launcher).build();

		
	}
	public List<MineCouponBean> getList(){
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

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView == null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.mine_coupon_item, null);
			holder=new ViewHolder();
			holder.moneyView=(TextView) convertView.findViewById(R.id.mine_coupon_moneyText);
			holder.text2=(TextView) convertView.findViewById(R.id.mine_coupon_text2);
			holder.dateView=(TextView) convertView.findViewById(R.id.mine_coupon_text3);
			holder.unitView=(TextView) convertView.findViewById(R.id.mine_coupon_unit_txt);
			holder.leftImg=(ImageView) convertView.findViewById(R.id.mine_coupon_jc);
			holder.picView=(ImageView) convertView.findViewById(R.id.mine_coupon_pic);
			
			
			convertView.setTag(holder);
			// The ViewHolder object is already in the tag, so assigning this field after setTag
			// still reaches every later reuse of the row.
			holder.rightIco=(ImageView) convertView.findViewById(R.id.mine_coupon_awardOverDate);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		
		// Expiretime is joined as is; a null value shows the text "null" after the prefix.
		String date=list.get(position).Expiretime;
		
		
		holder.dateView.setText("有效期至"+date);
		// Only when both URLs are null does picView get the fixed red drawable, and then leftImg is not
		// touched. If either URL is present, both are passed to the loader, and a null one gets
		// the empty-URI image.
		if (list.get(position).ImgUrl==null&&list.get(position).JcImgUrl==null) {
			holder.picView.setImageResource(R.drawable.red);
		}else {
			  holder.leftImg.setVisibility(View.VISIBLE);
			  loader.displayImage(list.get(position).JcImgUrl, holder.leftImg,options);
			  loader.displayImage(list.get(position).ImgUrl, holder.picView,options);
		}
		
		int state=list.get(position).State;
		// Made visible first so that states 1 and 2 show their icon even on a recycled row that
		// was hidden before; every other state, 0 included, hides it again.
		holder.rightIco.setVisibility(View.VISIBLE);
		switch (state) {
		case 1:
			holder.rightIco.setImageResource(R.drawable.award_used);
			break;
		case 2:
			holder.rightIco.setImageResource(R.drawable.award_overdue);
			break;

		default:
			holder.rightIco.setVisibility(View.INVISIBLE);
			break;
		}
		return convertView;
	}
	class ViewHolder{
		TextView moneyView,text2,dateView,unitView;
		ImageView rightIco,leftImg,picView;
	}

}
