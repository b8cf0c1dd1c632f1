/*
 * Fills a payment screen from the intent extras and the stored phone number, then overwrites the
 * details with the first PayInfo returned by getPayInfo. A coupon picked in OrderCouponUI changes
 * code and triggers getOrderPrice, which replaces the shown total. The pay button sends code,
 * payCode and payName to postOrderRecord with this screen as callback. Its success hands the
 * returned amount to WechatPay in fen or to Alipay in yuan. Network failures are silently ignored
 * everywhere.
 */
package cn.dalvovo.repair.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalvovo.alipay.Alipay;
import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.PayInfo;
import cn.dalvovo.repair.wechat.WechatPay;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tan.data.Abs;
import tan.data.AbsUI;
import tan.data.NetRequest;
import tan.data.StrResult;
import tan.data.api.Api;

/**
 * 支付订单：订单详情 (10036)，修改联系电话 (10037)，优惠券 (OrderCouponUI, 10110)，
 * 微信或支付宝，记录支付 (10111) 后交给 WechatPay / Alipay。
 */
public class PayUI extends AbsUI implements View.OnClickListener, Callback<StrResult> {

	private TextView phoneView, codeHintView, privilegeView, sumView;
	private ImageView wechatView, alipayView;
	/**
	 * name and info go to the payment SDK call. price is the base for coupon repricing, and tel is
	 * sent with every request.
	 */
	private String name, info, price, orderNo, tel;
	private int repairType;
	// 优惠券号，付款方式 1001 微信 / 1000 支付宝
	private String code = "", payCode = "", payName = "";

