/*
 * Lists the insurance companies for the "typeId" extra and returns the tapped one's name and code
 * as "name" and "commpanyNo" before closing.
 */
package cn.dalvovo.repair.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.adapter.CommpanyAadapter;
import cn.dalvovo.repair.bean.CommpanyInfo;
import cn.dalvovo.repair.util.Holder;

import java.util.List;

import tan.data.AbsLUI;
import tan.data.NetRequest;
import tan.data.api.Api;

/**
 * 
 * 选择保险公司
 */
public class SelectCommpanyUI extends AbsLUI<CommpanyInfo> {
	
	private CommpanyAadapter adapter;
	@Override
	public void loadOk(List<CommpanyInfo> list) {
		if(list != null){
			// A null reply sets no adapter and no click handler, so the list stays empty.
			adapter = new CommpanyAadapter(this, list);
			getListView().setAdapter(adapter);
			getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The list's header row takes position 0, so position 1 is the first company.
					CommpanyInfo info = adapter.getList().get(position - 1);
					Intent intent = new Intent();
					intent.putExtra("name", info.commpanyName);
					intent.putExtra("commpanyNo", info.commpanyCode);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}
		// The whole list arrives in one reply, so loading more is turned off after every reply,
		// null or not.
		getListView().setPullLoadEnable(false);
	}

	@Override
	public void loadFailed() {

	}

	@Override
	public void requestNetwork(int page, int size) {
		// Without extras no request is sent and the list stays empty; a missing "typeId" key reads
		// as 0.
		if (getIntent() != null && getIntent().getExtras() != null) {
			int typeId = getIntent().getExtras().getInt("typeId");
			Api.get(NetRequest.class).getInsuranceCommpanyList(typeId, this);
		}
	}

	@Override
	public int newItemView(int position) {
		return 0;
	}

	@Override
	public void bindItemValue(Holder holder, CommpanyInfo item) {

	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		super.bindUIView(savedInstanceState);
		setTitle("选择保险公司");
		requestNetwork(1, 10);
	}

	@Override
	public int bindUILayout() {
		return R.layout.activity_commpany;
	}

}
