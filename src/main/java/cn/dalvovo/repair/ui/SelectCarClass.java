/*
 * Lists the car series of the brand picked in SelectCarBrandUI and opens SelectCarClassInfoUI with
 * the chosen series, the brand and the passed-on mil and cardYear values. bindUIView reads the
 * extras and asks for the brand's whole series list in one request. loadOk shows it in a
 * MyCarListAdapter with pull-to-load turned off. When the next screen returns RESULT_OK, this one
 * also returns RESULT_OK and closes, passing the result up the chain.
 */
package cn.dalvovo.repair.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.adapter.MyCarListAdapter;
import cn.dalvovo.repair.bean.CarBrand;
import cn.dalvovo.repair.util.Holder;

import java.util.List;

import tan.data.AbsLUI;
import tan.data.NetRequest;
import tan.data.api.Api;
import tan.view.listview.RefreshListView;

public class SelectCarClass extends AbsLUI<CarBrand> implements AdapterView.OnItemClickListener{
	
	private RefreshListView listView;
	private TextView backView;
	private MyCarListAdapter adapter;
	private TextView title;
	public int size = 20;
	public int classType = 1;
	private int brandId=0;
	private String brandName = "";
	private String mil="";
	private String yearName="";
	
	@Override
	public void loadFailed() {
		
	}
	
	@Override
	public int bindUILayout() {
		return R.layout.activity_big_upkeep_select_car;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		super.bindUIView(savedInstanceState);
		setTitle("爱车车系");
		if(getIntent() != null){
			if(getIntent().getExtras() != null){
				// getInt returns 0 for a missing key, so this check also passes without a brandId
				// and the request is then made for brand 0.
				if(getIntent().getExtras().getInt("brandId") > -1){
					brandId=getIntent().getExtras().getInt("brandId");
					brandName=getIntent().getExtras().getString("brandName");
					mil=getIntent().getExtras().getString("mil");
					yearName=getIntent().getExtras().getString("cardYear");
					requestNetwork(1,10);
				}
			}
		}
		getListView().setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(SelectCarClass.this,SelectCarClassInfoUI.class);
		// Subtracts one to skip the list's header row.
		CarBrand info=adapter.getList().get(position-1);
		intent.putExtra("carSetId", info.carSetId);
		intent.putExtra("brandId", brandId);
		intent.putExtra("brandName",brandName);
		intent.putExtra("carSet", info.carSet);
		intent.putExtra("carId", info.carId);
		intent.putExtra("mil", mil);
		intent.putExtra("cardYear", yearName);
		// Request code 1 is the one onActivityResult checks.
		startActivityForResult(intent, 1);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1 && resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void loadOk(List<CarBrand> list) {
			adapter = new MyCarListAdapter(this, list, 1);
			getListView().setAdapter(adapter);
		// Turned off because one response holds the whole series list.
		getListView().setPullLoadEnable(false);
	}

	@Override
	public void requestNetwork(int page, int size) {
		// page and size are not used; the request is keyed only by brandId.
		Api.get(NetRequest.class).getCarSet(10002, brandId, this);
	}

	@Override
	public int newItemView(int position) {
		return 0;
	}

	@Override
	public void bindItemValue(Holder holder, CarBrand item) {
		
	}
}
