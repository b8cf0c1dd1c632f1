/*
 * Binds a list of favorite shops to rows with a star rating, a head image, the name, the completed
 * order count, the good-review rate and the address. Rows are reused through a ViewHolder tag. The
 * head image goes through the shared image loader, using options built once in the constructor by
 * ImageTools.
 */
package cn.dalvovo.repair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.FactoryInfo;
import cn.dalvovo.repair.util.ImageTools;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyFavAdapter extends BaseAdapter {
	public List<FactoryInfo> list;
	public Context context;
	private ImageLoader loader;
	private DisplayImageOptions options;


	public MyFavAdapter(Context c, List<FactoryInfo> info) {
		context = c;
		list = info;
		loader = ImageLoader.getInstance();
		options = new ImageTools().getImgOptions(10, R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher);
	}

	public List<FactoryInfo> getList() {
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
					R.layout.list_item_my_fav, null);
			vh.rating = (RatingBar) convertView.findViewById(R.id.fav_rating);
			vh.imgView = (ImageView) convertView.findViewById(R.id.fav_ico);
			vh.nameView = (TextView) convertView.findViewById(R.id.fav_factory_name);
			vh.okCountView = (TextView) convertView.findViewById(R.id.fav_comment_ok_count);
			vh.gradeView = (TextView) convertView.findViewById(R.id.fav_comment_score);
			vh.addressView = (TextView) convertView.findViewById(R.id.fav_address);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		// The factors cancel: dividing by 5, multiplying by 100 and dividing by 20 leaves sumRate
		// unchanged, so a sumRate of 4.2 gives 4.2 stars.
		float sumScore = (float)list.get(position).sumRate/5f*100f/20f;
		vh.rating.setRating(sumScore);
		
		loader.displayImage(list.get(position).HeadImg, vh.imgView,options);
		
		vh.nameView.setText(list.get(position).name);
		vh.okCountView.setText(list.get(position).okCount +"单");
		// goodRate is read as a fraction and the int cast truncates: 0.876 becomes 87.6 and shows
		// 87%, and 0.999 shows 99%.
		vh.gradeView.setText("好评率"+(int)(list.get(position).goodRate*100.0)+"%");
		vh.addressView.setText(list.get(position).address);
		return convertView;
	}

	class ViewHolder {
		RatingBar rating;//收藏厂店的星级评分
		ImageView imgView;//收藏的图片
		TextView nameView;//收藏厂店的名字
		TextView okCountView;//收藏厂店的完成单数
		TextView gradeView;//收藏厂店的的好评率
		TextView addressView;//厂店的地址
	}
}
