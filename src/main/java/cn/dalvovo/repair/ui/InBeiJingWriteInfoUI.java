/*
 * Collects a plate number, a driving licence number and an entry date, and submits them with the
 * stored phone number through NetRequest.getBJInfo, with this screen as the Retrofit callback. The
 * province prefix comes from InBeiJingProvinceUi and is joined to the typed plate only at submit
 * time. A successful reply is read as the order number and passed on, with province, plate and
 * date, to In_BJ_PayUI. This screen then closes. A failed or rejected request only dismisses the
 * progress dialog, and a rejected one also shows the server message.
 */
package cn.dalvovo.repair.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.util.Utils;

import java.util.Calendar;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tan.data.Abs;
import tan.data.AbsUI;
import tan.data.NetRequest;
import tan.data.api.Api;

/**
 * 填写进京证信息：车牌（省份由 InBeiJingProvinceUi 选择）、驾驶证号、进京日期，
 * 提交 (10014, repairtype 2002) 后到 In_BJ_PayUI 支付。
 */
public class InBeiJingWriteInfoUI extends AbsUI implements View.OnClickListener,
		DatePickerDialog.OnDateSetListener, Callback<Abs> {

	private TextView provinceView, dateView;
	private EditText carNumView, licenceView;

	@Override
	public int bindUILayout() {
		return R.layout.activity_in_bei_jing_write_info_ui;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		setTitle("填写车辆信息");
		provinceView = (TextView) findViewById(R.id.in_beiJing_province);
		carNumView = (EditText) findViewById(R.id.in_beiJing_editText1);
		licenceView = (EditText) findViewById(R.id.in_beiJing_editText2);
		dateView = (TextView) findViewById(R.id.in_beiJing_text4);
		findViewById(R.id.in_beiJing_province_layout).setOnClickListener(this);
		findViewById(R.id.in_beiJing_layout3).setOnClickListener(this);
		findViewById(R.id.in_beiJing_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.in_beiJing_province_layout:
			// Request code 1 is the one onActivityResult checks before it takes the picked
			// province from the "pp" extra.
			startActivityForResult(new Intent(this, InBeiJingProvinceUi.class), 1);
			break;
		case R.id.in_beiJing_layout3:
			Calendar c = Calendar.getInstance();
			// The picker opens on today's date. Calendar.MONTH is zero-based, as DatePickerDialog
			// expects.
			new DatePickerDialog(this, this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.in_beiJing_submit:
			SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
			// The checks run in order and stop at the first failure. Without "isOk" in userInfo,
			// Utils.showMyDialog is shown instead, and no field is checked.
			if (!sp.getBoolean("isOk", false)) {
				new Utils().showMyDialog(this);
			} else if (carNumView.getText().toString().trim().equals("")) {
				Toast.makeText(this, "请输入车牌号", Toast.LENGTH_SHORT).show();
			} else if (licenceView.getText().toString().trim().equals("")) {
				Toast.makeText(this, "请输入驾驶证号", Toast.LENGTH_SHORT).show();
			} else if (dateView.getText().toString().equals("")) {
				Toast.makeText(this, "请选择进京日期", Toast.LENGTH_SHORT).show();
			} else {
				load(this, "正在提交,请稍后");
				// The plate is sent as the province text followed by the trimmed plate, so
				// province text P and input " A123 " become "PA123".
				Api.get(NetRequest.class).getBJInfo(this, sp.getString("phoneNum", ""),
						provinceView.getText().toString() + carNumView.getText().toString().trim(),
						licenceView.getText().toString().trim(), dateView.getText().toString());
			}
			break;
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// DatePicker months are zero-based, hence month + 1. Month and day are zero-padded, so
		// month index 0 and day 5 are written as 01 and 05.
		dateView.setText(String.format("%d-%02d-%02d", year, month + 1, day));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			// The data null check skips a RESULT_OK that carries no intent. The province label
			// then stays unchanged.
			provinceView.setText(data.getStringExtra("pp"));
		}
	}

	@Override
	public void failure(RetrofitError error) {
		// A network failure only closes the dialog opened by load(). The form stays filled so the
		// user can submit again.
		dismiss();
	}

	@Override
	public void success(Abs abs, Response response) {
		dismiss();
		// A rejected request shows the server message and keeps the user on the form.
		if (!abs.isSuccess()) {
			Toast.makeText(this, abs.getMsg(), Toast.LENGTH_SHORT).show();
			return;
		}
		// 返回的是订单号
		Intent intent = new Intent(this, In_BJ_PayUI.class);
		intent.putExtra("in_bj_province", provinceView.getText().toString());
		intent.putExtra("in_bj_carNum", carNumView.getText().toString().trim());
		intent.putExtra("ib_bj_time", dateView.getText().toString());
		// The reply data goes through toString(), so In_BJ_PayUI always receives the order number
		// as text.
		intent.putExtra("orderNum", abs.getData().toString());
		startActivity(intent);
		// Finishing here means the back key from the pay screen does not return to this filled
		// form.
		finish();
	}

}
