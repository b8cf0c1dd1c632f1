/*
 * Lists favourite factories from FactoryInfo records, with views cached in a ViewHolder on each
 * recycled row. Each row gets the head image through the shared ImageLoader, using options built
 * once in the constructor, plus the name, the completed-order count and the address.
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

public class FavAdapter extends BaseAdapter{

	private Context context;
	private List<FactoryInfo> list;
	private ImageLoader loader;
	private DisplayImageOptions options;
	public FavAdapter(Context _ctx,List<FactoryInfo> _list)
	{
		context=_ctx;
		this.list=_list;
		// The loader singleton and the display options are fetched once and shared by every row's
		// image load.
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means inflating a fresh row and tagging it with its holder; otherwise
		// the tag supplies the cached views.
		if(convertView==null)
		{
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.list_item_my_fav, null);
			holder.imgView=(ImageView)convertView.findViewById(R.id.fav_ico);
			holder.bar=(RatingBar)convertView.findViewById(R.id.fav_rating);
			holder.nameView=(TextView)convertView.findViewById(R.id.fav_factory_name);
			holder.commentCount=(TextView)convertView.findViewById(R.id.fav_comment_score);
			holder.sealCount=(TextView)convertView.findViewById(R.id.fav_comment_ok_count);
			holder.factoryAddress=(TextView)convertView.findViewById(R.id.fav_address);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Loads HeadImg into the row's icon using the options built in the constructor.
		loader.displayImage(list.get(position).HeadImg, holder.imgView, options);
		holder.nameView.setText(list.get(position).name);
		// Appending "" turns the count into text; an int passed to setText would be read as a
		// string resource id instead.
		holder.sealCount.setText(list.get(position).okCount + "");
		holder.factoryAddress.setText(list.get(position).address);
		return convertView;
	}

	class ViewHolder
	{
		ImageView imgView;
		RatingBar bar;
		TextView nameView;
		TextView commentCount;
		TextView sealCount;
		TextView factoryAddress;
	}
}
