/*
 * Gives fragments a shared ImageLoader instance, an options field and a helper that builds image
 * display options.
 */
package cn.dalvovo.repair.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseFM extends Fragment {
	/**
	 * Not set here; getImgOptions returns new options without assigning this field.
	 */
	public DisplayImageOptions options;
	public ImageLoader loader=ImageLoader.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns whatever Fragment's default gives, so subclasses must supply their own view.
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	/**
	 * 获取默认的加载图片配置
	 * @param defResId
	 * @param emptyResId
	 * @param errorResId
	 * @return
	 */
	public DisplayImageOptions getImgOptions(int defResId, int emptyResId, int errorResId) {
		// Shows defResId while loading, emptyResId for an empty URI and errorResId on failure, and
		// caches images in memory and on disc.
		DisplayImageOptions options=new DisplayImageOptions.Builder().showStubImage(defResId)
				.showImageForEmptyUri(emptyResId).showImageOnFail(errorResId).cacheInMemory(true)
				.cacheOnDisc(true).build();
		return options;
	}
}
