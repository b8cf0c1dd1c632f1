/*
 * Form for adding or editing a saved car: model, first-registration year and month, and mileage.
 * selectCar opens the brand list and passes along the typed mileage and date text. The model list
 * then opens a fresh AddCarUI whose extras carry the chosen model and that text back, and this
 * page finishes on RESULT_OK. The date comes from two wheels in a popup. onChanged keeps curYear
 * and curMonth up to date, and the popup's OK button writes them into cardView. Saving validates
 * the form, then calls editCars or addCars depending on the "atype" pref, and success clears that
 * pref and closes the page.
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
import cn.dalvovo.repair.adapter.DateAdapter;
import cn.dalvovo.repair.bean.CarBrand;

import java.util.Calendar;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tan.data.Abs;
import tan.data.AbsUI;
import tan.data.NetRequest;
import tan.data.api.Api;

/**
 * 添加常用车辆：车型（品牌 → 车系 → 车型），首次上牌年月，行驶里程。
 * The model chain ends in a new AddCarUI that carries the chosen model. When MyCarUI's edit tick
 * opened the chain, the prefs "atype"=2 and "tempCarId" say which car the save edits (10045);
 * otherwise it adds one (10010).
 */
public class AddCarUI extends AbsUI implements View.OnClickListener,
		OnWheelChangedListener, Callback<Abs> {

	private TextView carNameView, cardView;
	private EditText editText;
	private SharedPreferences sp;
	// 选择的车型，没选时 carInfo 为 null
	private CarBrand car = new CarBrand();
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Sixteen years ending with the current year, oldest first: years[15] is this year and
	 * years[0] is 15 years earlier.
	 */
	private int[] years = new int[16];
	/**
	 * 1 to 12, so Calendar.MONTH (counted from 0) is the index of the current month.
	 */
	private int[] months = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };
	private int curYear, curMonth;

	@Override
	public int bindUILayout() {
		return R.layout.activity_add_car;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		((TextView) findViewById(R.id.add_car_info)).setText("爱车车型");
		carNameView = (TextView) findViewById(R.id.add_car_info_str);
		cardView = (TextView) findViewById(R.id.add_card_year_str);
		editText = (EditText) findViewById(R.id.car_km_edit);
		findViewById(R.id.add_car_ok).setOnClickListener(this);
		Bundle extras = getIntent().getExtras();
		// Three ways in: back from the model list ("carInfo"), editing a car from MyCarUI
		// ("cInfo"), or a plain add.
		if (extras != null && extras.getString("carInfo") != null) {
			// 从车型列表返回：SelectCarClassInfoUI 带来的车型和之前填写的年月、里程
			car.brandId = extras.getInt("brandId");
			car.brandName = extras.getString("brandName");
			car.carSetId = extras.getInt("carSetId");
			car.carSet = extras.getString("carSetName");
			car.carId = extras.getInt("carId");
			car.carInfo = extras.getString("carInfo");
			carNameView.setText(car.brandName + " " + car.carInfo);
			cardView.setText(extras.getString("cardYear"));
			editText.setText(extras.getString("mil"));
		} else if (extras != null && extras.getString("cInfo") != null) {
			// 修改 MyCarUI 中的车辆：只显示原车型，保存前须重新选择
			carNameView.setText(extras.getString("bName") + " " + extras.getString("cInfo"));
		} else {
			// 新增车辆：不再修改以前选中的车辆
			sp.edit().remove("atype").remove("tempCarId").commit();
		}
		// A plain add has just removed "atype", so only the edit path keeps the edit title.
		setTitle(sp.getInt("atype", 0) == 2 ? "修改常用车辆" : "添加常用车辆");
		for (int i = 0; i < 16; i++) {
			years[15 - i] = calendar.get(Calendar.YEAR) - i;
		}
	}

	public void selectCar(View view) {
		Intent it = new Intent(this, SelectCarBrandUI.class);
		// The typed mileage and date ride along the model chain so the new AddCarUI can restore
		// them.
		it.putExtra("mil", editText.getText().toString());
		it.putExtra("cardYear", cardView.getText().toString());
		// Request code 1 is matched in onActivityResult to close this page once a model is chosen.
		startActivityForResult(it, 1);
	}

	/*
	 * 选择年限
	 */
	public void selectYear(View v) {
		View view = LayoutInflater.from(this).inflate(R.layout.big_keep_select_date, null);
		view.findViewById(R.id.big_keep_date_ok).setOnClickListener(this);
		((TextView) view.findViewById(R.id.date_show1)).setText("年");
		((TextView) view.findViewById(R.id.date_show2)).setText("月");
		view.findViewById(R.id.date_show3).setVisibility(View.GONE);
		view.findViewById(R.id.item_hour_view).setVisibility(View.GONE);
		// The year wheel opens on its last index (this year). The month wheel opens on
		// Calendar.MONTH; for example, MONTH 0 selects months[0] = 1.
		initWheel((WheelView) view.findViewById(R.id.item_month_view), years, years.length - 1);
		initWheel((WheelView) view.findViewById(R.id.item_day_view), months,
				calendar.get(Calendar.MONTH));
		showPopupWindow(view);
	}

	private void initWheel(WheelView wheel, int[] items, int current) {
		wheel.addChangingListener(this);
		wheel.setCyclic(true);
		wheel.setVisibleItems(4);
		wheel.setViewAdapter(new DateAdapter(this, items));
		// 默认今年、本月
		wheel.setCurrentItem(current);
		// Called by hand so curYear and curMonth hold the defaults even if OK is pressed without
		// turning a wheel.
		onChanged(wheel, 0, current);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// item_month_view 是年份，item_day_view 是月份
		if (wheel.getId() == R.id.item_month_view) {
			curYear = years[newValue];
		} else {
			curMonth = months[newValue];
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选好车型后车型列表打开新的 AddCarUI，本页关闭
		if (requestCode == 1 && resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// The date popup's OK button shares this listener with the save button, so it is checked
		// first and returns early.
		if (v.getId() == R.id.big_keep_date_ok) {
			cardView.setText(curYear + "年" + curMonth + "月");
			closePopupWindows();
			return;
		}
		String cardTime = cardView.getText().toString();
		String mil = editText.getText().toString();
		if (car.carInfo == null) {
			Toast.makeText(this, "请选择车型", Toast.LENGTH_SHORT).show();
		} else if (cardTime.trim().equals("")) {
			Toast.makeText(this, "请选择首次上牌的年月", Toast.LENGTH_SHORT).show();
		} else if (mil.trim().equals("")) {
			Toast.makeText(this, "请填写行驶里程", Toast.LENGTH_SHORT).show();
		} else {
			// "YYYY年M月" 发送为 "YYYY-M"
			cardTime = cardTime.replaceAll("年", "-").replaceAll("月", "");
			String phone = sp.getString("phoneNum", "");
			if (sp.getInt("atype", 0) == 2) {
				// tempCarId falls back to 0 when the pref is missing.
				Api.get(NetRequest.class).editCars(sp.getInt("tempCarId", 0), phone, car, cardTime, mil, this);
			} else {
				Api.get(NetRequest.class).addCars(phone, car, cardTime, mil, this);
			}
		}
	}

	@Override
	public void failure(RetrofitError error) {
	}

	@Override
	public void success(Abs abs, Response response) {
		Toast.makeText(this, abs.getMsg(), Toast.LENGTH_LONG).show();
		if (abs.isSuccess()) {
			// The edit prefs are cleared only on success, so a rejected save stays in edit mode
			// for another try.
			sp.edit().remove("atype").remove("tempCarId").commit();
			finish();
		}
	}

}
