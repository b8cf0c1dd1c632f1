/*
 * First-launch guide made of a pager of four full-screen pictures with four dot indicators. When
 * the "isHas" preference is true, it skips straight to LogoUI and closes. Otherwise the dots are
 * collected in page order, initImgView builds the pictures, MyPagerAdapter serves them, and each
 * page change lights the matching dot. A click on the last picture, or on the pager, while on the
 * last page opens MainUI and closes the guide.
 */
package cn.dalvovo.repair.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.dalvovo.repair.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import tan.data.AbsUI;

public class StartPageUI extends AbsUI implements View.OnClickListener {

	private ViewPager pager;
	private ArrayList<ImageView> imgs;
	private ImageView img1View, img2View, img3View, img4View;
	/**
	 * Dots kept in the same order as the pages, so a page position indexes its dot directly.
	 */
	private ArrayList<ImageView> imgViews = new ArrayList<ImageView>();

	@Override
	public int bindUILayout() {
		return R.layout.activity_start;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		boolean mainOpen = getSharedPreferences("userInfo", MODE_PRIVATE).getBoolean("isHas", false);
		if (mainOpen) {
			Intent intent = new Intent(this, LogoUI.class);
			startActivity(intent);
			finish();
		} else {
			img1View = (ImageView) findViewById(R.id.index_1);
			img2View = (ImageView) findViewById(R.id.index_2);
			img3View = (ImageView) findViewById(R.id.index_3);
			img4View = (ImageView) findViewById(R.id.index_4);
			imgViews.add(img1View);
			imgViews.add(img2View);
			imgViews.add(img3View);
			imgViews.add(img4View);
			setCheck(imgViews.get(0));
			pager = (ViewPager) findViewById(R.id.start_page);
			pager.setOnClickListener(this);
			initImgView();
			pager.setAdapter(new MyPagerAdapter());
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					setCheck(imgViews.get(position));
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		}
	}

	private void initImgView() {
		imgs = new ArrayList<ImageView>();
		int[] imageIds = new int[] { R.drawable.public_index1, R.drawable.public_index2, R.drawable.public_index3, R.drawable.public_index4 };

		ImageLoader loader = ImageLoader.getInstance();
		for (int i = 0; i < imageIds.length; i++) {
			ImageView adView = new ImageView(this);
			loader.displayImage("drawable://" + imageIds[i], adView);
			adView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Only the last picture gets the click listener that leads into the app.
			if (i == imageIds.length - 1) {
				adView.setOnClickListener(this);
			}
			imgs.add(adView);
		}

	}

	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgs.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public Object instantiateItem(View container, int position) {
			try {
				// Positions past the end fall back to the last picture.
				if (position >= imgs.size()) {
					((ViewPager) container).removeView(imgs.get(imgs.size() - 1));
					((ViewPager) container).addView(imgs.get(imgs.size() - 1));
					return imgs.get(imgs.size() - 1);
				} else {
					((ViewPager) container).removeView(imgs.get(position));
					((ViewPager) container).addView(imgs.get(position));
					return imgs.get(position);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return imgs.get(imgs.size() - 1);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

	}

	/**
	 * Resets all four dots to normal and marks only the given one as focused.
	 */
	private void setCheck(ImageView img) {
		img1View.setImageResource(R.drawable.public_dot_normal);
		img2View.setImageResource(R.drawable.public_dot_normal);
		img3View.setImageResource(R.drawable.public_dot_normal);
		img4View.setImageResource(R.drawable.public_dot_normal);
		img.setImageResource(R.drawable.public_dot_focused);
	}

	@Override
	public void onClick(View v) {
		// The page check is needed because the pager itself also uses this listener, not just the
		// last picture.
		if (pager.getCurrentItem() == imgs.size() - 1) {
			Intent intent = new Intent(this, MainUI.class);
			startActivity(intent);
			finish();
		}
	}

}