	@Override
	public int bindUILayout() {
		return R.layout.activity_pay;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		setTitle("支付订单");
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		// An empty string is used when no "phoneNum" is stored.
		tel = sp.getString("phoneNum", "");
		Bundle extras = getIntent().getExtras();
		name = extras.getString("name");
		info = extras.getString("info");
		price = extras.getString("price");
		orderNo = extras.getString("orderNo");
		repairType = extras.getInt("repairType");
		phoneView = (TextView) findViewById(R.id.pay_phone);
		codeHintView = (TextView) findViewById(R.id.pay_code_hint);
		privilegeView = (TextView) findViewById(R.id.pay_privilege_money);
		sumView = (TextView) findViewById(R.id.pay_sum_money);
		wechatView = (ImageView) findViewById(R.id.pay_selected_wechat);
		alipayView = (ImageView) findViewById(R.id.pay_selected_alipay);
		((TextView) findViewById(R.id.pay_project_name)).setText(name);
		((TextView) findViewById(R.id.pay_should_pay_money)).setText(price);
		// The extra price is the total shown until the server supplies one.
		sumView.setText(price);
		int[] clicks = { R.id.pay_edit_phone, R.id.pay_select_code_layout,
				R.id.pay_selected_wechat, R.id.pay_selected_alipay, R.id.pay_pay };
		for (int id : clicks) {
			findViewById(id).setOnClickListener(this);
		}
		// An empty payCode leaves both methods unselected and blocks payment until the user picks
		// one.
		selectPay("", "");
		Api.get(NetRequest.class).getPayInfo(orderNo, tel, new Callback<Abs<List<PayInfo>>>() {

			@Override
			public void failure(RetrofitError error) {
			}

			@Override
			public void success(Abs<List<PayInfo>> abs, Response response) {
				// Only the first PayInfo is used, and an empty list leaves the extras-based values
				// in place.
				if (abs.isSuccess() && abs.getData() != null && abs.getData().size() > 0) {
					PayInfo pay = abs.getData().get(0);
					setText(R.id.pay_factory_name, pay.factoryName);
					setText(R.id.pay_project_name, pay.repairTypeName);
					setText(R.id.pay_time, pay.time);
					setText(R.id.pay_tickect, pay.ticketInfo);
					setText(R.id.pay_note, pay.orderNote);
					// Appending "" turns the value into text for setText.
					setText(R.id.pay_should_pay_money, pay.shouldMoney + "");
					phoneView.setText(pay.tel);
					privilegeView.setText(pay.privilegeMoney + "");
					// The server's total replaces the extra price shown earlier.
					sumView.setText(pay.money);
					// 已记录的优惠券（再次打开时）随支付一起提交
					code = pay.isUsedCode == null ? "" : pay.isUsedCode;
				}
			}
		});
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_edit_phone:
			editPhone();
			break;
		case R.id.pay_select_code_layout:
			Intent intent = new Intent(this, OrderCouponUI.class);
			// The current coupon and the repair type go to OrderCouponUI. Request code 9 is
			// matched in onActivityResult.
			intent.putExtra("code", code);
			intent.putExtra("repairType", repairType);
			startActivityForResult(intent, 9);
			break;
		case R.id.pay_selected_wechat:
			// payCode 1001 is WeChat Pay and 1000 is Alipay. The success callback chooses the
			// payment branch from these codes.
			selectPay("1001", "微信");
			break;
		case R.id.pay_selected_alipay:
			selectPay("1000", "支付宝");
			break;
		case R.id.pay_pay:
			// payCode is only "", "1001" or "1000", so this guard means success below always has a
			// chosen method.
			if (payCode.equals("")) {
				Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
				break;
			}
			// The reply arrives in success(StrResult, Response) of this class.
			Api.get(NetRequest.class).postOrderRecord(tel, orderNo, code, payCode, payName, this);
			break;
		}
	}

	private void selectPay(String payCode, String payName) {
		this.payCode = payCode;
		this.payName = payName;
		// Both icons are set on each call, so at most one method ever looks selected.
		wechatView.setImageResource(payCode.equals("1001") ? R.drawable.public_round_selected : R.drawable.public_round_select);
		alipayView.setImageResource(payCode.equals("1000") ? R.drawable.public_round_selected : R.drawable.public_round_select);
	}

	/**
	 * 修改联系电话
	 */
	private void editPhone() {
		final EditText edit = new EditText(this);
		edit.setInputType(InputType.TYPE_CLASS_PHONE);
		edit.setText(phoneView.getText());
		new AlertDialog.Builder(this).setTitle("修改联系电话").setView(edit)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// phone is final so the request callback can show it once the server
						// accepts it.
						final String phone = edit.getText().toString().trim();
						if (phone.equals("")) {
							Toast.makeText(PayUI.this, "请输入联系电话", Toast.LENGTH_SHORT).show();
							return;
						}
						Api.get(NetRequest.class).editPhone(phone, tel, orderNo, new Callback<Abs>() {

							@Override
							public void failure(RetrofitError error) {
							}

							@Override
							public void success(Abs abs, Response response) {
								Toast.makeText(PayUI.this, abs.getMsg(), Toast.LENGTH_SHORT).show();
								// Only the label changes. tel keeps the stored phone, so later
								// requests still send that number.
								if (abs.isSuccess()) {
									phoneView.setText(phone);
								}
							}
						});
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The data null check skips a RESULT_OK without an intent, so the coupon stays unchanged.
		if (requestCode == 9 && resultCode == RESULT_OK && data != null) {
			// OrderCouponUI 返回 code、typeName、cost(int)
			code = data.getStringExtra("code");
			codeHintView.setText(data.getStringExtra("typeName"));
			// cost defaults to 0 when the extra is missing.
			privilegeView.setText(data.getIntExtra("cost", 0) + "");
			// Repricing always starts from the price extra, not from the shouldMoney value given
			// by the server.
			Api.get(NetRequest.class).getOrderPrice(tel, code, price, new Callback<StrResult>() {

				@Override
				public void failure(RetrofitError error) {
				}

				@Override
				public void success(StrResult result, Response response) {
					if (result.isSuccess()) {
						sumView.setText(result.getData());
					} else {
						Toast.makeText(PayUI.this, result.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	@Override
	public void failure(RetrofitError error) {
	}

	@Override
	public void success(StrResult result, Response response) {
		if (!result.isSuccess()) {
			Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
			return;
		}
		// 应付金额（元），微信按分四舍五入
		String money = result.getData();
		if (payCode.equals("1001")) {
			// The amount is in yuan. Math.round guards against floating error, since "12.34" times
			// 100 is 1233.999... and rounds to 1234 fen.
			new WechatPay(this, orderNo, info, (int) Math.round(Double.parseDouble(money) * 100)).execute();
		} else {
			Alipay alipay = new Alipay(this);
			alipay.info = info;
			alipay.name = name;
			alipay.orderNo = orderNo;
			// Alipay receives the returned amount text unchanged.
			alipay.price = money;
			alipay.pay();
		}
	}

}
