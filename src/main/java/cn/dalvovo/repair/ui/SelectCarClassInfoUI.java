/*
 * Lists the models of the chosen car series and, on a tap, opens AddCarUI with the brand, series,
 * model and the passed-on mil and cardYear values. The model list is requested straight from
 * bindUIView with the carSetId extra, and requestNetwork repeats the same call. Picking a model
 * sets RESULT_OK before this screen finishes, which makes SelectCarClass and then SelectCarBrandUI
 * close as well.
 */
package cn.dalvovo.repair.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.adapter.MyCarListAdapter;
import cn.dalvovo.repair.bean.CarBrand;
import cn.dalvovo.repair.util.Holder;

import java.util.List;

import tan.data.AbsLUI;
import tan.data.NetRequest;
import tan.data.api.Api;
import tan.view.listview.RefreshListView;

public class SelectCarClassInfoUI extends AbsLUI<CarBrand> implements AdapterView.OnItemClickListener{
	
	private RefreshListView listView;
	private MyCarListAdapter adapter;
	private String brandName = "";
	private String carSet = "";
	private int carSetId=0;
	private int brandId;
	public String mil = "";
	public String cardYear="";

	@Override
	public int bindUILayout() {
		return R.layout.activity_big_upkeep_select_car;
	}
	
	@Override
	public void bindUIView(Bundle savedInstanceState) {
		super.bindUIView(savedInstanceState);
		setTitle("爱车车型");
		if(getIntent() != null){
			if(getIntent().getExtras() != null){
				// Only ids above 0 trigger the request. A missing extra reads as 0 and leaves the
				// list empty.
				if(getIntent().getExtras().getInt("carSetId") > 0){
					carSetId=getIntent().getExtras().getInt("carSetId");
					brandName=getIntent().getExtras().getString("brandName");
					carSet=getIntent().getExtras().getString("carSet");
					brandId=getIntent().getExtras().getInt("brandId");
					mil=getIntent().getExtras().getString("mil");
					cardYear=getIntent().getExtras().getString("cardYear");
					Api.get(NetRequest.class).getCarInfo(carSetId, this);
				}
			}
		}
		getListView().setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Set before finish so SelectCarClass gets RESULT_OK and closes in turn.
		setResult(RESULT_OK);
		Intent intent=new Intent(SelectCarClassInfoUI.this,AddCarUI.class);
		intent.putExtra("brandId", brandId);
		intent.putExtra("brandName",brandName);
		intent.putExtra("carSetId",carSetId);
		intent.putExtra("carSetName", carSet);
		// Subtracts one to skip the list's header row, both here and on the next line.
		intent.putExtra("carId", adapter.getList().get(position-1).carId);
		intent.putExtra("carInfo", adapter.getList().get(position-1).carInfo);
		intent.putExtra("cardYear", cardYear);
		intent.putExtra("mil", mil);
		startActivity(intent);
		finish();
	}

	@Override
	public void loadOk(List<CarBrand> list) {
		adapter = new MyCarListAdapter(this, list, 2);
		getListView().setAdapter(adapter);
		// Turned off because one response holds every model of the series.
		getListView().setPullLoadEnable(false);
	}

	@Override
	public void requestNetwork(int page, int size) {
        // page and size are not used; the request is keyed only by carSetId.
        Api.get(NetRequest.class).getCarInfo(carSetId, this);
	}

	@Override
	public int newItemView(int position) {
		return 0;
	}

	@Override
	public void bindItemValue(Holder holder, CarBrand item) {
		
	}

	@Override
	public void loadFailed() {
		
	}
}
