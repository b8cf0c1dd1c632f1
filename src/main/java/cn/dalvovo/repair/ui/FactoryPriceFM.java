/*
 * Lists repair shops' price quotes for the order number stored in the "userInfo" preferences, ten
 * per page. It uses the base list fragment's cycle: requestNetwork asks the server for a page, and
 * loadSuccess or loadFailed receives the result. The three header tabs set sortBy, restart at page
 * 1 and highlight themselves through setShow, and requestNetwork turns sortBy into the server's
 * sort clause. A first page replaces the adapter and the static points list of coordinates, while
 * later pages are appended. A "cn.dalvovo.price.new" broadcast reloads from page 1 by distance,
 * and the cancel button cancels the order and returns to MainUI.
 */
package cn.dalvovo.repair.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.adapter.FactoryAdapter;
import cn.dalvovo.repair.bean.FactoryInfo;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tan.data.Abs;
import tan.data.NetRequest;
import tan.data.api.Api;
import tan.ui.fm.AbsLFM;
import tan.view.listview.RefreshListView;

public class FactoryPriceFM extends AbsLFM<FactoryInfo> implements View.OnClickListener{
	
	private LinearLayout priceLayout,positionLayout,commentLayout,noLayout;
	private ImageView priceIco,positionIco,commentIco; 
	private TextView priceView,cancelView,positionView,commentView;
	private FactoryAdapter adapter;
	private RefreshListView listView;
	/**
	 * Set by requestNetwork and refresh; loadSuccess reads it to choose between replacing the list
	 * (page 1) and appending to it.
	 */
	private int curPage = 1;		//当前页码
	private int sortBy = 2;			//排序方式标识: 1价格 2距离 3评分, 每一页都按它排序
	private SharedPreferences sp;
	private String orderNo = "";	//当前需求单号 
	/**
	 * Holds only the most recently loaded page, not the whole list the adapter shows.
	 */
	public static List<FactoryInfo> lists;
	/**
	 * Coordinates of the first page's shops, rebuilt on each page-1 load as LatLng(latPoint,
	 * lonPoint).
	 */
	public static ArrayList<LatLng> points = new ArrayList<LatLng>();
	public BroadcastReceiver myNewReceiver;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_factory_price, container, false);
		initView(view);
		myNewReceiver = new MyPriceReceiver();  
		IntentFilter filter = new IntentFilter();  
		filter.addAction("cn.dalvovo.price.new");  
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// fragment.
		getActivity().registerReceiver(myNewReceiver, filter); 
		return view;
	}
	
	/**
	 * 初始化各种View控件
	 * @param view
	 */
	private void initView(View view){
		
		sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		cancelView = (TextView) view.findViewById(R.id.price_cancel);
		cancelView.setOnClickListener(this);
		noLayout = (LinearLayout) view.findViewById(R.id.public_no_data_layout);
		((RelativeLayout) view.findViewById(R.id.public_top_layout)).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.public_title)).setText("修理商报价");
		TextView topRight = (TextView) view.findViewById(R.id.public_title_right);
		topRight.setVisibility(View.VISIBLE);
		topRight.setText("地图");
		topRight.setTextColor(getResources().getColor(R.color.white));
		topRight.setOnClickListener(this);
		
		listView = (RefreshListView) view.findViewById(R.id.list);
		priceLayout = (LinearLayout) view.findViewById(R.id.factory_price);
		positionLayout = (LinearLayout) view.findViewById(R.id.factory_position);
		commentLayout = (LinearLayout) view.findViewById(R.id.factory_comment);
		priceIco = (ImageView) view.findViewById(R.id.factory_price_ico);
		positionIco = (ImageView) view.findViewById(R.id.factory_position_ico);
		commentIco = (ImageView) view.findViewById(R.id.factory_comment_ico);
		priceView = (TextView) view.findViewById(R.id.factory_price_view);
		positionView = (TextView) view.findViewById(R.id.factory_position_view);
		commentView = (TextView) view.findViewById(R.id.factory_comment_view);
		priceLayout.setOnClickListener(this);
		positionLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		// The first load uses the default sortBy of 2, so the distance tab is highlighted to
		// match.
		requestNetwork(1,10);
		setShow(positionIco,positionView);
	}
	

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.price_cancel:	//取消需求
			// Uses the order number and phone from preferences; the reply goes to cb, which clears
			// the stored order on success.
			Api.get(NetRequest.class).cancelNeed(sp.getString("orderNo", ""), sp.getString("phoneNum", ""), cb);
			break;
		case R.id.factory_price:
			// Each tab resets to page 1 before refresh, so the new sort starts a fresh list
			// instead of being appended to results in the old order.
			curPage = 1;
			sortBy = 1;
			setShow(priceIco,priceView);
			refresh();
			break;
		case R.id.factory_position:
			curPage = 1;
			sortBy = 2;
			setShow(positionIco,positionView);
			refresh();
			break;
		case R.id.factory_comment:
			curPage = 1;
			sortBy = 3;
			setShow(commentIco,commentView);
			refresh();
			break;
		case R.id.public_title_right://地图
			Intent intent =new Intent(getActivity(),LookFactoryAtMap.class);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * 设置 效果
	 * @param imgView
	 * @param textView
	 */
	private void setShow(ImageView imgView ,TextView textView){
		// Resets all three tabs to the down arrow and plain colour, then marks only the chosen one
		// with the up arrow and highlight colour.
		priceIco.setImageResource(R.drawable.public_arrow_bottom);
		positionIco.setImageResource(R.drawable.public_arrow_bottom);
		commentIco.setImageResource(R.drawable.public_arrow_bottom);
		priceView.setTextColor(getResources().getColor(R.color.title_color));
		positionView.setTextColor(getResources().getColor(R.color.title_color));
		commentView.setTextColor(getResources().getColor(R.color.title_color));
		imgView.setImageResource(R.drawable.public_arrow_top);
		textView.setTextColor(getResources().getColor(R.color.public_title_bg));
	}

	@Override
	public int newItemView(int position) {
		return 0;
	}
	
	@Override
	public void loadSuccess(List<FactoryInfo> result) {
		
		if(result != null){
			for (FactoryInfo info : result) {
				// Each item carries the order number because confirming an order from a list item
				// needs it.
				info.orderNo = sp.getString("orderNo", "");	//确认订单时要用的需求单号
			}
			lists = result;
			// On page 1 the adapter is created anew; later pages append to that adapter, so page 1
			// must have loaded first.
			if(curPage == 1){
				points.clear();
				for (int i = 0; i < result.size(); i++) {
					LatLng point = new LatLng(result.get(i).latPoint,result.get(i).lonPoint);
					points.add(point);
				}
				Log.d("打印", points.size() + "");
				adapter = new FactoryAdapter(getActivity() , result);
				getListView().setAdapter(adapter);
			}else{
				adapter.getList().addAll(result);
				adapter.notifyDataSetChanged();
			}
		}
		// The empty-data view shows when nothing has loaded yet or the list is empty, including
		// after a null result.
		if(adapter != null && adapter.getList().size() >0){
			noLayout.setVisibility(View.GONE);
		}else{
			noLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void requestNetwork(int index, int size){
		curPage = index;
			// Example: with sortBy 3 and index 2 this asks for page 2 of size 10 ordered by
			// "r.PositiveRate desc"; any sortBy other than 1 or 3 falls back to distance
			// ascending.
			Api.get(NetRequest.class).getStorePrice(sp.getString("phoneNum", ""),
										sp.getString("orderNo", ""), index,size,
										sortBy == 1 ? "q.TotalMoney asc" : sortBy == 3 ? "r.PositiveRate desc" : "p.Distance asc", this);
	}
	
	public class MyPriceReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Goes back to distance sorting and page 1, since requestNetwork sets curPage from its
			// index argument.
			sortBy = 2;
			requestNetwork(1,10);
		    setShow(positionIco,positionView);
		}
	}
	
	Callback<Abs> cb = new Callback<Abs>() {
		@Override
		public void failure(RetrofitError error) {
		}

		@Override
		public void success(Abs result, Response response) {
			Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_LONG).show();
			// The stored order number is removed and committed before MainUI starts, and then the
			// hosting activity is finished.
			if(result.isSuccess()){
				SharedPreferences.Editor editor = sp.edit();
				editor.remove("orderNo");
				editor.commit();
				Intent intent = new Intent(getActivity(), MainUI.class);
				startActivity(intent);
				getActivity().finish();
			}
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(myNewReceiver);
	}
	
	@Override
	public void loadFailed() {
		noLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void refresh() {
		// Makes the next result count as page 1, so loadSuccess replaces the list rather than
		// appending to it.
		curPage = 1;
		super.refresh();
	}
}
