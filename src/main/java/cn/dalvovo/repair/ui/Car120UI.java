/*
 * Runs a vehicle rescue screen. It locates the device once, marks that spot and centres the map on
 * it. Whenever a pan or zoom ends, it reverse-geocodes the point under the map view's centre and
 * shows that address. The location client starts in bindUIView and the listener stops it after the
 * first usable location; isFirstLoc gates the listener, while displayPoint and isLoadOk, set once
 * the map has loaded, gate the drag lookup. A help number fetched at startup fills a popup opened
 * by the call view, and tapping the number opens the dialer.
 */
package cn.dalvovo.repair.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.BaiduAddressInfo;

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
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tan.data.Abs;
import tan.data.AbsUI;
import tan.data.NetRequest;
import tan.data.StrResult;
import tan.data.api.Api;
import tan.data.api.BaiDuApi;

/**
 * 车辆救援
 */
public class Car120UI extends AbsUI implements View.OnClickListener,
		BaiduMap.OnMapStatusChangeListener {
	// 百度地图定位
	private MapView mapView;
	private BaiduMap map;
	private LocationClient mLocClient;
	/**
	 * Registered with mLocClient in bindUIView; the same instance serves every restart triggered
	 * by the position button.
	 */
	private MyLocationListenner myLocationListenner = new MyLocationListenner();
	private ImageView myPosition;
	private RelativeLayout layout;

	private TextView addressView;
	private int pointX = 0;
	private int pointY = 0;
	/**
	 * Centre of the map view in screen pixels, null until onMapLoaded runs;
	 * onMapStatusChangeFinish projects it to get the coordinate under the centre.
	 */
	private Point displayPoint;

	/**
	 * True means the next location is taken: the listener clears it after handling one, and the
	 * position button sets it again.
	 */
	private boolean isFirstLoc = true;// 是否首次定位
	private LatLng latLng;
	private RelativeLayout callLayout;
	private ImageView img;
	private TextView callView;
	private RelativeLayout bigLayout;
	/**
	 * Stays false until onMapLoaded has filled displayPoint, so status changes before the map
	 * finishes loading start no lookup.
	 */
	private boolean isLoadOk = false;
	
	private SharedPreferences sp;
	/*
	 * 烟雾背景
	 */
	private LinearLayout resue_bottom_layout;
	private TextView resue_bottom_txt;
	private RelativeLayout resure_bg_rl,img_rl;
	private TextView serviceingTimer;
	private long nowTime,nowCurrentTime;
	private int workTime = 0;
	@Override
	public int bindUILayout() {

		return R.layout.activity_120;
	}

	@SuppressLint("NewApi")
	@Override
	public void bindUIView(Bundle savedInstanceState) {
		setTitle("车辆救援");
		Drawable resueImg = getResources().getDrawable(R.drawable.bkcolor);
		getWindow().setBackgroundDrawable(resueImg);
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		// Defaults to 0 when the key is absent; onDestroy writes this value back under the same
		// key, next to waitTime.
		workTime = sp.getInt("workTime", 0);
		bigLayout = (RelativeLayout) findViewById(R.id.help_layout);
		callView = (TextView) findViewById(R.id.resue_call);
		addressView = (TextView) findViewById(R.id.resue_call_address);
		img = (ImageView) findViewById(R.id.resure_hint_img);
		resue_bottom_txt = (TextView) findViewById(R.id.resue_bottom_txt);
		resure_bg_rl = (RelativeLayout) findViewById(R.id.resure_bg_rl);
		img_rl = (RelativeLayout) findViewById(R.id.img_rl);
		resue_bottom_txt.setBackgroundResource(R.color.car120_img1);
		img_rl.setBackgroundResource(R.color.car120_img1);
		resure_bg_rl.setBackgroundResource(R.color.car120_img1);
		myPosition = (ImageView) findViewById(R.id.lllegal_position);
		myPosition.setOnClickListener(this);
		layout = (RelativeLayout) findViewById(R.id.resue_layout);
		layout.setOnClickListener(this);
		callLayout = (RelativeLayout) findViewById(R.id.call_layout);

		img.setOnClickListener(this);

		// 百度地图定位
		mapView = (MapView) findViewById(R.id.rescueMapView);
		map = mapView.getMap();
		map.setOnMapStatusChangeListener(this);
		map.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this); // 声明LocationClient类
		mLocClient.registerLocationListener(myLocationListenner); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a location every 1000 ms; the listener stops the client after the first one it
		// accepts, so the interval only matters until then.
		option.setScanSpan(1000);
		option.setNeedDeviceDirect(true);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		// The zoom is set before the client starts, so the later animate call in the listener only
		// recentres on the location.
		map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(15).build()));
		mLocClient.start();

		map.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				pointX = mapView.getWidth() ;
				pointY = mapView.getHeight();

				// Integer halves of the view size, e.g. a 1080 by 1500 pixel view gives the point
				// (540, 750).
				displayPoint = new Point(pointX / 2, pointY / 2);

				latLng = map.getProjection().fromScreenLocation(displayPoint);
				isLoadOk = true;
			}
		});
		

		callView.setOnClickListener(this);
		// phone stays the empty string until this succeeds; on failure the popup shows no number
		// and the dialer opens with only "tel:".
		Api.get(NetRequest.class).getHelpPhone(new Callback<StrResult>() {

			@Override
			public void failure(RetrofitError retrofiterror) {
				
			}

			@Override
			public void success(StrResult abs, Response response) {
					phone = abs.getData();
			}
		});
	}

	private String phone  = "";
	
	

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.resue_layout:
		case R.id.resure_hint_img:
			// Tapping either the overlay layout or the hint image hides the hint layers and turns
			// the bottom text gray.
			img.setVisibility(View.GONE);
			img_rl.setVisibility(View.GONE);
			resure_bg_rl.setVisibility(View.GONE);
			resue_bottom_txt.setBackgroundResource(R.color.gray);
			break;
		case R.id.lllegal_position:

			// Re-arms the listener and restarts the stopped client, so the next location recentres
			// the map and adds one more marker.
			isFirstLoc = true;
			mLocClient.start();
			break;
			
		case R.id.resue_call:
			/*
			 * 弹出求救电话窗口
			 */
			SharedPreferences.Editor e = sp.edit();
			// Stores resueState as 1 in userInfo before the popup is shown.
			e.putInt("resueState", 1);
			e.commit();
			initPopWindows();
			
			break;
		// help_phone and item_help_cancel sit in the popup built by initPopWindows, which routes
		// their clicks to this method.
		case R.id.help_phone:
			//调出拨号盘
			Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
			startActivity(it);
			break;
		case R.id.item_help_cancel:
			closePopupWindows();
			break;
		default:
			break;

		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location, or a map view not yet set, is skipped with isFirstLoc left true, so
			// a later location is still taken.
			if (isFirstLoc && location != null && mapView != null) {
				isFirstLoc = false;
				LatLng point = new LatLng(location.getLatitude(),
						location.getLongitude());
				// Shows the address carried by the location; any later map move replaces it with
				// the reverse-geocoded one.
				addressView.setText(location.getAddrStr());
				// 构建Marker图标
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.public_car);
				// 构建MarkerOption，用于在地图上添加Marker
				OverlayOptions option = new MarkerOptions().position(point)
						.icon(bitmap);
				// 在地图上添加Marker，并显示
				map.addOverlay(option);
				//设置中心点为当前定位点
			     MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);

			     map.animateMapStatus(u);
				// Stopping here ends the one-second polling after the first accepted location.
				mLocClient.stop();
				System.gc();
			}
		}
	}

	@Override
	public void onMapStatusChange(MapStatus arg0) {
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus arg0) {
		if(isLoadOk){
		// Reads the coordinate under the view centre after each pan or zoom; it is sent as
		// "latitude,longitude", e.g. 30.5 and 114.3 become "30.5,114.3".
		latLng = map.getProjection().fromScreenLocation(displayPoint);
		Log.i("打印", "位置："+latLng.latitude+","+latLng.longitude);
		 String point = latLng.latitude+","+latLng.longitude;
		Api.get(BaiDuApi.class).getAddress(point, new Callback<Abs<BaiduAddressInfo>>() {
			
			@Override
			public void success(Abs<BaiduAddressInfo> data, Response arg1) {
				// The label changes only when the response reports an address; a failed call
				// leaves the previous text.
				if(data.isGetAddress()){
					addressView.setText(data.getBaiduAddress());
				}
			}
			
			@Override
			public void failure(RetrofitError arg0) {
				
			}
		});
		}
	}

	@Override
	public void onMapStatusChangeStart(MapStatus arg0) {
	}

	/**
	 * Builds the help popup: the number and cancel views both call back into onClick, and the
	 * finished view is handed to showPopupWindow.
	 */
	private void initPopWindows() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.list_item_120_layout, null);
		TextView cancelView = (TextView) view.findViewById(R.id.item_help_cancel);
		cancelView.setOnClickListener(this);
		TextView phoneView = (TextView) view.findViewById(R.id.help_phone);
		phoneView.setText(phone);
		phoneView.setOnClickListener(this);
		showPopupWindow(view);
	}


	
	@Override
	protected void onDestroy() {
		SharedPreferences.Editor e = sp.edit();
		e.putLong("waitTime", nowCurrentTime-nowTime);
		e.putInt("workTime", workTime);
		e.commit();
		// The client is stopped again here, covering the case where no location ever arrived,
		// before the map view is destroyed.
		mLocClient.stop();
		mapView.onDestroy();
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open popup and leaves the screen only when none is showing.
		if(mPopupWindow!=null&&mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
		}else{
		super.onBackPressed();
		}
	}
}
