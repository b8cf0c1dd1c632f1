/*
 * Lists the factories the user saved as favourites and opens a factory's home page on tap. The
 * request carries only the phone number from the "userInfo" preferences. loadOk builds a
 * MyFavAdapter when curPage is 1 and appends otherwise, then shows the empty panel when the
 * adapter holds nothing. loadFailed shows the same panel, and both close the loading dialog opened
 * in bindUIView.
 */
package cn.dalvovo.repair.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.adapter.MyFavAdapter;
import cn.dalvovo.repair.bean.FactoryInfo;
import cn.dalvovo.repair.util.Holder;

import java.util.List;

import tan.data.AbsLUI;
import tan.data.NetRequest;
import tan.data.api.Api;

public class MyFavUI extends AbsLUI<FactoryInfo> implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private MyFavAdapter adapter;
	private LinearLayout noDataLayout;
	private SharedPreferences sp;
	private int curPage = 1;

	@Override
	public int bindUILayout() {
		return R.layout.activity_my_fav;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		super.bindUIView(savedInstanceState);
		load(this, "获取收藏列表中...");
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		((TextView) findViewById(R.id.public_title)).setText("我的收藏");
		TextView backView = (TextView) findViewById(R.id.main_position);
		backView.setText("");
		backView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.public_left_ico, 0, 0, 0);
		backView.setOnClickListener(this);
		requestNetwork(1, 10);

		getListView().setOnItemClickListener(this);
		getListView().setPullRefreshEnable(true);
		noDataLayout = (LinearLayout) findViewById(R.id.public_no_data_layout);
	}

	@Override
	public void loadOk(List<FactoryInfo> list) {
		if (list != null) {
			if (curPage == 1) {
				adapter = new MyFavAdapter(this, list);
				getListView().setAdapter(adapter);
			} else {
				adapter.getList().addAll(list);
				adapter.notifyDataSetChanged();
			}
		}
		if (adapter != null && adapter.getList().size() > 0) {
			noDataLayout.setVisibility(View.GONE);
		} else {
			noDataLayout.setVisibility(View.VISIBLE);
		}
		dismiss();
	}

	@Override
	public void requestNetwork(int curPage, int pageSize) {
		// curPage only steers loadOk between replacing and appending. getFav is not given the page
		// or the page size.
		this.curPage = curPage;
		Api.get(NetRequest.class).getFav(sp.getString("phoneNum", ""), this);

	}

	@Override
	public int newItemView(int position) {
		return 0;
	}

	@Override
	public void bindItemValue(Holder holder, FactoryInfo item) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_position:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts one from the list-view position, treating position 0 as the list's header row.
		// For example, the third data row, at position 3, maps to list index 2.
		FactoryInfo info = adapter.getList().get(position - 1);
		Intent intent = new Intent(this, FactoryHome.class);
		intent.putExtra("factoryName", info.name);
		intent.putExtra("factoryNo", info.frimId);
		startActivity(intent);
	}

	@Override
	public void loadFailed() {
		noDataLayout.setVisibility(View.VISIBLE);
		dismiss();
	}

	@Override
	public void refresh() {
		super.refresh();
		// Puts curPage back to 1 so the next loadOk replaces the list rather than extending it.
		curPage = 1;
	}

}
