/*
 * Binds a list of award cards to rows with a count, a unit, a type name, an expiry date, a state
 * icon and two images. getView reuses rows via a ViewHolder kept as the view's tag, then writes
 * each field from the CodeInfo at that position. The two images are loaded through the shared
 * image loader. A non-blank Color string tints the unit background and the count and date text.
 */
package cn.dalvovo.repair.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.CodeInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MineCodeAdapter extends BaseAdapter {

	private Context context;
	private List<CodeInfo> list;
	/**
	 * Singleton from ImageLoader.getInstance(); the library needs it initialized with a
	 * configuration before displayImage is called.
	 */
	private ImageLoader loader;

	public MineCodeAdapter(Context c, List<CodeInfo> info) {
		context = c;
		list = info;
		loader = ImageLoader.getInstance();
	}

	public List<CodeInfo> getList() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;

		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_mine_award, null);
			vh.numView = (TextView) convertView
					.findViewById(R.id.item_mine_award_good_num);
			vh.dateView = (TextView) convertView
					.findViewById(R.id.item_mine_award_card_time);
			vh.nameView = (TextView) convertView
					.findViewById(R.id.item_award_card_name);
			vh.unitView = (TextView) convertView
					.findViewById(R.id.item_award_goods_unit);
			vh.leftImg = (ImageView) convertView
					.findViewById(R.id.item_mine_award_left_img);
			vh.stateView = (ImageView) convertView
					.findViewById(R.id.mine_award_state_img);
			vh.typeView = (ImageView) convertView
					.findViewById(R.id.get_award_code_img);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		int cost = list.get(position).Cost;
		vh.numView.setText(cost + "");
		// A Cost of 0 is shown as 1: Cost 0 displays "1", while Cost 5 displays "5".
		if(cost==0){
			vh.numView.setText("1");
		}
		vh.dateView.setText("有效期至" + list.get(position).Expiretime);
		vh.nameView.setText(list.get(position).TypeName);
		vh.unitView.setText(list.get(position).Units);

		String color = list.get(position).Color;
		// A malformed color makes Color.parseColor throw, and a background that is not a
		// GradientDrawable fails the cast; the empty catch swallows either. In those cases, and
		// for a null or blank Color, a reused row keeps the colors it already had.
		if (color != null) {
			try{// 根据后台返回设置奖卡左侧的颜色
				if (!color.trim().equals("")) {
					// mutate() gives this view its own copy of the drawable state, so setColor
					// does not also recolor other views that share the background resource.
					GradientDrawable unitBackground = (GradientDrawable) vh.unitView
							.getBackground().mutate();
					unitBackground.setColor(Color.parseColor(color));
					vh.numView.setTextColor(Color.parseColor(color));
					vh.dateView.setTextColor(Color.parseColor(color));
				}
			}catch(Exception e){}
		}

		setStateIco(list.get(position).State, vh.stateView);
		// Both calls pass no DisplayImageOptions, so the loader's configured defaults apply to
		// these images.
		loader.displayImage(list.get(position).JcImgUrl, vh.leftImg);
		loader.displayImage(list.get(position).ImgUrl, vh.typeView);
		return convertView;
	}

	/**
	 * Maps the card state to the corner icon, shown for all but 0. Values other than 0, 1 and 2
	 * keep the icon the row had.
	 */
	private void setStateIco(int state, ImageView imgView) {
		imgView.setVisibility(View.VISIBLE);
		switch (state) {
		case 0:// 可使用
			imgView.setVisibility(View.INVISIBLE);
			break;
		case 1:// 已使用
			imgView.setImageResource(R.drawable.award_used);
			break;
		case 2:// 已过期
			imgView.setImageResource(R.drawable.award_overdue);
			break;

		default:
			break;
		}
	}

	class ViewHolder {
		ImageView leftImg;// 卡券左边的图标
		TextView numView;// 卡券的执行任务的数量
		TextView unitView;// 卡券的完成任务的单位
		TextView dateView;// 卡券的过期时间
		TextView nameView;// 卡券的类型
		ImageView stateView;// 卡券的状态。可用，过期，已用

		ImageView typeView;// 兑换卡券的图片
	}

}
