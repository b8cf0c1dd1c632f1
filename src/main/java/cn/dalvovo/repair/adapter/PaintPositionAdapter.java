/*
 * Shows a grid of picked pictures from local file paths, plus a hint cell marked by isHint where a
 * new picture is added. Each picture cell has a delete button. It removes the file from disk,
 * drops the item from the shared list and appends a hint cell if the last item is not already one,
 * then refreshes. setData swaps the whole list, and getList hands out the same list that the
 * delete path changes.
 */
package cn.dalvovo.repair.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.PicInfo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class PaintPositionAdapter extends BaseAdapter {
	private Context context;
	private List<PicInfo> list;
	private ImageLoader loader;
	private DisplayImageOptions options;

	public PaintPositionAdapter(Context c, List<PicInfo> info) {
		this.list = info;
		this.context = c;
		loader = ImageLoader.getInstance();
	}

	public void setData(List<PicInfo> info) {
		list = info;
		notifyDataSetChanged();
	}

	public List<PicInfo> getList() {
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
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_paint_pic, null);
			vh.img = (ImageView) convertView.findViewById(R.id.item_paint_img);
			vh.del = (ImageView) convertView.findViewById(R.id.item_paint_del);
			vh.hintLayout = (RelativeLayout) convertView
					.findViewById(R.id.item_paint_hint_layout);
			vh.imgLayout = (RelativeLayout) convertView
					.findViewById(R.id.item_paint_img_layout);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Hint items show only the hint layout; no image is loaded and no delete listener is
		// attached for them.
		if (list.get(position).isHint) {
			vh.hintLayout.setVisibility(View.VISIBLE);
			vh.imgLayout.setVisibility(View.GONE);
		} else {
			vh.hintLayout.setVisibility(View.GONE);
			vh.imgLayout.setVisibility(View.VISIBLE);
			// Decoded off the main thread and scaled down to the cell.
			loader.displayImage("file://" + list.get(position).path, vh.img);
			Log.d("里面打印", "数据大小：" + list.size());
			Log.d("里面打印", "图片路径" + list.get(position).path);
			// The listener captures this bind's position and is set again on every bind of a
			// picture cell, so a recycled row deletes whatever item it now shows.
			vh.del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					File file = new File(list.get(position).path);
					if (file.exists()) {
						file.delete();
					}
					// Removing by index shifts the later items down, which is why
					// notifyDataSetChanged follows to rebind every cell.
					list.remove(position);
					// Puts the hint item back when none is left (the last picture deleted, or one
					// of a full grid), so another picture can be added.
					if (list.size() < 1 || !list.get(list.size() - 1).isHint) {
						PicInfo info = new PicInfo();
						info.isHint = true;
						info.path = "";
						list.add(info);
					}
					notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img;// 图片
		ImageView del;// 删除按钮
		RelativeLayout hintLayout;// 提示布局
		RelativeLayout imgLayout;
	}
}
