/*
 * Binds CommpanyInfo items to list_item_commpany rows, each with a company logo, a name and a
 * selection mark. getView reuses rows through a ViewHolder and sets all three views on every bind.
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
import cn.dalvovo.repair.bean.CommpanyInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommpanyAadapter extends BaseAdapter {
	public List<CommpanyInfo> list;
	public Context context;
	private ImageLoader loader;
	public CommpanyAadapter(Context c,List<CommpanyInfo> info) {
		context = c;
		list = info;
		loader = ImageLoader.getInstance();
	}
	public List<CommpanyInfo> getList(){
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
		ViewHolder holder;
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_commpany, null);
			holder.imgView = (ImageView) convertView.findViewById(R.id.commpany_img);
			holder.name = (TextView) convertView.findViewById(R.id.commpany_name);
			holder.isSelectView = (ImageView) convertView.findViewById(R.id.commpany_isselect);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Loads the logo from imgUrl into this row's image view on every bind, through the shared
		// ImageLoader instance.
		loader.displayImage(list.get(position).imgUrl, holder.imgView);
		holder.name.setText(list.get(position).commpanyName);
		if (list.get(position).isSelected) {
			holder.isSelectView.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the mark's space in the layout, so the row does not
			// reflow when the selection changes.
			holder.isSelectView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	class ViewHolder{
		ImageView imgView,isSelectView;
		TextView name;
	}
}
