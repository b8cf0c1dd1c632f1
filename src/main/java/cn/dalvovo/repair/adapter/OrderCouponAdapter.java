/*
 * Backs a list of coupons for an order, inflating one row per MineCouponBean that shows its type
 * name, expiry time, two images and a selected or unselected icon. The constructor sets the
 * selection once, by comparing each bean's No with the passed code. After that, getView reads
 * isChecked on every bind. A caller that changes isChecked on beans in the list from getList and
 * then calls notifyDataSetChanged therefore sees the icons follow.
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

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Lists coupons for an order. The coupon whose No equals the given code starts selected; after
 * that isChecked alone decides.
 */
public class OrderCouponAdapter extends BaseAdapter {

	/**
	 * This is the caller's own list, and the constructor writes isChecked into these same beans.
	 */
	private List<MineCouponBean> list;
	private Context context;
	private String code;
	private int _index;
	private ImageLoader loader;

	public OrderCouponAdapter(List<MineCouponBean> list, Context context,String _code) {
		this.list = list;
		this.context = context;
		this.code = _code;
		// equals is called on each bean's No, so every bean needs a non-null No. A null or
		// unmatched code leaves all beans unchecked, and every bean whose No matches ends up
		// checked.
		for (MineCouponBean bean : list) {
			bean.isChecked = bean.No.equals(code);
		}
		loader = ImageLoader.getInstance();
	}

	public List<MineCouponBean> getList() {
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

	@SuppressLint("NewApi") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A null convertView means there is no recycled row, so the views are looked up once and
		// kept in the tag. Recycled rows reuse that holder, which is why every shown field below
		// is set again on each bind.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_order_coupon, null);
			vh.nameView = (TextView) convertView
					.findViewById(R.id.item_code_name);

			vh.dateView = (TextView) convertView
					.findViewById(R.id.item_code_bad_date);

			vh.typePic = (ImageView) convertView
					.findViewById(R.id.item_coupon_pic);
			vh.selectView = (ImageView) convertView
					.findViewById(R.id.item_select_ico);
			vh.leftImgView = (ImageView) convertView.findViewById(R.id.item_coupon_left_img);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.nameView.setText(list.get(position).TypeName);
		vh.dateView.setText(list.get(position).Expiretime);
		// The icon comes from isChecked, which the screen sets on the tapped item only.
		if (list.get(position).isChecked) {
			vh.selectView.setImageResource(R.drawable.public_pay_selected);
		} else {
			list.get(position).isChecked = false;
			vh.selectView.setImageResource(R.drawable.public_select);
		}
			
			
		
		// Both images are requested on every bind, so a recycled row is pointed at this coupon's
		// pictures rather than the previous row's.
		loader.displayImage(list.get(position).ImgUrl,
				vh.typePic);
		loader.displayImage(list.get(position).JcImgUrl,
				vh.leftImgView);
		return convertView;
	}

	class ViewHolder {
		TextView nameView; // 优惠券名称
		TextView dateView; // 优惠券截止日期
		TextView moneyView;// 优惠券减免金额
		ImageView typePic; // 优惠券图片
		ImageView selectView;// 选中状态
		ImageView leftImgView;
	}
}
