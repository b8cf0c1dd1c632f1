/*
 * Paged list screen base. refresh resets to page 1 and next advances the page; each calls the
 * subclass's requestNetwork, whose Retrofit callback lands in success or failure. success stops
 * the refresh or load-more indicator, enables load-more only when a full page arrived, then stores
 * the rows and hands them to loadOk. failure rolls the page counter back and calls loadFailed.
 * ListAdapter forwards the row layout, binding and view changes to the abstract item methods.
 */
package tan.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.util.Holder;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tan.data.sqlite.SQLite;
import tan.data.sqlite.select.Execute;
import tan.view.listview.RefreshListView;

public abstract class AbsLUI<T> extends AbsUI implements Callback<Abs<List<T>>>, RefreshListView.onLoadListener {

	public final static int START_PAGE = 1;// 请求页码从第一页开始
	public final static int PAGE_SIZE = 10;// 默认分页

	private int page = START_PAGE;// 当前页码
	private RefreshListView listView;
	public List<T> list;
	private Class<T> tableClazz;// 实体类，用于数据库操作

	private AbsAdapter<T> adapter;

	@Override
	public int bindUILayout() {
		return R.layout.abs_list;
	}

	/**
	 * 绑定布局
	 */
	@Override
	public void bindUIView(Bundle savedInstanceState) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("main.close");
		// A second "main.close" receiver, separate from the one AbsUI registers in onCreate; it
		// also finishes the screen.
		registerReceiver(myReceiver, filter);
		listView = (RefreshListView) findViewById(R.id.list);
		// Initialised here, before any requestSQLite query is built.
		SQLite.init(getApplicationContext());
		listView.setXListViewListener(this);
		// Load-more starts disabled; success turns it on once a page returns a full getSize()
		// rows.
		listView.setPullLoadEnable(false);
		// 设置HeaderView
		View headerView = bindHeaderView();
		if (headerView != null) {
			listView.addHeaderView(headerView);
			adapter.addHeader();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only the receiver registered in bindUIView.
		unregisterReceiver(myReceiver);
	}

	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	/**
	 * 返回ListView
	 */
	public RefreshListView getListView() {
		return listView;
	}

	public Execute<T> requestSQLite() {
		// Builds a local database query over tableClazz; it depends on SQLite.init from bindUIView
		// having run.
		return SQLite.select(tableClazz).build();
	}

	/**
	 * 设置HeaderView，如果返回Null表示没有顶部条目
	 */
	public View bindHeaderView() {
		return null;
	}

	public View changeItemView(int position, View view){return view;}

	
	public AbsAdapter<T> getAdapter(){
		return adapter;
	}
	
	/**
	 * 行数
	 */
	public int getSize() {
		return PAGE_SIZE;
	}

	public abstract void requestNetwork(int page, int size);

	/**
	 * 如果请求数据成功
	 * @param data
	 */
	public abstract void loadOk(List<T> data);

	/**
	 * 如果请求数据出现异常
	 */
	public abstract void loadFailed();


	/**
	 * Called by the list's pull-to-refresh; it always reloads from the first page.
	 */
	public void onLoading() {
		refresh();
	}

	public void refresh() {
		page = START_PAGE;
		requestNetwork(page, getSize());
	}

	public void next() {
		// The page is raised before the request, and failure lowers it again, so a failed
		// load-more retries the same page next time.
		page++;
		requestNetwork(page, getSize());
	}

	/**
	 * 绑定行布局
	 *
	 * @param position
	 * @return 行布局资源
	 */
	public abstract int newItemView(int position);

	/**
	 * 绑定视图
	 *
	 * @param holder
	 * @param data
	 */
	public abstract void bindItemValue(Holder holder, T data);

	@Override
	public void success(Abs<List<T>> result, Response response) {
		Log.i("打印", "调用成功：");
		if (result.isSuccess() && result.getData() != null) {
			// 首页
			if (page == START_PAGE) {
				listView.stopRefresh();
				// 数据为空的时候按失败处理
				if (result.getData().isEmpty()) {
					loadFailed();
					Toast.makeText(getApplicationContext(), "暂无数据",
							Toast.LENGTH_SHORT).show();
				}
			}
			// 其它页
			else
				listView.stopLoadMore();
			// 计算最后一行
			if (result.getData().size() < getSize()) {
				listView.setPullLoadEnable(false);
			} else {
				listView.setPullLoadEnable(true);
			}
			list = result.getData();
			loadOk(list);
		} else {
			// 返回code != 1或没有rows，按失败处理
			failure(null);
		}
		// Runs after both branches of a parsed reply; the failure callback for network errors does
		// not call it.
		dismiss();
	}

	@Override
	public void failure(RetrofitError error) {
		if(error != null)
			error.printStackTrace();
		// Page 1 is never lowered, so page stays at or above START_PAGE.
		if (page != START_PAGE)
			page--;
		loadFailed();
	}

	public List<T> getListData() {
		return list;
	}

	/** 数据适配器 */
	public class ListAdapter extends AbsAdapter<T>{

		public ListAdapter(Context context, Execute<T> execute) {
			super(context, execute);
		}

		@Override
		public int newView(int position) {
			return newItemView(position);
		}

        @Override
		public void bindValue(Holder holder, T t) {
			bindItemValue(holder, t);
		}

		@Override
		public View changeView(int position, View view) {
			return changeItemView(position, view);
		}
	}

}
