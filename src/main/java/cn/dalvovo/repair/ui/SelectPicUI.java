/*
 * Shows every image in external storage in a grid, newest first. GetPic queries MediaStore on a
 * worker thread, builds the display options and posts the paths with what 200. The handler then
 * creates SelectPicAdapter on the main thread. dismiss() is posted to run 10 seconds after
 * bindUIView, whether or not loading has finished.
 */
package cn.dalvovo.repair.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.GridView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.adapter.SelectPicAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import tan.data.AbsUI;

public class SelectPicUI extends AbsUI{
	private GridView grid;
	private SelectPicAdapter adapter;
	private DisplayImageOptions options;
	private boolean isLoad = true;
	@Override
	public int bindUILayout() {
		return R.layout.activity_select_pic;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		grid = (GridView) findViewById(R.id.pic_grid);
		// The query runs off the main thread; only the handler touches the grid.
		new Thread(new GetPic()).start();
		// Calls dismiss() after 10000 ms, that is 10 seconds.
		handler.postDelayed(dismissWindow, 10000);
		grid.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Every scroll callback, not just a change of state, calls pause() on the adapter
				// once it exists.
				isLoad = false;
				if(adapter != null){
					adapter.pause();
				}
			}
		});
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// 200 is the code GetPic uses for its path list.
			if(msg.what == 200){
				List<String> list = (List<String>) msg.obj;
				if(list != null){
					adapter = new SelectPicAdapter(SelectPicUI.this, list,options); 
					grid.setAdapter(adapter);
					}
			}
		}
	};

	private Runnable dismissWindow = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};
	
	class GetPic implements Runnable{
		@Override
		public void run() {
			ContentResolver cr = getContentResolver();
			Uri url = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			// Sorted by date_modified descending, so the newest images come first.
			Cursor cursor = cr.query(url, null, null, null, "date_modified desc");
			ArrayList<String> list = new ArrayList<String>();
			while (cursor.moveToNext()) {
				// The DATA column holds each image's file path, which is passed to the adapter.
				String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				list.add(path);
			}
			cursor.close();
			// Assigned before sendMessage, so the adapter built in the handler receives these
			// options.
			options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisc(true).showImageForEmptyUri(R.drawable.ic_launcher)
					.showImageOnFail(R.drawable.ic_launcher).showStubImage(R.drawable.ic_launcher).build();
			
			Message msg = Message.obtain();
			msg.what = 200;
			msg.obj = list;
			handler.sendMessage(msg);
		}
	}
}
