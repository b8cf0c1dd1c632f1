/*
 * Sets up the Baidu map SDK and the global ImageLoader once when the process starts, before any
 * activity runs. The image adapters can then call ImageLoader.getInstance() and display pictures
 * at once.
 */
package cn.dalvovo.repair;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.PoiInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * 应用入口：初始化图片加载（ImageLoader）和百度地图SDK。
 */
public class MyApplication extends Application {
	/** 附近地点（POI）列表，未取到时为null */
	private List<PoiInfo> poiList;

	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(getApplicationContext());
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public List<PoiInfo> getPoiList() {
		return poiList;
	}
}
