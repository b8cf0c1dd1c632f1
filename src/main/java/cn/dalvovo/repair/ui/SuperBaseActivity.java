/*
 * Base activity that shares the image loader singleton and builds display options for it; its
 * layout id is 0 and it binds no views.
 */
package cn.dalvovo.repair.ui;

import android.os.Bundle;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import tan.data.AbsUI;

public class SuperBaseActivity extends AbsUI {

	public ImageLoader loader = ImageLoader.getInstance();
	public DisplayImageOptions options;

	public DisplayImageOptions getImgOptions(int defaultImg, int notFindImg, int errorImg) {
		// Builds a new option set with a stub while loading, one image for an empty URI and one on
		// failure, cached in memory and on disk; the options field is left unchanged.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(defaultImg)
				.showImageForEmptyUri(notFindImg).showImageOnFail(errorImg).cacheInMemory(true).cacheOnDisc(true).build();
		return options;
	}

	@Override
	public int bindUILayout() {
		return 0;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {

	}

}
