/*
 * Traffic-violation query form for a plate number, an engine number and a frame number. The
 * current intent's extras decide which number fields appear and what their hints say. Tapping the
 * plate area opens IllegalQueryProvinceUI for result 110. The returned intent replaces this
 * activity's intent and the form is set up again from it. The query button checks the inputs and
 * starts QueryResultUI with them and both requirement flags. A touch outside the focused EditText
 * hides the keyboard.
 */
package cn.dalvovo.repair.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalvovo.Wheel.OnWheelChangedListener;
import cn.dalvovo.Wheel.WheelView;
import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.QueryBean;
import cn.dalvovo.repair.util.NetUtils;
import cn.dalvovo.repair.util.NetUtils.OnJsonDown;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tan.data.AbsUI;

public class IllegalQueryUI extends AbsUI implements OnWheelChangedListener,
		OnClickListener {

	private LinearLayout carNum_layout, engine_layout;
	private LinearLayout frame_num;
	private TextView carNum_text1, province_text;
	private EditText carNumEdit, engineEdit;
	private ImageButton image_btn_arsk1, image_btn_arsk2;
	private EditText frameEdit;
	/**
	 * Province taken from the current intent; while it is null, the form keeps its layout
	 * defaults.
	 */
	private String pro;
	private Button query_btn;
	private String province = "京";
	private String carNum;
	/**
	 * needEngine and needFrame are 1 when that number is asked for; a digit count of 0 means the
	 * whole number is wanted.
	 */
	private int needEngine;
	private int engineDigits, needFrame;

	private ArrayList<QueryBean> arrayList;

	private WheelView provinceView;

	private void initView() {
		carNum_layout = (LinearLayout) findViewById(R.id.illegal_carNum_layout);
		engine_layout = (LinearLayout) findViewById(R.id.illegal_engine_layout);

		province_text = (TextView) findViewById(R.id.illegal_pro_carNum_text);
		carNum_text1 = (TextView) findViewById(R.id.illegal_carNum_text1);
		carNumEdit = (EditText) findViewById(R.id.illegal_carNum_editText1);
		engineEdit = (EditText) findViewById(R.id.illegal_engine_editText2);
		image_btn_arsk1 = (ImageButton) findViewById(R.id.illegal_machine_info1);
		image_btn_arsk2 = (ImageButton) findViewById(R.id.illegal_machine_info2);
		frameEdit = (EditText) findViewById(R.id.illegal_fram_editText3);
		query_btn = (Button) findViewById(R.id.illegal_query_btn);
		frame_num = (LinearLayout) findViewById(R.id.frame_num);

		carNum_layout.setOnClickListener(this);
		query_btn.setOnClickListener(this);
	}

	@Override
	public int bindUILayout() {
		return R.layout.activity_illegal_query_ui;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		setTitle("违章查询");
		initView();

		initIllegalQueryUI();
	}

	private void initIllegalQueryUI() {

		pro = getIntent().getStringExtra("province");
		// If the extras are absent, the engine number is asked for and the frame number is not.
		needEngine = getIntent().getIntExtra("engine", 1);
		engineDigits = getIntent().getIntExtra("engineno", 0);
		needFrame = getIntent().getIntExtra("classa", 0);
		int frameDigits = getIntent().getIntExtra("classno", 0);

		// With no province, visibility and hints are left unchanged, so the first screen before
		// any pick shows the layout's own state.
		if (pro != null) {
			province_text.setText(pro);
			if (needEngine == 1) {
				engine_layout.setVisibility(View.VISIBLE);
				if (engineDigits == 0) {
					engineEdit.setHint("请输入全部发动机号");
				} else {
					// For example, engineDigits = 6 gives the hint "请输入6位发动机号".
					engineEdit.setHint("请输入" + engineDigits + "位发动机号");
				}

			} else {
				engine_layout.setVisibility(View.GONE);
			}

			if (needFrame == 1) {
				frame_num.setVisibility(View.VISIBLE);
				// For example, frameDigits = 6 gives the hint "请输入6位车架号", while 0 asks for the
				// whole frame number.
				if (frameDigits == 0)
					frameEdit.setHint("请输入全部车架号");
				else
					frameEdit.setHint("请输入" + frameDigits + "位车架号");
			} else {
				frame_num.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.illegal_carNum_layout: {
			Intent intent = new Intent(this, IllegalQueryProvinceUI.class);
			// 110 is the request code onActivityResult waits for.
			startActivityForResult(intent, 110);
			break;
		}

		case R.id.illegal_query_btn:
			// Read from the current intent, which onActivityResult replaces, so it belongs to the
			// most recently picked city.
			String city_code = getIntent().getStringExtra("city_code");

			carNum = carNumEdit.getText().toString();
			String enginNum = engineEdit.getText().toString();
			String framNum = frameEdit.getText().toString();
			// The displayed province text is sent as "dpro" alongside pro, which may still be
			// null.
			String defaultPro = province_text.getText().toString();

			// The length check runs on the untrimmed text, so a plate needs exactly 6 characters;
			// for example "A12345" passes and "A1234" is rejected.
			if (carNum != null && !carNum.trim().equals("")) {
				if (carNum.length() != 6) {
					Toast.makeText(
							IllegalQueryUI.this,
							"车牌号输入不正确,请重新输入!",
							Toast.LENGTH_LONG).show();

				} else {
					// When needEngine is 0, or needFrame is 0, either number alone is enough to query.
					if (needEngine == 0) {
						// In this branch a non-blank engine number or a non-blank frame number is
						// enough to start the query.
						if ((enginNum != null && !enginNum.trim().equals(""))
								|| (framNum != null && !framNum.trim().equals(
										""))) {
							Intent intent = new Intent(this, QueryResultUI.class);

							intent.putExtra("carNum", carNum);
							intent.putExtra("enginNum", enginNum);
							intent.putExtra("framNum", framNum);
							intent.putExtra("dpro", defaultPro);
							intent.putExtra("pro", pro);
							intent.putExtra("city_code2", city_code);
							intent.putExtra("isFram", needFrame);
							intent.putExtra("isEng", needEngine);

							startActivity(intent);
						} else {
							Toast.makeText(
									IllegalQueryUI.this,
									"车架号不能为空,请重新输入!",
									Toast.LENGTH_LONG).show();
						}
					} else if (needFrame == 0) {
						if ((enginNum != null && !enginNum.trim().equals(""))
								|| (framNum != null && !framNum.trim().equals(
										""))) {
							Intent intent = new Intent(this, QueryResultUI.class);
							intent.putExtra("carNum", carNum);
							intent.putExtra("enginNum", enginNum);
							intent.putExtra("framNum", framNum);
							intent.putExtra("dpro", defaultPro);
							intent.putExtra("pro", pro);
							intent.putExtra("city_code2", city_code);
							intent.putExtra("isFram", needFrame);
							intent.putExtra("isEng", needEngine);
							startActivity(intent);
						} else {
							Toast.makeText(
									IllegalQueryUI.this,
									"发动机号不能为空,请重新输入!",
									Toast.LENGTH_LONG).show();
						}
					} else {
						// Both numbers required: engine "X" with frame "" gives the frame toast,
						// engine "" with frame "Y" gives the engine toast, and only two non-blank
						// values reach QueryResultUI.
						if ((enginNum != null && !enginNum.trim().equals(""))
								|| (framNum != null && !framNum.trim().equals(""))) {

							if ((enginNum != null && !enginNum.trim().equals(""))
									|| (framNum != null && !framNum.trim().equals(""))) {
								if ((enginNum != null && !enginNum.trim().equals("") || framNum.equals(""))) {
									if (!enginNum.equals("")
											&& (framNum == null || framNum.trim().equals(""))) {
										Toast.makeText(
												IllegalQueryUI.this,
												"车架号不能为空,请重新输入!",
												Toast.LENGTH_LONG)
												.show();
									} else {
										Intent intent = new Intent(this, QueryResultUI.class);
										intent.putExtra("carNum", carNum);
										intent.putExtra("enginNum", enginNum);
										intent.putExtra("framNum", framNum);
										intent.putExtra("dpro", defaultPro);
										intent.putExtra("pro", pro);
										intent.putExtra("city_code2", city_code);
										intent.putExtra("isFram", needFrame);
										intent.putExtra("isEng", needEngine);

										startActivity(intent);
									}
								} else {
									Toast.makeText(
											IllegalQueryUI.this,
											"发动机号不能为空,请重新输入!",
											Toast.LENGTH_LONG)
											.show();
								}

							} else {
								Toast.makeText(
										IllegalQueryUI.this,
										"车架号不能为空,请重新输入!",
										Toast.LENGTH_LONG)
										.show();
							}
						} else {
							Toast.makeText(
									IllegalQueryUI.this,
									"发动机号不能为空,请重新输入!",
									Toast.LENGTH_LONG).show();
						}
					}
				}
			} else {
				Toast.makeText(IllegalQueryUI.this,"车牌号不能为空!",Toast.LENGTH_LONG).show();
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Parses a violation reply into a new arrayList with one QueryBean per entry of "lists".
	 * province, city and hphm are only checked for presence. A JSONException partway through
	 * leaves arrayList holding the rows read before it.
	 */
	private void getJson(String path) {

		NetUtils.loadJson(this, path, new OnJsonDown() {

			@Override
			public void ok(String json) {
				try {
					JSONObject object = new JSONObject(json);
					object.getString("province");
					object.getString("city");
					object.getString("hphm");
					JSONArray array = object.getJSONArray("lists");
					arrayList = new ArrayList<QueryBean>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject row = array.getJSONObject(i);
						String date = row.getString("date");
						String area = row.getString("area");
						String act = row.getString("act");
						int code = row.getInt("code");
						int fen = row.getInt("fen");
						int money = row.getInt("money");
						int handled = row.getInt("handled");

						QueryBean queryBean = new QueryBean(date, area, act,
								code, fen, money, handled);
						arrayList.add(queryBean);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void error(String error) {

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker (province, then City) hands back the chosen city's extras.
		if (requestCode == 110 && resultCode == RESULT_OK) {
			// Replacing the intent lets initIllegalQueryUI and the later city_code lookup read the
			// picker's extras.
			setIntent(data);
			initIllegalQueryUI();
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each ACTION_DOWN the keyboard is hidden if the touch lands outside the focused
		// EditText, and the event is then dispatched as usual.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	@Override
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			// For example, an EditText at (20,100) that is 300 by 50 keeps the keyboard only when
			// 20 < x < 320 and 100 < y < 150, so a touch exactly on an edge counts as outside.
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		// With no focused view, or a focused view that is not an EditText, the keyboard is left
		// alone.
		return false;
	}
}
