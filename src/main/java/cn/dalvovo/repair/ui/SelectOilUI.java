/*
 * Lets the user pick a brand, then one of its items, for the serviceId and row sent by the caller.
 * The brand list comes from getDiyBrand. A group click stores that brand's name, id and isQuote in
 * fields, and then requests its items with getDiyClass. The items reply either fills the clicked
 * group through SelectOilAdapter, or, when it is empty, returns the brand at once with zero ids.
 * Both result paths carry the same extra keys, and apiType stays 2 after the first group click.
 */
package cn.dalvovo.repair.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.adapter.SelectOilAdapter;
import cn.dalvovo.repair.bean.CarDiy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tan.data.Abs;
import tan.data.AbsUI;
import tan.data.NetRequest;
import tan.data.api.Api;

public class SelectOilUI extends AbsUI implements View.OnClickListener,Callback<Abs<List<CarDiy>>>{
	private ExpandableListView listView;
	private SelectOilAdapter adapter;
	/**
	 * The brand of the last group click; it goes into every result.
	 */
	private String maderNameStr = "";
	private int maderId = 0;
	private int index = 0;
	private int serviceId = 0;
	private int apiType = 1;
	private int groupCount = 1;
	private int groupIndex = 0;
	String[] brands;
	private String serviceName = "";
	/**
	 * Copied from the clicked brand, stamped on each item and put in the result.
	 */
	private int isQuote = 0;

	@Override
	public int bindUILayout() {
		return R.layout.activity_select_oil;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		if(getIntent() != null && getIntent().getExtras() != null){
			// The caller's row, echoed back unchanged as "index".
			index = getIntent().getExtras().getInt("index");
			serviceId = getIntent().getExtras().getInt("serviceId");
			serviceName = getIntent().getExtras().getString("serviceName");
		}
		TextView title = (TextView) findViewById(R.id.public_title);
		title.setText("选择品牌");
		TextView btn = (TextView) findViewById(R.id.main_position);
		btn.setOnClickListener(this);
		btn.setText("返回");
		btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.public_left_ico, 0, 0, 0);
		listView = (ExpandableListView) findViewById(R.id.oil_list);
		listView.setDivider(null);
		listView.setGroupIndicator(null);
		
		// The reply arrives in success() with apiType still 1.
		Api.get(NetRequest.class).getDiyBrand(serviceId+"", this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_position:
			finish();
			break;
		}
	}

	@Override
	public void failure(RetrofitError arg0) {
	}

	@Override
	public void success(final Abs<List<CarDiy>> data, Response arg1) {
		// The first reply holds brands; getData() is read without a null check here.
		if(data != null && apiType == 1){
			//品牌
			brands = new String[data.getData().size()];
			groupCount = data.getData().size();
			for (int i = 0; i < data.getData().size(); i++) {
				brands[i] = data.getData().get(i).name;
			}
			adapter = new SelectOilAdapter(SelectOilUI.this, brands,null);
			listView.setAdapter(adapter);
			// Captures this reply's data, so group positions index into the brand list.
			listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					// From here on every reply is handled as items.
					apiType = 2;
					groupIndex = groupPosition;
					maderNameStr = data.getData().get(groupPosition).name;
					maderId = data.getData().get(groupPosition).maderId;
					isQuote = data.getData().get(groupPosition).isQuote;
					Api.get(NetRequest.class).getDiyClass(serviceId+"", data.getData().get(groupPosition).maderId+"", SelectOilUI.this);
					Log.i("打印", "data:"+data.getDataSize()+"======="+groupPosition+"========="+data.getData().get(groupPosition).maderId);
					
					return false;
				}
			});
		}else if(data.getData() != null && apiType == 2){
			//型号
			HashMap<String, ArrayList<CarDiy>> maps = new HashMap<String, ArrayList<CarDiy>>();
			ArrayList<CarDiy> list = new ArrayList<CarDiy>();
			if(data.getData().size() != 0){
				for (int i = 0; i < data.getData().size(); i++) {
					CarDiy info = new CarDiy();
					info.name = data.getData().get(i).name;
					info.maderId = data.getData().get(i).maderId;
					info.Mode = data.getData().get(i).Mode;
					info.isQuote = isQuote;
					list.add(info);
					maps.put(groupIndex+"", list);
				}
				adapter.setValues(maps);
				adapter.notifyDataSetChanged();
				
				// Looks the item up in the adapter's map by the clicked group's position.
				listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					
					@Override
					public boolean onChildClick(ExpandableListView parent, View v,
							int groupPosition, int childPosition, long id) {
						if(adapter != null){
							HashMap<String, ArrayList<CarDiy>> maps = adapter.getValues();
							if(maps != null && maps.get(groupPosition+"") != null){
								listView.setFocusable(false);
								CarDiy info =  maps.get(groupPosition+"").get(childPosition);
								Intent intent = new Intent();
								intent.putExtra("name", info.name);
								intent.putExtra("_id", info.maderId);
								intent.putExtra("maderId", maderId);//品牌id
								intent.putExtra("mader", maderNameStr);//品牌名称
								intent.putExtra("index", index);//选择位置
								intent.putExtra("serviceId", serviceId);//服务类型id
								intent.putExtra("serviceName", serviceName);
								// prodeId and _id both carry the item's maderId.
								intent.putExtra("prodeId", info.maderId);//机油id
								intent.putExtra("prodeName", info.name);//机油名称
								intent.putExtra("isQuote", isQuote);//是否可以报价
								setResult(RESULT_OK, intent);
								finish();
							}
						}
						return false;
					}
				});
			}else{
				// No items: the brand alone is returned, with "name" set to the brand name, ids 0
				// and an empty prodeName.
				listView.setFocusable(false);
				Intent intent = new Intent();
				intent.putExtra("maderId", maderId);//品牌id
				intent.putExtra("mader", maderNameStr);//品牌名称
				intent.putExtra("index", index);//选择位置
				intent.putExtra("serviceId", serviceId);//服务类型id
				intent.putExtra("serviceName", serviceName);
				intent.putExtra("name", maderNameStr);//品牌名称
				intent.putExtra("prodeName", "");//机油名称
				intent.putExtra("_id", 0);//型号id为0
				intent.putExtra("prodeId", 0);//机油id
				intent.putExtra("isQuote", isQuote);//是否可以报价
				setResult(RESULT_OK, intent);
				finish();
			}
			
		}		
	}
}
