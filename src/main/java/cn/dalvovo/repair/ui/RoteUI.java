/*
 * Shows a Baidu map centred on the shop at zoom 15 with a shop marker, then starts a
 * LocationClient set up by setBDInfo. The first non-null fix marks the user's position and
 * animates the map to the midpoint of both points. The zoom there is chosen from their distance.
 * The client is stopped after that fix and again in onDestroy.
 */
package cn.dalvovo.repair.ui;

import android.os.Bundle;

import cn.dalvovo.repair.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

import tan.data.AbsUI;

/**
 * 商家路线：地图上标出我的位置和商家，显示两点之间的区域。
 */
public class RoteUI extends AbsUI implements BDLocationListener {
	private MapView mapView;
	private BaiduMap mBaiduMap;
	private LocationClient mLocClient;
	private LatLng shop;

	@Override
	public int bindUILayout() {
		return R.layout.activity_rote;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		setTitle("商家路线");
		// FactoryHome 传来的经纬度乘了 100000
		shop = new LatLng(getIntent().getDoubleExtra("lat", 0) / 100000,
				getIntent().getDoubleExtra("lon", 0) / 100000);
		mapView = (MapView) findViewById(R.id.mapView);
		mBaiduMap = mapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		// The shop marker goes on before any fix, so the map is useful even when location never
		// arrives. Missing extras put the shop at 0,0.
		mBaiduMap.addOverlay(new MarkerOptions().position(shop)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.factory_address_ico)));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(
				new MapStatus.Builder().target(shop).zoom(15).build()));
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(this);
		setBDInfo(mLocClient);
		mLocClient.start();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null fix is skipped, and the client keeps running for the next one.
		if (location == null)
			return;
		// 只用第一次定位：标出起点，地图移到起点和商家的中间
		mLocClient.stop();
		mBaiduMap.setMyLocationData(new MyLocationData.Builder().accuracy(location.getRadius())
				.direction(location.getDirection()).latitude(location.getLatitude())
				.longitude(location.getLongitude()).build());
		LatLng me = new LatLng(location.getLatitude(), location.getLongitude());
		mBaiduMap.addOverlay(new MarkerOptions().position(me)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.public_mine_address_ico)));
		// 缩放到两点都在屏幕内：每放大一级可见范围减半
		double span = Math.max(Math.abs(me.latitude - shop.latitude), Math.abs(me.longitude - shop.longitude));
		// span 0.1 gives log2(2400) of about 11.2, so zoom 11. span 1 gives log2(240) of about
		// 7.9, so zoom 7. A span below 0.001 counts as 0.001 and gives zoom 17.
		float zoom = (float) Math.min(18, Math.floor(Math.log(240 / Math.max(span, 0.001)) / Math.log(2)));
		// The target is the plain average of both latitudes and both longitudes.
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
				.target(new LatLng((me.latitude + shop.latitude) / 2, (me.longitude + shop.longitude) / 2))
				.zoom(zoom).build()));
	}

	@Override
	protected void onDestroy() {
		// Stopping again covers the case where no fix arrived. The map view is destroyed before
		// super.onDestroy().
		mLocClient.stop();
		mapView.onDestroy();
		super.onDestroy();
	}
}
