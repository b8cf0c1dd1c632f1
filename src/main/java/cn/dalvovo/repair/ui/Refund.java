/*
 * Lets the user request a refund for one order. The launching intent supplies the order, factory,
 * amount and list index, and a bottom popup with a wheel picks one of three fixed reasons. The
 * submit button sends a RefundInfo through the NetRequest API. The wheel's change callback and the
 * popup's confirm button both write reasonStr, reasonId and the visible label, and submit refuses
 * to run until reasonStr is non-empty. This activity is also the Retrofit callback: on a
 * successful reply it broadcasts a refresh naming the list index and closes.
 */
package cn.dalvovo.repair.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalvovo.Wheel.OnWheelChangedListener;
import cn.dalvovo.Wheel.WheelView;
import cn.dalvovo.repair.R;
import cn.dalvovo.repair.adapter.GoodsAdapter;
import cn.dalvovo.repair.bean.RefundInfo;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tan.data.Abs;
import tan.data.AbsUI;
import tan.data.NetRequest;
import tan.data.api.Api;

public class Refund extends AbsUI implements View.OnClickListener, Callback<Abs>,
		OnWheelChangedListener {

	private TextView okView;// 申请
	private TextView moneyView;// 退款金额
	private EditText reasonView;// 退款说明
	private RelativeLayout reasonLayout;// 退款原因选择
	private TextView reasonStrView;// 选择后退款原因文字
	private PopupWindow mPopupWindow;// 弹出窗
	private WheelView reasonWheelView;// 原因选择器
	/**
	 * Filled from intent extras in bindUIView; it keeps these defaults when the activity starts
	 * without extras.
	 */
	private String orderNo = "";
	private String reasonNo = "";// 原因编号
	private String reasonStr = "";// 原因描述
	private String factoryNo = "";
	private double money;

	/**
	 * Wheel entries in display order; position i maps to reason code reasonIds[i].
	 */
	private String[] reasonStrs = { "未维修", "服务不满意", "其他" };
	private int[] reasonIds;
	/**
	 * Code sent with the request. It starts at 1000, the code of the first reason, so confirming
	 * the popup without scrolling still pairs the first reason text with its code.
	 */
	private int reasonId = 1000;
	private int index = 0;

	@Override
	public int bindUILayout() {
		return R.layout.activity_refund;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		if (getIntent() != null && getIntent().getExtras() != null) {
			orderNo = getIntent().getExtras().getString("orderNo");
			factoryNo = getIntent().getExtras().getString("factoryNo");
			String moneyStr = getIntent().getExtras().getString("money");
			// The money extra must be a numeric string, because Double.parseDouble throws on null
			// or non-numeric text.
			money = Double.parseDouble(moneyStr);
			index = getIntent().getExtras().getInt("index");
		}
		// Codes are 1000 plus the position, so the three reasons get 1000, 1001 and 1002.
		reasonIds = new int[reasonStrs.length];
		for (int i = 0; i < reasonStrs.length; i++) {
			reasonIds[i] = i+1000;
		}
		TextView titleView = (TextView) findViewById(R.id.public_title);
		titleView.setText("申请退款");

		TextView backView = (TextView) findViewById(R.id.main_position);
		backView.setText("");
		backView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.public_left_ico, 0, 0, 0);
		backView.setOnClickListener(this);

		reasonStrView = (TextView) findViewById(R.id.refund_spinner);
		reasonLayout = (RelativeLayout) findViewById(R.id.refund_reason);
		moneyView = (TextView) findViewById(R.id.refund_money);
		// Shows the parsed double, so an extra of "12" displays as "￥12.0".
		moneyView.setText("￥" + money);
		reasonView = (EditText) findViewById(R.id.appeal_text);
		okView = (TextView) findViewById(R.id.refund_ok);
		okView.setOnClickListener(this);
		okView.setClickable(true);
		reasonLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refund_reason_service:// 选择服务不满意
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			break;
		case R.id.main_position:// 返回
			finish();
			break;
		case R.id.refund_reason:// 原因选择
			// A fresh layout and popup are built on every tap, and the new popup replaces the
			// previous mPopupWindow reference.
			View view = LayoutInflater.from(Refund.this).inflate(
					R.layout.list_item_refund_reason_select, null);
			TextView ok = (TextView) view.findViewById(R.id.big_keep_date_ok);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPopupWindow != null && mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
						// Nothing has been picked from the wheel yet, so the first reason is
						// adopted as the choice; reasonId already holds its code, 1000.
						if (reasonStr.equals("")) {
							reasonStrView.setText(reasonStrs[0]);
							reasonStr = reasonStrs[0];
						} else {
							reasonStrView.setText(reasonStr);
						}
					}
				}
			});
			initWheelView(view);
			break;
		case R.id.refund_ok:// 提交申请
			// reasonStr becomes non-empty only through the wheel or the popup's confirm button, so
			// the user must open the picker at least once before submitting.
			if (reasonStr.equals("")) {
				Toast.makeText(this, "请选择退款原因", Toast.LENGTH_LONG).show();
			} else {
				RefundInfo info = new RefundInfo();
				info.OrderNo = orderNo;
				info.Reason = reasonStr;
				info.ReasonCode = reasonId+"";
				info.ReasonContent = reasonView.getText().toString();
				info.CrpNo = factoryNo;
				info.TotalMoney = money;
				SharedPreferences sp = getSharedPreferences("userInfo",
						Activity.MODE_PRIVATE);
				// Identity comes from the userInfo preferences; a missing uid becomes 0 and a
				// missing phone becomes an empty string.
				info.UserId = sp.getInt("uid", 0);
				info.UserTel = sp.getString("phoneNum", "");
				// The reply arrives in success or failure below, because this activity is passed
				// as the callback.
				Api.get(NetRequest.class).refund(info, Refund.this);
			}
			break;
		}
	}

	@Override
	public void failure(RetrofitError error) {

	}

	@Override
	public void success(Abs abs, Response response) {
		// The server's message is shown whatever the outcome, but only a successful reply
		// broadcasts and closes the screen.
		Toast.makeText(Refund.this, abs.getMsg(), Toast.LENGTH_LONG).show();
		if (abs.isSuccess()) {
			Intent intent = new Intent();
			// Receivers of the "refersh" action get the value 6 and the list index passed in when
			// this screen was opened.
			intent.setAction("refersh");
			intent.putExtra("refersh", 6);
			intent.putExtra("index", index);
			sendBroadcast(intent);
			finish();
		}
	}

	/**
	 * 初始化滚轮
	 * 
	 * @param view
	 */
	private void initWheelView(View view) {
		reasonWheelView = (WheelView) view.findViewById(R.id.item_month_view);
		reasonWheelView.setCyclic(false);
		reasonWheelView.setVisibleItems(3);
		reasonWheelView.addChangingListener(Refund.this);
		reasonWheelView.setViewAdapter(new GoodsAdapter(Refund.this,
				reasonStrs));
		// The popup is created and shown only after the wheel has its adapter and change listener.
		initMenu(view);
	}

	private void initMenu(View view) {
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(null);
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		// Dims the activity window to 70% opacity while the popup is up; the dismiss listener
		// restores full opacity, so every way of dismissing the popup undoes the dimming.
		final WindowManager.LayoutParams params = Refund.this.getWindow()
				.getAttributes();
		params.alpha = 0.7f;
		Refund.this.getWindow().setAttributes(params);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				params.alpha = 1.0f;
				Refund.this.getWindow().setAttributes(params);
			}
		});
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		reasonStrView.setText(reasonStrs[newValue]);
		reasonStr = reasonStrs[newValue];
		reasonId = reasonIds[newValue];
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open picker and finishes the activity only when no picker is
		// showing.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			finish();
		}

	}

}
