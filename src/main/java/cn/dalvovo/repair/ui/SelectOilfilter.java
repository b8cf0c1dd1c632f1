/*
 * Shows the list fetched with getDiyBrand("10001") in a CarDiyAdapter once it reaches loadOk. A
 * tap returns that entry's name and maderId, as "_id", to the caller and closes.
 */
package cn.dalvovo.repair.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.adapter.CarDiyAdapter;
import cn.dalvovo.repair.bean.CarDiy;
import cn.dalvovo.repair.util.Holder;

import java.util.List;

import tan.data.AbsLUI;
import tan.data.NetRequest;
import tan.data.api.Api;

public class SelectOilfilter extends AbsLUI<CarDiy> implements View.OnClickListener {

	private CarDiyAdapter adapter;
	
	@Override
	public int bindUILayout() {
		return R.layout.activity_select_oilinflater;
	}
	
	@Override
	public void bindUIView(Bundle savedInstanceState) {
		super.bindUIView(savedInstanceState);
		TextView title = (TextView) findViewById(R.id.public_title);
		title.setText("选择机滤");
		TextView btn = (TextView) findViewById(R.id.main_position);
		btn.setText("");
		btn.setOnClickListener(this);
		btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.public_left_ico, 0, 0, 0);
		Api.get(NetRequest.class).getDiyBrand("10001", this);
	}
	
	@Override
	public int newItemView(int position) {
		return 0;
	}

	@Override
	public void bindItemValue(Holder holder, CarDiy item) {
	}

	@Override
	public void requestNetwork(int page, int size) {
		Api.get(NetRequest.class).getDiyBrand("10001", this);
	}

	@Override
	public void loadOk(final List<CarDiy> list) {
		if(list != null){
			// Each loadOk replaces both the adapter and the click listener.
			adapter = new CarDiyAdapter(this, list);
			getListView().setAdapter(adapter);
			getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					// Click positions run one row ahead of the items, so position 1 maps to item
					// 0.
					intent.putExtra("name", adapter.getList().get(position-1).name);
					intent.putExtra("_id", adapter.getList().get(position-1).maderId);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}
	}

	@Override
	public void loadFailed() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_position:
			finish();
			break;
		}
	}
	
}
