/*
 * Collects a car-insurance request and sends it. Each picker screen reports back through
 * onActivityResult with its own request code: 1 map, 2 car, 3 company, 4 insurance types. The
 * result fills the matching field and view. The location comes from prefs, or from a single
 * location fix that is then stored in prefs. The plate's province prefix is picked on a wheel in a
 * popup. send() checks the "isOk" pref, then every field in turn. It fires the request, and
 * success saves the returned order number and moves on to SendingUI.
 */
package cn.dalvovo.repair.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalvovo.Wheel.OnWheelChangedListener;
import cn.dalvovo.Wheel.WheelView;
import cn.dalvovo.repair.R;
import cn.dalvovo.repair.adapter.DateAndHourAdapter;
import cn.dalvovo.repair.util.Utils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tan.data.Abs;
import tan.data.AbsUI;
import tan.data.NetRequest;
import tan.data.api.Api;

/**
 * 车险投保：车辆、位置、险种 (SelectInsuranceUI)、保险公司 (SelectCommpanyUI)、车牌、车架号、
 * 发动机号、身份证号，以 10014 (repairtype 1005) 发出后到 SendingUI。
 */
public class BuyInsuranceUI extends AbsUI implements View.OnClickListener,
		OnWheelChangedListener, BDLocationListener, Callback<Abs> {

	private TextView carView, addressView, classView, commpanyView, proView;
	private EditText cardView, vinView, machineView, idCardView;
	private SharedPreferences sp;
	private LocationClient mLocationClient;
	private DateAndHourAdapter adapter;
	private String[] province;
	/**
	 * Kept between popups so the wheel reopens on the last province chosen.
	 */
	private int provinceIndex = 0;
	/**
	 * carId stays "" until MyCarUI returns a car; address, lon, lat and cityCode start from prefs
	 * in bindUIView.
	 */
	private String carId = "", carName = "", address, lon, lat, cityCode,
			subinsurance = "", commpanyNo = "", commpanyName = "";

	@Override
	public int bindUILayout() {
		return R.layout.activity_buy_insurance;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		setTitle("车险投保");
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		carView = (TextView) findViewById(R.id.buy_insurance_car);
		addressView = (TextView) findViewById(R.id.buy_insurance_address_text);
		classView = (TextView) findViewById(R.id.buy_insurance_class_text);
		commpanyView = (TextView) findViewById(R.id.buy_insurance_commpany_text);
		proView = (TextView) findViewById(R.id.insurance_pro_text);
		cardView = (EditText) findViewById(R.id.buy_insurance_card_text);
		vinView = (EditText) findViewById(R.id.buy_insurance_vin_text);
		machineView = (EditText) findViewById(R.id.buy_insurance_machine_text);
		idCardView = (EditText) findViewById(R.id.buy_insurance_id_card_text);
		// All six views share onClick. The province popup's OK button joins it later, in
		// chooseProvince.
		int[] clicks = { R.id.buy_insurance_car_layout, R.id.buy_insurance_map,
				R.id.buy_insurance_class, R.id.buy_insurance_commpany,
				R.id.buy_insurance_card_layout, R.id.sending_btn };
		for (int id : clicks) {
			findViewById(id).setOnClickListener(this);
		}
		province = getResources().getStringArray(R.array.public_card_list);
		// The plate prefix starts on the first entry of the province array.
		proView.setText(province[0]);
		// 上次定位的位置；没有时定位一次
		address = sp.getString("address", "");
		lon = sp.getString("lonPoint", "");
		lat = sp.getString("latPoint", "");
		cityCode = sp.getString("cityCode", "");
		addressView.setText(address);
		// A location fix is requested only when no address is stored yet.
		if (address.equals("")) {
			mLocationClient = new LocationClient(getApplicationContext());
			mLocationClient.registerLocationListener(this);
			setBDInfo(mLocationClient);
			mLocationClient.start();
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Fixes without address text are ignored, so the client keeps running until a usable one
		// arrives.
		if (location == null || location.getAddrStr() == null || location.getAddrStr().equals(""))
			return;
		// Stops after the first usable fix. Storing it in prefs lets later visits skip locating.
		mLocationClient.stop();
		mLocationClient.unRegisterLocationListener(this);
		address = location.getAddrStr();
		lon = location.getLongitude() + "";
		lat = location.getLatitude() + "";
		cityCode = location.getCityCode();
		sp.edit().putString("address", address).putString("lonPoint", lon).putString("latPoint", lat)
				.putString("cityCode", cityCode).putString("street", location.getStreet()).commit();
		addressView.setText(address);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buy_insurance_car_layout:
			Intent carIntent = new Intent(this, MyCarUI.class);
			// carId only ever holds "" or text made from an int in onActivityResult, so this parse
			// succeeds; 0 means no car chosen yet.
			carIntent.putExtra("carId", carId.equals("") ? 0 : Integer.parseInt(carId));
			startActivityForResult(carIntent, 2);
			break;
		case R.id.buy_insurance_map:
			Intent mapIntent = new Intent(this, SelectAddressForMap.class);
			mapIntent.putExtra("address", address);
			mapIntent.putExtra("street", sp.getString("street", ""));
			// An empty coordinate is sent to the map as 0.
			mapIntent.putExtra("lat", lat.equals("") ? 0 : Double.parseDouble(lat));
			mapIntent.putExtra("lon", lon.equals("") ? 0 : Double.parseDouble(lon));
			startActivityForResult(mapIntent, 1);
			break;
		case R.id.buy_insurance_class:
			startActivityForResult(new Intent(this, SelectInsuranceUI.class), 4);
			break;
		case R.id.buy_insurance_commpany:
			Intent commpanyIntent = new Intent(this, SelectCommpanyUI.class);
			commpanyIntent.putExtra("typeId", 0);
			startActivityForResult(commpanyIntent, 3);
			break;
		case R.id.buy_insurance_card_layout:
			chooseProvince();
			break;
		case R.id.insureance_provice_ok:
			proView.setText(province[provinceIndex]);
			closePopupWindows();
			break;
		case R.id.sending_btn:
			send();
			break;
		}
	}

	/**
	 * 选择车牌的省份
	 */
	private void chooseProvince() {
		View v = LayoutInflater.from(this).inflate(R.layout.insurance_pop_item, null);
		v.findViewById(R.id.insureance_provice_ok).setOnClickListener(this);
		WheelView provinceView = (WheelView) v.findViewById(R.id.item_insurance_wheel_view);
		provinceView.setVisibleItems(3);
		// Each popup gets a fresh adapter, and onChanged updates whichever one is current.
		adapter = new DateAndHourAdapter(this, new ArrayList<String>(Arrays.asList(province)));
		provinceView.setViewAdapter(adapter);
		provinceView.addChangingListener(this);
		provinceView.setCurrentItem(provinceIndex);
		// Highlights the restored province, since onChanged only fires when the wheel moves.
		adapter.setSelectCur(provinceIndex);
		showPopupWindow(v);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		provinceIndex = newValue;
		adapter.setSelectCur(newValue);
	}

	private void send() {
		// When the "isOk" pref is not true, Utils shows its dialog and nothing is checked or sent.
		if (!sp.getBoolean("isOk", false)) {
			new Utils().showMyDialog(this);
			return;
		}
		String card = cardView.getText().toString().trim();
		String vin = vinView.getText().toString().trim();
		String machine = machineView.getText().toString().trim();
		String idCard = idCardView.getText().toString().trim();
		// The || chain stops at the first empty field. For example, with a car chosen but no
		// address, only the location toast shows.
		if (empty(carId, "请选择您的爱车") || empty(address, "请选择您爱车的位置")
				|| empty(subinsurance, "请选择险种") || empty(commpanyNo, "请选择保险公司")
				|| empty(card, "请输入您的车牌号") || empty(vin, "请输入车架号")
				|| empty(machine, "请输入发动机号") || empty(idCard, "请输入身份证号")) {
			return;
		}
		load(this, "正在提交需求,请稍后");
		String phone = sp.getString("phoneNum", "");
		// The plate is sent as the chosen province prefix plus the typed text. The other literal
		// arguments are fixed for this screen.
		Api.get(NetRequest.class).getInsurance(cityCode, phone, carId, carName, address, lon, lat,
				"1005", "车险投保", commpanyNo, commpanyName, vin, proView.getText() + card,
				"1002", "副厂", machine, subinsurance, idCard, this);
	}

	private boolean empty(String value, String msg) {
		// Trimmed, so a value of only spaces counts as empty.
		if (value.trim().equals("")) {
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			return true;
		}
		return false;
	}

	@Override
	public void failure(RetrofitError error) {
		dismiss();
	}

	@Override
	public void success(Abs abs, Response response) {
		dismiss();
		Toast.makeText(this, abs.getMsg(), Toast.LENGTH_LONG).show();
		if (abs.isSuccess()) {
			// The response data's text form is used as the order number, stored in prefs and
			// handed to SendingUI.
			String orderNo = abs.getData().toString();
			sp.edit().putString("orderNo", orderNo).commit();
			Intent intent = new Intent(this, SendingUI.class);
			intent.putExtra("orderNo", orderNo);
			startActivity(intent);
			// This page finishes, so back from SendingUI does not return to the form.
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or one with no data leaves every field as it was.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case 1:
			address = data.getStringExtra("address");
			// The map result updates address and coordinates only; cityCode keeps its value from
			// prefs or the location fix.
			lat = data.getDoubleExtra("lat", 0) + "";
			lon = data.getDoubleExtra("lon", 0) + "";
			addressView.setText(address);
			break;
		case 2:
			carId = data.getIntExtra("carId", 0) + "";
			String brandName = data.getStringExtra("brandName");
			// The request gets brand, series and model joined with spaces, while the view shows
			// only brand and model.
			carName = brandName + " " + data.getStringExtra("carSet") + " " + data.getStringExtra("carName");
			carView.setText(brandName + " " + data.getStringExtra("carName"));
			break;
		case 3:
			commpanyName = data.getStringExtra("name");
			commpanyNo = data.getStringExtra("commpanyNo");
			commpanyView.setText(commpanyName);
			break;
		case 4:
			subinsurance = data.getStringExtra("subinsurance");
			// The view shows how many types were chosen; the subinsurance text is sent as
			// received.
			classView.setText("已选" + data.getIntExtra("count", 0) + "项");
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The client exists only when a location fix was started, and stopping it here also covers
		// leaving before a fix arrives.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}

}
