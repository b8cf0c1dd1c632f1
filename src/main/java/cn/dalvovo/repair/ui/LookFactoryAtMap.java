/*
 * Shows nearby repair shops on a Baidu map, with one marker per point from a static list held by
 * UpkeepFactoryPriceUI or FactoryPriceFM. Tapping a marker opens a bottom popup of that shop's
 * details. Markers, points and shop data share one index, which is how a tapped marker finds its
 * shop. A location client centres the map on the user's first fix, and the popup dims the screen
 * until it is dismissed.
 */
package cn.dalvovo.repair.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.FactoryInfo;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import tan.data.AbsUI;

@SuppressLint("NewApi")
public class LookFactoryAtMap extends AbsUI implements BaiduMap.OnMarkerClickListener, View.OnClickListener {
	private MapView mapView;
	private BaiduMap mBaiduMap;
	private LocationClient mLocClient;
	private ArrayList<LatLng> points = new ArrayList<LatLng>();
	public MyLocationListener myListener = new MyLocationListener();
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private BitmapDescriptor mCurrentMarker;
	private PopupWindow mPopupWindow;
	/**
	 * Filled in the same order as points, so markers.get(i) belongs to datas.get(i).
	 */
	private ArrayList<Marker> markers = new ArrayList<Marker>();

	/**
	 * Stays 1 until the first location arrives, then becomes 2, so later fixes leave the map
	 * alone.
	 */
	private int count = 1;
	private List<FactoryInfo> datas;

	@Override
	public int bindUILayout() {
		return R.layout.activity_factory_map;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {

		TextView titleView = (TextView) findViewById(R.id.public_title);
		titleView.setText("附近商家");
		TextView backView = (TextView) findViewById(R.id.main_position);
		backView.setOnClickListener(this);
		backView.setText("");
		backView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.public_left_ico, 0, 0, 0);
		TextView rightView = (TextView) findViewById(R.id.public_title_right);
		rightView.setText("列表");
		rightView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.public_list_ico, 0, 0, 0);
		rightView.setVisibility(View.VISIBLE);
		rightView.setOnClickListener(this);

		mapView = (MapView) findViewById(R.id.factory_map);
		mBaiduMap = mapView.getMap();
		mBaiduMap.setOnMarkerClickListener(this);
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mCurrentMarker=BitmapDescriptorFactory.fromResource(R.drawable.public_mine_address_ico);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(3000);// 间隔3秒定位一次
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

		mLocClient.setLocOption(option);
		// 构建Marker图标
		BitmapDescriptor shopIcon = BitmapDescriptorFactory.fromResource(R.drawable.factory_address_ico);

		int size;
		// Any extras at all select UpkeepFactoryPriceUI's lists; their keys and values are not
		// read here.
		if (getIntent() != null && getIntent().getExtras() != null) {
			size = UpkeepFactoryPriceUI.pointList.size();
			points = UpkeepFactoryPriceUI.pointList;
			datas = UpkeepFactoryPriceUI.lists;
		} else {
			size = FactoryPriceFM.points.size();
			points = FactoryPriceFM.points;
			datas = FactoryPriceFM.lists;
		}
		// The loop count comes from points alone. onMarkerClick reads datas at the same index, so
		// both lists are expected to line up item for item.
		for (int i = 0; i < size; i++) {
			// 设置marker
			LatLng point = new LatLng(points.get(i).latitude, points.get(i).longitude);
			OverlayOptions markerOption = new MarkerOptions().position(point).icon(shopIcon).draggable(true);
			Marker marker = (Marker) mBaiduMap.addOverlay(markerOption);
			markers.add(marker);
		}
		mBaiduMap.setMyLocationConfigeration(
				new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
		// Zoom is set before the first fix; the later centring only moves the map and keeps this
		// zoom.
		MapStatus mMapStatus = new MapStatus.Builder().zoom(17).build();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
		mLocClient.start();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Closing a shown popup runs its dismiss listener, which restores full opacity before the
		// new popup dims again.
		mapView.setAlpha(1.0f);
		if (mPopupWindow != null && mPopupWindow.isShowing())
			mPopupWindow.dismiss();
		// 标记循环找到点中的标记
		for (int i = 0; i < markers.size(); i++) {
			if (marker == markers.get(i)) {
				View view = LayoutInflater.from(LookFactoryAtMap.this).inflate(R.layout.pop_item_factory, null);
				TextView positionView = (TextView) view.findViewById(R.id.pop_item_position);
				TextView rotePositionView = (TextView) view.findViewById(R.id.pop_factory_position);
				TextView nameView = (TextView) view.findViewById(R.id.pop_factory_name);
				TextView okCountView = (TextView) view.findViewById(R.id.pop_factory_ok_count);
				TextView goodView = (TextView) view.findViewById(R.id.pop_comment_score);
				TextView addressView = (TextView) view.findViewById(R.id.map_factory_address);
				TextView moneyView = (TextView) view.findViewById(R.id.pop_factory_price);
				// A negative money marks a shop that is still quoting, so the quote-pending text
				// replaces the price.
				if(datas.get(i).money<0){
					moneyView.setText("报价中");
				}else{
					moneyView.setText("￥"+datas.get(i).money);
				}
				addressView.setText(datas.get(i).address);
 
				positionView.setText("距您" + datas.get(i).position + "km");
				// goodRate is a fraction and the int cast truncates, so 0.956 shows as 95%.
				goodView.setText("好评" + (int) (datas.get(i).goodRate * 100) + "%");
				nameView.setText(datas.get(i).name);
				okCountView.setText(datas.get(i).okCount + "单");
				rotePositionView.setText(datas.get(i).position + "km");
				LinearLayout layout = (LinearLayout) view.findViewById(R.id.pop_item_layout);
				// Tapping the popup body closes it, and the dismiss listener then undoes the dim.
				layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mPopupWindow != null && mPopupWindow.isShowing())
							mPopupWindow.dismiss();
					}
				});

				initPopupWindow(view);
			}
		}

		// Returning false reports the click as not consumed.
		return false;
	}

	@SuppressLint("NewApi")
	private void initPopupWindow(View view) {
		mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(null);
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		// params is the activity window's own attributes object. Lowering its alpha to 0.4,
		// together with the map's alpha, dims the screen behind the popup, which lives in a
		// separate window.
		final WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.4f;
		mapView.setAlpha(0.4f);
		getWindow().setAttributes(params);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// The same params object is set back to full opacity, undoing both dims.
				params.alpha = 1f;
				mapView.setAlpha(1f);
				getWindow().setAttributes(params);
			}
		});
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		// Focusable plus outside-touchable lets a tap outside, or the back key, dismiss the popup.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mapView == null)
				return;
			// The client reports every 3 seconds, but only the first fix sets the my-location data
			// and animates the centre. The location marker therefore stays at that first position.
			if (count == 1) {
				MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
						.direction(location.getDirection()).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				count++;
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onDestroy() {
		// The location client is stopped before the map is destroyed, so no further fix reaches a
		// destroyed map.
		mLocClient.stop();
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Both the back arrow and the list button finish, returning to whichever screen opened the
		// map.
		switch (v.getId()) {
		case R.id.main_position:
			finish();
			break;
		case R.id.public_title_right:
			finish();
			break;
		}

	}
}
