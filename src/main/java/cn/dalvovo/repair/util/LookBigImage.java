/*
 * Full-screen activity that pages through local image files. It takes a "datas" bundle holding an
 * "imgs" path array and an "_index" start position. GalleryAdapter builds one image view per
 * position and loads the file through ImageLoader. onCreate also stores the screen size in static
 * fields.
 */
package cn.dalvovo.repair.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.view.QGallery;
import cn.dalvovo.repair.view.QImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LookBigImage extends Activity{

	private QGallery gallery;
	private String[] images;
	private ImageLoader imageLoader;
	private QImageView view;
	/**
	 * Stays 0 until onCreate runs its setup; it is filled from the default display.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception here, such as a missing "datas" bundle, is caught and ignored, and the
		// activity is left without the gallery.
		try {
			if (this.getIntent() != null
					&& this.getIntent().getExtras() != null) {
				Bundle datas = this.getIntent().getExtras()
						.getBundle("datas");
				images = datas.getStringArray("imgs");
				// If "_index" is missing it reads as 0, so the gallery opens on the first image.
				int startIndex = datas.getInt("_index");
				// Android requires window features to be requested before setContentView, or it
				// throws.
				this.requestWindowFeature(Window.FEATURE_NO_TITLE);
				this.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				this.setContentView(R.layout.util_big_img);
				gallery = (QGallery) this
						.findViewById(R.id.mygallery);
				gallery.setVerticalFadingEdgeEnabled(false);
				gallery.setHorizontalFadingEdgeEnabled(false);
				GalleryAdapter adapter = new GalleryAdapter(this, images);
				gallery.setAdapter(adapter);
				screenWidth = this.getWindow().getWindowManager()
						.getDefaultDisplay().getWidth();
				screenHeight = this.getWindow().getWindowManager()
						.getDefaultDisplay().getHeight();
				// Set after the adapter so that the index refers to the loaded images.
				gallery.setSelection(startIndex);
			}
		} catch (Exception e) {
		}
	}
	
	public class GalleryAdapter extends BaseAdapter {
		private Context context;
		private String[] images;

		public GalleryAdapter(Context context, String[] imageUrls) {
			this.context = context;
			this.images = imageUrls;
		}

		@Override
		public int getCount() {
			// One page per path.
			return images.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.i("打印100", "这是图像的东西：" + images[0]);
			// A new view is built on every call and convertView is ignored; the outer field ends
			// up holding the last one built.
			view = new QImageView(this.context);
			view.setLayoutParams(new Gallery.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			imageLoader = ImageLoader.getInstance();
			// Uses the launcher icon for all three drawables passed to ImageTools.
			DisplayImageOptions options = new ImageTools()
			.getImgDefaultOptions(R.drawable.ic_launcher,
					R.drawable.ic_launcher, R.drawable.ic_launcher);
			Log.d("打印", "图片地址："+images.toString());
			
			imageLoader.displayImage("file://"+images[position], view,
					options);
			
			return view;
		}
	}
}
