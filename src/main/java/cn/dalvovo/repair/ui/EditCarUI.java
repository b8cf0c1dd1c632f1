/*
 * Edits a saved car. The model arrives in intent extras, the first-registration year and month are
 * picked on two wheels in a bottom popup, and the mileage is typed in. The confirm button checks
 * model, date and mileage in that order, then turns the date label into year-month form. It packs
 * the extras into a CarBrand and sends them with carId and the stored phone number through
 * editCars. This class is its own callback and toasts the server's message. curYear and curMonth
 * carry the wheel picks from onChanged to the popup's confirm button.
 */
package cn.dalvovo.repair.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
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
import tan.data.NetRequest;
import tan.data.api.Api;

/**
 * 类描述：编辑车辆信息机型，首次上牌时间，行驶里程数
 */
public class EditCarUI extends SuperBaseActivity implements View.OnClickListener,
		 OnWheelChangedListener,Callback<Abs> {

	// 车辆名称
	private String carName;
	// 上牌时间
	private TextView cardView;
	// 车辆名称
	private TextView carNameView;

	// 行驶里程
	private EditText editText;
	// 年份
	private String curYear = "2015";
	// 月份
	private int curMonth = 6;
	// 显示的年份
	private int[] years;
	private WheelView yearView;
	/**
	 * Captured once when the screen is created; getYears and initWheelView read the year and month
	 * from it.
	 */
	private Calendar calendar = Calendar.getInstance();
	// 月份s
	private int[] months = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };

	private Button ok;
	private PopupWindow mPopupWindow;
	/**
	 * Filled from extras in bindUIView; a missing key leaves 0 for these ids and null for the
	 * names, the defaults of Bundle.getInt and getString.
	 */
	private int brandId, carSetId, carInfoId;
	private String carSet, carInfo,brandName;

	@Override
	public int bindUILayout() {
		return R.layout.activity_add_car;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		super.bindUIView(savedInstanceState);
		if (getIntent() != null && getIntent().getExtras() != null) {
			TextView carView = (TextView) findViewById(R.id.add_car_info);
			carName = getIntent().getExtras().getString("brandName");
			// The label reads brand and model joined by a space, e.g. "A" and "B" give "A B"; if
			// either is missing it is empty and saving stops at the model check.
			if(carName != null && getIntent().getExtras().getString("carInfo") != null){
				carName += " " + getIntent().getExtras().getString("carInfo");
			}else{
				carName = "";
			}
			brandId = getIntent().getExtras().getInt("brandId");
			brandName = getIntent().getExtras().getString("brandName");
			carSetId = getIntent().getExtras().getInt("carSetId");
			carSet = getIntent().getExtras().getString("carSetName");
			carInfoId = getIntent().getExtras().getInt("carId");
			carInfo = getIntent().getExtras().getString("carInfo");

			carView.setText("爱车车型");
			carNameView = (TextView) findViewById(R.id.add_car_info_str);
			carNameView.setText(carName);

			// carId names the record being edited and is passed as the first argument to editCars.
			carId = getIntent().getExtras().getInt("carId");
			type = getIntent().getExtras().getInt("atype");
		}




		editText = (EditText) findViewById(R.id.car_km_edit);
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				// Keeps the mileage to three characters: typing a fourth clears the field, and the
				// clear fires this method again with length 0, which does nothing.
				if (s.length() >= 4) {
					editText.setText("");
					Toast.makeText(EditCarUI.this, "您的里程数太过夸张啦！请重新输入！",
							Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		((TextView)findViewById(R.id.public_title)).setText("修改常用车辆");
		cardView = (TextView) findViewById(R.id.add_card_year_str);
		getYears();
		ok = (Button) findViewById(R.id.add_car_ok);
		ok.setOnClickListener(this);
	}

	public void selectCar(View view) {
		Intent it = new Intent(this, SelectCarBrandUI.class);
		startActivityForResult(it, 1);
	}

	/*
	 * 选择年限
	 */
	public void selectYear(View v) {
		showDatePicker();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful brand pick closes this screen too.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			finish();
		}
	}

	/**
	 * 得到包括今年在内的最近16个年份，按从早到晚排列
	 * 
	 * @return
	 */
	private int[] getYears() {
		// With calendar year Y, years[0] is Y-15 and years[15] is Y, so the last index is the
		// current year.
		int[] years = new int[16];
		for (int i = 0; i < 16; i++) {
			years[16 - i - 1] = calendar.get(Calendar.YEAR) - i;
		}
		return years;
	}

	/**
	 * 弹出选择年月的窗口
	 */
	private void showDatePicker() {
		View v = LayoutInflater.from(this).inflate(
				R.layout.big_keep_select_date, null);
		TextView ok = (TextView) v.findViewById(R.id.big_keep_date_ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					// The label only updates while the popup is open; with year Y and month 6 it
					// reads "Y年6月", since curYear already ends in 年.
					cardView.setText(curYear + curMonth + "月");
				}
			}
		});
		initWheelView(v);

		initPopupWindow(v);
	}

	/*
	 * 展开PopuWindows
	 */
	private void initPopupWindow(View v) {

		// Full-width popup shown at the bottom; the activity window is dimmed to alpha 0.7 while
		// it shows, and the dismiss listener restores 1.0.
		mPopupWindow = new PopupWindow(v, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(null);
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		final WindowManager.LayoutParams params = getWindow().getAttributes();
		// 设置悬浮窗体透明度
		params.alpha = 0.7f;
		getWindow().setAttributes(params);
		// 添加pop窗口关闭事件
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// 恢复窗体透明度
				params.alpha = 1.0f;
				getWindow().setAttributes(params);

			}
		});

		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	private void initWheelView(View v) {
		// Each opening resets the pick to the current year and month, so an earlier unconfirmed
		// pick is dropped while cardView keeps its last confirmed text.
		curYear = calendar.get(Calendar.YEAR) + "年";
		// Calendar.MONTH 从0开始，curMonth 保存实际月份
		curMonth = calendar.get(Calendar.MONTH) + 1;
		yearView = (WheelView) v.findViewById(R.id.item_month_view);
		yearView.addChangingListener(this);
		yearView.setCyclic(true);
		yearView.setVisibleItems(4);
		years = getYears();
		yearView.setViewAdapter(new DateAdapter(this, years));
		// The last index holds the current year, matching curYear set above.
		yearView.setCurrentItem(getYears().length - 1);

		TextView yearLabel = (TextView) v.findViewById(R.id.date_show1);
		TextView monthLabel = (TextView) v.findViewById(R.id.date_show2);
		TextView dayLabel = (TextView) v.findViewById(R.id.date_show3);
		yearLabel.setText("年");
		monthLabel.setText("月");
		dayLabel.setVisibility(View.GONE);

		WheelView monthView = (WheelView) v.findViewById(R.id.item_day_view);
		WheelView dayView = (WheelView) v.findViewById(R.id.item_hour_view);
		dayView.setVisibility(View.GONE);
		monthView.addChangingListener(this);
		monthView.setCyclic(true);
		monthView.setVisibleItems(4);
		monthView.setViewAdapter(new DateAdapter(this, months));
		// The index is the month minus one, since months holds 1 to 12 at indexes 0 to 11.
		monthView.setCurrentItem(curMonth - 1);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Here item_month_view is the year wheel and item_day_view the month wheel; newValue is an
		// index into years or months.
		switch (wheel.getId()) {
		case R.id.item_month_view:
			if (years != null && years.length > 0)
				curYear = years[newValue] + "年";
			break;
		case R.id.item_day_view:
			curMonth = months[newValue];
			break;
		default:
			break;
		}
	}

	private int carId = 0;
	private int type = 0;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_car_ok:
			String car = carNameView.getText().toString();
			String cardTime = cardView.getText().toString();
			String mil = editText.getText().toString();
			// Each check shows its toast and stops at the first empty field, so the request is
			// sent only when all three are filled.
			if (car.trim().equals("")) {
				Toast.makeText(this, "请选择车型", Toast.LENGTH_SHORT).show();
				break;
			}
			if (cardTime.trim().equals("")) {
				Toast.makeText(this, "请选择首次上牌的年月", Toast.LENGTH_SHORT).show();
				break;
			}
			if (mil.trim().equals("")) {
				Toast.makeText(this, "请填写行驶里程", Toast.LENGTH_SHORT).show();
				break;
			}
			// E.g. "Y年6月" becomes "Y-6"; the month is not zero-padded.
			cardTime = cardTime.replaceAll("年", "-").replaceAll("月", "");
			SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
			CarBrand carBrand = new CarBrand();
			carBrand.brandId = brandId;
			carBrand.brandName = brandName;
			carBrand.carId = carInfoId;
			carBrand.carInfo = carInfo;
			carBrand.carSet = carSet;
			carBrand.carSetId = carSetId;
			// The phone number comes from userInfo and is empty if never stored; the reply arrives
			// in success or failure below.
			Api.get(NetRequest.class).editCars(carId,sp.getString("phoneNum",""),carBrand, cardTime, mil,this);
			break;
		default:
			break;
		}
	}
	@Override
	public void failure(RetrofitError error) {
	}
	@Override
	public void success(Abs abs, Response response) {
		// The server message is shown whatever it says, and the screen stays open.
		Toast.makeText(this, abs.getMsg(), Toast.LENGTH_LONG).show();
	}

}
