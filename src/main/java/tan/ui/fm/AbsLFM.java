/*
 * Paged list fragment. refresh() resets page to START_PAGE and next() advances it; both call
 * requestNetwork(page, getSize()), and the reply comes back through this class as a Retrofit
 * Callback. success() and failure() close the list's header or footer depending on the current
 * page, then either pass the data to loadSuccess or report loadFailed. failure() also moves page
 * back so the next call asks for the same page again.
 */
package tan.ui.fm;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.dalvovo.repair.R;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tan.data.Abs;
import tan.view.listview.RefreshListView;

/**
 * 分页列表Fragment（AbsLUI的Fragment版）。子类可以在onCreateView里加载自己的布局，
 * 布局中须有RefreshListView @id/list；下拉调用refresh()，上拉调用next()。
 * 加载更多默认关闭，由子类自己打开。
 */
public abstract class AbsLFM<T> extends AbsFM implements Callback<Abs<List<T>>>, RefreshListView.onLoadListener {

	public final static int START_PAGE = 1;// 请求页码从第一页开始
	public final static int PAGE_SIZE = 10;// 默认分页

	/**
	 * Decides both which page is requested and whether stopLoading closes the header or the
	 * footer.
	 */
	private int page = START_PAGE;// 当前页码
	private RefreshListView listView;

	@Override
	public int bindFMLayout() {
		return R.layout.abs_fm;
	}

	@Override
	public void bindFMView(View view, Bundle savedInstanceState) {
	}

	/** 子类的onCreateView之后绑定列表 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The layout must contain a RefreshListView with id list; stopLoading relies on it.
		listView = (RefreshListView) view.findViewById(R.id.list);
		listView.setXListViewListener(this);
	}

	/** 返回ListView */
	public RefreshListView getListView() {
		return listView;
	}

	/** 行数 */
	public int getSize() {
		return PAGE_SIZE;
	}

	public abstract void requestNetwork(int page, int size);

	/** 请求数据成功 */
	public abstract void loadSuccess(List<T> data);

	/** 请求数据出现异常 */
	public abstract void loadFailed();

	/** 绑定行布局 */
	public abstract int newItemView(int position);

	public void refresh() {
		page = START_PAGE;
		requestNetwork(page, getSize());
	}

	/**
	 * The page is incremented before the request. For example, if page 2 fails, failure() sets
	 * page back to 1, so the next call asks for page 2 again.
	 */
	public void next() {
		page++;
		requestNetwork(page, getSize());
	}

	@Override
	public void success(Abs<List<T>> result, Response response) {
		// A successful reply with null data also takes the failure path.
		if (result.isSuccess() && result.getData() != null) {
			stopLoading();
			// 第一页为空时按失败处理，空列表仍交给loadSuccess以清掉旧数据
			if (page == START_PAGE && result.getData().isEmpty()) {
				loadFailed();
				Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
			}
			loadSuccess(result.getData());
		} else {
			// 返回code != 1，按失败处理
			failure(null);
		}
		// Closes any dialog opened with load(), on both branches.
		dismiss();
	}

	@Override
	public void failure(RetrofitError error) {
		// The error is null when success() routes a non-success reply here.
		if (error != null)
			error.printStackTrace();
		// Runs before page is rolled back, so it closes the indicator of the request that failed,
		// for example the footer for page 2.
		stopLoading();
		// next()先翻了页，失败时退回，重试时请求同一页
		if (page != START_PAGE)
			page--;
		loadFailed();
	}

	/** 收起下拉头或上拉尾 */
	private void stopLoading() {
		if (page == START_PAGE)
			listView.stopRefresh();
		else
			listView.stopLoadMore();
	}
}
