/*
 * Fetches the whole province list in one request, shows it with pull-refresh and load-more turned
 * off, and answers a tap by starting City for result with the chosen province code.
 */
package cn.dalvovo.repair.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import cn.dalvovo.adapter.IllegalProAdapter;
import cn.dalvovo.repair.City;
import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.ProvinceBean;
import cn.dalvovo.repair.util.Holder;

import java.util.List;

import tan.data.AbsLUI;
import tan.data.NetRequest;
import tan.data.api.Api;

/**
 * Province picker. Choosing a row opens City with that province's code. This screen closes once
 * City returns RESULT_OK, handing City's result on, so the caller gets back only a finished
 * selection.
 */
public class IllegalQueryProvinceUI extends AbsLUI<ProvinceBean> implements
		OnItemClickListener {

	private IllegalProAdapter adapter;
	@SuppressWarnings("unused")
	private Context context;
	@SuppressWarnings("unused")
	private LayoutInflater inflater;

	@Override
	public void loadOk(List<ProvinceBean> list) {
		// A null list leaves the screen empty, but load-more is switched off in either case.
		if (list != null) {
			adapter = new IllegalProAdapter(list, this);
			getListView().setAdapter(adapter);
			getListView().setOnItemClickListener(this);
			getListView().stopLoadMore();
		}

		getListView().setPullLoadEnable(false);
	}

	@Override
	public int bindUILayout() {
		return R.layout.activity_city_listview;
	}

	@Override
	public void loadFailed() {

	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		super.bindUIView(savedInstanceState);
		setTitle("选择省份");
		getListView().setPullRefreshEnable(false);
		// requestNetwork ignores its page and size, so this single call fetches every province.
		requestNetwork(1, 10);

	}

	@Override
	public void requestNetwork(int page, int size) {
		Api.get(NetRequest.class).getProList(this);
	}

	@Override
	public int newItemView(int position) {
		// Rows are drawn by the IllegalProAdapter that loadOk installs, not by these two hooks.
		return 0;
	}

	@Override
	public void bindItemValue(Holder holder, ProvinceBean item) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		List<ProvinceBean> list = adapter.getList();
		Intent intent = new Intent(this, City.class);
		// The tapped position is shifted down by one to index the adapter's list, so a tap at
		// position 1 reads the first province.
		intent.putExtra("code", list.get(position - 1).province_code);
		startActivityForResult(intent, 123);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is passed on; if City returns anything else, this screen stays open.
		if (requestCode == 123 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
