/*
 * Fetches the factory types, appends a "不限" entry with id "0" at the end, and shows them in a
 * plain list. Tapping a row returns its index, id and name as "index", "factoryType" and
 * "factoryTypeName" and closes the screen. A failed or unsuccessful reply leaves the list empty.
 */
package cn.dalvovo.repair.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.adapter.FactoryTypeAdapter;
import cn.dalvovo.repair.bean.FactoryInfo;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tan.data.Abs;
import tan.data.AbsUI;
import tan.data.NetRequest;
import tan.data.api.Api;

/**
 * 
 * 选择厂家类型
 */
public class SelectFactoryTypeUI extends AbsUI {
	private ListView listView;
	private List<FactoryInfo> list = new ArrayList<FactoryInfo>();

	@Override
	public int bindUILayout() {
		return R.layout.activity_select_factory_type;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		listView = (ListView) findViewById(R.id.factory_type_list);
		Api.get(NetRequest.class).getFactoryType(
				new Callback<Abs<List<FactoryInfo>>>() {
					@Override
					public void failure(RetrofitError arg0) {

					}

					@Override
					public void success(Abs<List<FactoryInfo>> data,
							Response arg1) {
						if (data.isSuccess() && data.getData() != null) {
							List<FactoryInfo> list = data.getData();
							// Added last, so for n fetched types this entry sits at index n, which
							// is the value returned as "index" when it is tapped.
							FactoryInfo info = new FactoryInfo();
							info.factoryId = "0";
							info.factoryType = "不限";
							list.add(info);
							final FactoryTypeAdapter adapter = new FactoryTypeAdapter(
									 SelectFactoryTypeUI.this, list);
							listView.setAdapter(adapter);
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// position is used directly as the list index because this
									// code adds no header to this ListView.
									Intent intent = new Intent();
									intent.putExtra("index", position);
									intent.putExtra("factoryType", adapter
											.getList().get(position).factoryId);
									intent.putExtra("factoryTypeName", adapter
											.getList().get(position).factoryType);
									setResult(RESULT_OK, intent);
									finish();
								}
							});
						}

					}
				});
	}

}
