/*
 * Lets the user choose a location on a Baidu map and returns it to the calling activity. Three
 * things set the shared centre coordinates and search keyword: the device's first location fix, a
 * map drag (reverse-geocoded through BaiDuApi), or a typed keyword. Each then posts a runnable
 * that runs a nearby POI search around that centre. Search results and the application's saved POI
 * list both reach the UI as message 200 to one handler, which puts a centre entry first and shows
 * the list. Tapping a row finishes the activity with that row's name, address and coordinates.
 */
package cn.dalvovo.repair.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dalvovo.repair.MyApplication;
import cn.dalvovo.repair.R;
import cn.dalvovo.repair.adapter.CarPositionAdapter;
import cn.dalvovo.repair.bean.BaiduAddressInfo;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapLoadedCallback;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tan.data.Abs;
import tan.data.AbsUI;
import tan.data.api.Api;
import tan.data.api.BaiDuApi;

/**
 * 在地图上选择地址
 */
public class SelectAddressForMap extends AbsUI implements
		OnMapStatusChangeListener, OnMapLoadedCallback, OnItemClickListener,
		OnClickListener {

	private ImageView positionView;
	private ListView listView;
	private MapView mapView;
	private TextView okView;
	private EditText addressView;
	private CarPositionAdapter adapter;

	private BaiduMap map;
	private LocationClient mLocClient;
	/**
	 * Only the first fix is used; later fixes, requested every 1000 ms, are ignored once
	 * isFirstLoc is false.
	 */
	private MyLocationListenner myLocationListenner = new MyLocationListenner();
	private boolean isFirstLoc = true;
	/**
	 * Screen pixel at the middle of the map view, set in onMapLoaded and converted back to
	 * coordinates after each map move.
	 */
	private Point displayPoint;
	private LatLng latLng;
	private boolean mapIsLoadOk = false;
	private boolean isSearch = false;
	private boolean isMove = false;
	/**
	 * latPoint/lonPoint are the centre for the next nearby search and for the centre row;
	 * curLat/curLon come from the intent extras and back the recentre button.
	 */
	private double latPoint, lonPoint,curLat,curLon;
	private String curName = "", curAddress = "";
	/**
	 * Serves as both the search keyword and the centre row's address, so whichever path set it
	 * last decides both.
	 */
	private String address = "";
	private String name = "";
	private List<PoiInfo> list;
	private PoiInfo info;

	private PoiSearch search = PoiSearch.newInstance();
	/**
	 * Created with no Looper argument during field initialisation, so messages are handled on the
	 * thread that builds the activity, where updating the list view is allowed.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case 200:
					try {
						List<PoiInfo> poiList = (List<PoiInfo>) msg.obj;
						// The first row describes the point searched around, using
						// latPoint/lonPoint and the current address, ahead of the returned POIs.
						PoiInfo centre = new PoiInfo();
						centre.location = new LatLng(latPoint, lonPoint);
						centre.address = address;
						centre.name = curName;
						poiList.add(0, centre);
						// A size above 1 means at least one real POI besides the centre row;
						// otherwise the current adapter stays as it was.
						if (poiList != null && poiList.size() > 1) {
							MapStatus mMapStatus = new MapStatus.Builder()
									.target(poiList.get(1).location)
									.zoom(18).build();
							// 改变地图状态
							if (isSearch) {
								MapStatusUpdate u = MapStatusUpdateFactory
										.newMapStatus(mMapStatus);
								map.animateMapStatus(u);
							}
							adapter = new CarPositionAdapter(
									SelectAddressForMap.this, poiList);
							listView.setAdapter(adapter);
						}
					} catch (Exception e) {

					}
					dismiss();
					break;
				}
			}
		}

	};

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			PoiNearbySearchOption option = new PoiNearbySearchOption();
			option.keyword(address);
			option.location(new LatLng(latPoint, lonPoint));
			// Asks for up to four POIs within 10000 metres of the centre, so the list shows at
			// most five rows including the centre row.
			option.pageCapacity(4);
			option.radius(10000);
			search.searchNearby(option);
			search.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {

				@Override
				public void onGetPoiResult(final PoiResult result) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							// Handled off the SDK callback and handed to the handler, which runs
							// on the thread that created it; a null POI list (none found, or the
							// search failed) sends no message, leaves the list unchanged and
							// closes the dialog opened by load().
							List<PoiInfo> list = result.getAllPoi();
							if (list != null) {
								Message msg = Message.obtain();
								msg.obj = list;
								msg.what = 200;
								handler.sendMessage(msg);
							} else {
								dismiss();
							}
						}
					}).start();

				}

				@Override
				public void onGetPoiDetailResult(PoiDetailResult arg0) {

				}
			});
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the location updates started in bindUIView and releases the search before the map
		// view is destroyed; the MapView receives its lifecycle calls from the activity, as in
		// onResume and onPause.
		mLocClient.unRegisterLocationListener(myLocationListenner);
		mLocClient.stop();
		search.destroy();
		mapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public int bindUILayout() {
		return R.layout.activity_look_address_map;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		// Without extras, info stays null and curLat/curLon stay 0, so the recentre button goes to
		// 0,0.
		if (getIntent().getExtras() != null) {
			curAddress = getIntent().getExtras().getString("address");
			curName = "[当前位置]"
					+ getIntent().getExtras().getString("street");
			curLat = getIntent().getExtras().getDouble("lat");
			curLon = getIntent().getExtras().getDouble("lon");
			info = new PoiInfo();
			info.location = new LatLng(curLat, curLon);
			info.address = curAddress;
			info.name = curName;
			list = new ArrayList<PoiInfo>();
			list.add(info);
		} 
		positionView = (ImageView) findViewById(R.id.map_cur_position);
		positionView.setOnClickListener(this);
		okView = (TextView) findViewById(R.id.position_ok);
		okView.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.map_list);
		listView.setOnItemClickListener(this);
		// 获取地图控件引用
		mapView = (MapView) findViewById(R.id.mapView);
		map = mapView.getMap();
		map.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myLocationListenner);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Requests a fix every 1000 ms in bd09ll coordinates with a street address, which
		// MyLocationListenner uses as the first keyword.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		MapStatus mMapStatus = new MapStatus.Builder().zoom(15).build();
		map.setMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
		mLocClient.start();
		map.setOnMapLoadedCallback(this);
		map.setOnMapStatusChangeListener(this);
		// Loads the saved POI list off the UI thread; its message reaches the same handler as
		// search results.
		new Thread(new GetData()).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the list last given to the adapter, whose row 0 is the centre
		// entry.
		PoiInfo info = adapter.getList().get(position);
		Intent intent = new Intent();
		// For name "A" and address "B", the returned address extra is "A(B)".
		intent.putExtra("address",
				info.name + "(" + info.address + ")");
		intent.putExtra("lat", info.location.latitude);
		intent.putExtra("lon", info.location.longitude);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_cur_position:
			// Recentres on the coordinates passed in the intent, not on the latest location fix.
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(curLat,curLon));
            map.animateMapStatus(u);
			break;
		case R.id.position_ok:
			// Set before the search so that the handler animates to the result and the following
			// onMapStatusChangeFinish skips its reverse-geocode.
			isSearch = true;
			EditText addressView = (EditText) findViewById(R.id.position_address_view);
			address = addressView.getText().toString();
			load(this, "搜索地址中...");
			// The runnable reads address, latPoint and lonPoint when it runs 200 ms later, so it
			// searches the text just typed around the last map centre.
			handler.postDelayed(runnable, 200);
			break;
		}
	}

	@Override
	public void onMapLoaded() {
		mapIsLoadOk = true;
		int pointX = mapView.getWidth();
		int pointY = mapView.getHeight();
		// For a 1080 by 1920 view the point is (540, 960); this centre pixel is converted to the
		// coordinates used as the search centre.
		displayPoint = new Point(pointX / 2, pointY / 2);
		latLng = map.getProjection().fromScreenLocation(displayPoint);
	}

	@Override
	public void onMapStatusChange(MapStatus arg0) {

	}

	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		// Before the map has loaded, displayPoint is null, so map moves are ignored until
		// onMapLoaded has run.
		if (mapIsLoadOk && !isSearch) {
			latLng = map.getProjection().fromScreenLocation(displayPoint);
			// Sent as "latitude,longitude", e.g. "39.9,116.4".
			String point = latLng.latitude + "," + latLng.longitude;
			latPoint = latLng.latitude;
			lonPoint = latLng.longitude;
			Api.get(BaiDuApi.class).getAddress(point,
					new Callback<Abs<BaiduAddressInfo>>() {

						@Override
						public void failure(RetrofitError arg0) {

						}

						@Override
						public void success(Abs<BaiduAddressInfo> data,
								Response arg1) {
							// A failed request, or a response without an address, leaves the
							// previous keyword and list unchanged.
							if (data.isGetAddress()) {
								address = data.getBaiduAddress();
								name = data.getBaiduAddressName();
								handler.postDelayed(runnable, 200);
							}
						}
					});
		}
		// Cleared after every finished move, so only the move right after a typed search is exempt
		// from reverse-geocoding.
		isSearch = false;
	}

	@Override
	public void onMapStatusChangeStart(MapStatus arg0) {

	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (isFirstLoc && location != null && mapView != null) {
				isFirstLoc = false;
				LatLng point = new LatLng(location.getLatitude(),
						location.getLongitude());
				lonPoint = location.getLongitude();
				latPoint = location.getLatitude();
				address = location.getAddrStr();
				// Waits 2000 ms, then searches around this first fix with its street address as
				// the keyword.
				handler.postDelayed(runnable, 2000);
				BitmapDescriptor bitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.public_mine_address_ico);
				OverlayOptions option = new MarkerOptions().position(point)
						.icon(bitmap);
				map.addOverlay(option);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
				map.animateMapStatus(u);
				System.gc();
			}
		}
	}

	/**
	 * 将当前位置与应用中保存的POI列表一起显示
	 */
	class GetData implements Runnable {

		@Override
		public void run() {
			// Runs on a worker thread; the list is only sent when the application holds a saved
			// POI list, with the intent's current-location entry placed first.
			MyApplication application = (MyApplication) getApplication();
			List<PoiInfo> saved = new ArrayList<PoiInfo>();
			if (saved != null && application.getPoiList() != null) {
				saved.add(info);
				saved.addAll(application.getPoiList());
				Message msg = Message.obtain();
				msg.what = 200;
				msg.obj = saved;
				handler.sendMessage(msg);
			}
		}
	}
}
