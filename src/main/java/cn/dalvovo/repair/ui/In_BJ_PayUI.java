package cn.dalvovo.repair.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.dalvovo.alipay.Alipay;
import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.PriceInfo;
import cn.dalvovo.repair.wechat.WechatPay;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tan.data.AbsUI;
import tan.data.NetRequest;
import tan.data.ObjResult;
import tan.data.StrResult;
import tan.data.api.Api;

/**
 * Payment screen for a Beijing entry permit order. bindUIView wires views, shows plate and date
 * from the intent, and fetches price and freight to fill the fee, freight and total texts; the
 * mail toggle shows the address form and adds freight. The user picks WeChat or Alipay, may pick a
 * coupon in OrderCouponUI under request code 9, which is merged into this intent and redisplayed,
 * then taps pay. Pay checks the saved login, validates mailing fields, and sends the order request
 * with this activity as callback; success converts the returned amount and starts the chosen
 * payment.
 */
@SuppressLint("NewApi")
/**
 * 进京证支付
 */
public class In_BJ_PayUI extends AbsUI implements CompoundButton.OnCheckedChangeListener, Callback<StrResult>, View.OnClickListener{
	/**
	 * wechatChosen marks WeChat and alipayChosen marks Alipay, each as 0 or 1. Selecting one clears the other.
	 * Deselecting leaves both at 0 but keeps paycode and paycodename at their last values.
	 */
	private int wechatChosen = 0;
	private int alipayChosen = 0;
	private ToggleButton postToggle;// 切换按钮
	private TextView in_bj_pay_carNum_txt;// 车辆信息
	private TextView in_bj_pay_date;// 时间
	private LinearLayout in_bj_layout_pay_wxll;// 微信
	private RelativeLayout in_bj_layout_pay_zfbrl;// 支付宝
	private Button wechatCheckBtn;// 勾1
	private Button alipayCheckBtn;// 勾2
	private TextView in_bj_pay_agencyNum_txt;// 代办费
	private TextView in_bj_discountNum_txt;// 优惠金额
	private TextView in_bj_freight_txt;// 运费
	private TextView in_bj_allNum_txt;// 总额
	private LinearLayout in_bj_coupon_ll;// 优惠券
	private EditText address_edit;
	private LinearLayout address_ll;
	private TextView pay_pay;// 去支付
	private EditText name_edit;
	private EditText tel_edit;
	private String paycode;//付款方式id
	private String paycodename;//付款方式
	private String orderNum;//订单号
	/**
	 * Coupon code returned by OrderCouponUI; it is sent back to the picker and with the order
	 * request, and stays empty until a coupon is chosen.
	 */
	private String code = "";//优惠券
	private String userName;//姓名
	private String userTel;//电话
	private String userAddress;//邮寄地址
	/**
	 * Amount string from the order reply; Alipay receives it unchanged and WeChat receives it
	 * converted to fen.
	 */
	private String money;
	private String msg;//返回信息
	private TextView pay_note;
	public int hasCoupon = 0;//是否选了优惠券
	/**
	 * priceMoney and postMoney stay 0.0 until getGoodsPrice succeeds, so toggling mail before then
	 * shows 0.0 amounts.
	 */
	private double priceMoney = 0.00;//价格
	private double postMoney = 0.00;//快递
	private String tel;
	private TextView time_view;
	private int recLen = 10;
	private int minute = 2;
	private boolean isLogin;

	@Override
	public int bindUILayout() {
		return R.layout.activity_in_bj_pay_ui;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		setTitle("支付订单");
		initView();
		initClick();
		getIntentInfo();
		// A failed price request is ignored, so the amount views keep their layout text.
		Api.get(NetRequest.class).getGoodsPrice(new Callback<ObjResult<PriceInfo>>() {

			@Override
			public void failure(RetrofitError error) {
			}

			@Override
			public void success(ObjResult<PriceInfo> abs, Response arg1) {
				if (abs.isSuccess() && abs.getData() != null) {
					priceMoney = abs.getData().jjzprice;
					postMoney = abs.getData().yunfei;
					in_bj_pay_agencyNum_txt.setText(priceMoney + "");
					in_bj_allNum_txt.setText(priceMoney + "");
					// The toggle can change before this reply arrives, so the total is recomputed
					// here from its current state.
					if (postToggle.isChecked()) {
						// Addition happens before string concatenation: price 25.0 and freight
						// 10.0 show "35.0".
						in_bj_allNum_txt.setText(priceMoney + postMoney + "");
						in_bj_freight_txt.setText(postMoney + "");
					} else {
						in_bj_freight_txt.setText("0");
					}

				}

			}
		});

	}
	/**
	 * Runs at start and again after a coupon comes back; it reads everything from getIntent(), so
	 * onActivityResult must merge the coupon extras first.
	 */
	private void getIntentInfo() {
		if(getIntent() != null){
			if(getIntent().getExtras() != null){
				String pro = getIntent().getStringExtra("in_bj_province");
				String num = getIntent().getStringExtra("in_bj_carNum");
				String time = getIntent().getStringExtra("ib_bj_time");
				orderNum = getIntent().getStringExtra("orderNum");
				// hasCoupon is 1 once onActivityResult has added the chosen coupon to the intent.
				if (hasCoupon == 1) {
					String typeName = getIntent().getStringExtra("typeName");
					int cost = getIntent().getIntExtra("cost", 0);
					// Name and cost are joined with no separator: typeName "A" and cost 5 show
					// "A5".
					pay_note.setText(typeName + cost);
					in_bj_discountNum_txt.setText(cost + "");
				}
				// Without a province extra the plate is prefixed with "冀".
				if (pro == null) {
					in_bj_pay_carNum_txt.setText("冀" + num + "");
				}else{
					in_bj_pay_carNum_txt.setText(pro + num + "");
				}
				in_bj_pay_date.setText(time);
			}
		}
	}

	private void initClick() {
		postToggle.setOnCheckedChangeListener(this);
		wechatCheckBtn.setOnClickListener(this);
		alipayCheckBtn.setOnClickListener(this);
		pay_pay.setOnClickListener(this);
	}

	private void initView() {
		time_view= (TextView) findViewById(R.id.pay_time_text);
		in_bj_pay_carNum_txt = (TextView) findViewById(R.id.in_bj_pay_carNum_txt);
		in_bj_pay_date = (TextView) findViewById(R.id.in_bj_pay_date);
		postToggle = (ToggleButton) findViewById(R.id.in_bj_pay_btn1);
		in_bj_layout_pay_wxll = (LinearLayout) findViewById(R.id.in_bj_layout_pay_wxll);
		in_bj_layout_pay_zfbrl = (RelativeLayout) findViewById(R.id.in_bj_layout_pay_zfbrl);
		wechatCheckBtn = (Button) findViewById(R.id.in_bj_pay_checkBtn1);
		alipayCheckBtn = (Button) findViewById(R.id.in_bj_pay_checkBtn2);
		in_bj_pay_agencyNum_txt = (TextView) findViewById(R.id.in_bj_pay_agencyNum_txt);
		in_bj_discountNum_txt = (TextView) findViewById(R.id.in_bj_discountNum_txt);
		in_bj_freight_txt = (TextView) findViewById(R.id.in_bj_freight_txt);
		in_bj_allNum_txt = (TextView) findViewById(R.id.in_bj_pay_allNum_txt);
		in_bj_coupon_ll = (LinearLayout) findViewById(R.id.in_bj_coupon_ll);
		pay_note = (TextView) findViewById(R.id.pay_note);
		in_bj_coupon_ll.setOnClickListener(this);
		pay_pay = (TextView) findViewById(R.id.pay_pay);
		name_edit= (EditText) findViewById(R.id.in_bj_address_name_edt);
		tel_edit= (EditText) findViewById(R.id.in_bj_address_tel_edt);
		address_edit= (EditText) findViewById(R.id.in_bj_address_address_edt);
		address_ll = (LinearLayout) findViewById(R.id.in_bj_address_ll);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked shows the address form and adds freight; unchecked hides it and shows freight as
		// "0.00", while the price reply writes "0" for the same case.
		if (isChecked) {
			address_ll.setVisibility(View.VISIBLE);
			in_bj_freight_txt.setText(postMoney+"");
			in_bj_pay_agencyNum_txt.setText(priceMoney + "");
			in_bj_allNum_txt.setText(postMoney + priceMoney + "");
		} else {
			address_ll.setVisibility(View.GONE);
			in_bj_freight_txt.setText("0.00");
			in_bj_allNum_txt.setText(priceMoney + "");
			in_bj_pay_agencyNum_txt.setText(priceMoney + "");
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.in_bj_pay_checkBtn1:// 微信
			initCheckBtnWX();
			break;
		case R.id.in_bj_pay_checkBtn2:// 支付宝
			initCheckBtnZFB();
			break;
		case R.id.in_bj_coupon_ll:// 优惠券
			Intent intent = new Intent(In_BJ_PayUI.this, OrderCouponUI.class);
			// The current code lets the picker show the coupon already chosen; request code 9 must
			// match the check in onActivityResult.
			intent.putExtra("code", code);
			intent.putExtra("repairType", 2002);
			startActivityForResult(intent, 9);
			break;
		case R.id.pay_pay:// 去支付
			// Login is read from the "isOk" flag in the "userInfo" preferences; when it is false
			// the tap does nothing and shows no message.
			SharedPreferences sp=getSharedPreferences("userInfo",MODE_PRIVATE);
			isLogin = sp.getBoolean("isOk", false);
		    if(isLogin){//判断是否登录
		    	tel = sp.getString("phoneNum", null);
				String ispost;
				if (postToggle.isChecked()) {
					//需要邮寄
					ispost = "1";
					userName = name_edit.getText().toString();
					userTel = tel_edit.getText().toString();
					userAddress = address_edit.getText().toString();
					// A name, phone or address that is empty or only whitespace shows a toast, and
					// the break leaves the switch before any request is sent.
					if (userName.equals("") || userName.trim().equals("")) {
						Toast.makeText(In_BJ_PayUI.this, "请输入姓名!", Toast.LENGTH_LONG).show();
						break;
					}else{
						if (userTel.trim().equals("") || userTel.equals("")) {
							Toast.makeText(In_BJ_PayUI.this, "请输入联系电话!", Toast.LENGTH_LONG).show();
							break;
						}else{
							if (userAddress.trim().equals("") || userAddress.equals("")) {
								Toast.makeText(In_BJ_PayUI.this, "请输邮寄地址!", Toast.LENGTH_LONG).show();
								break;
							}	
						}
					}
				}else{
					//不需要邮寄
					ispost = "0";
				}
				// With mailing off, the form fields are not read, so userName, userTel and
				// userAddress keep values from an earlier mailing attempt or stay null; when
				// neither payment flag is set, success shows the choose-method toast.
				Api.get(NetRequest.class).getBJOrderInfo(this,tel, orderNum, code, paycode, paycodename, ispost, userName, userTel, userAddress);
		    }
			break;
		}
	}
	/**
	 * 使用支付宝
	 */
	private void useAlipay(String money){
		// Title and description are fixed text; the order number and the reply's amount string
		// identify and price the payment.
		Alipay alipay = new Alipay(In_BJ_PayUI.this);
		alipay.info = "进京证";
		alipay.name = "进京证" ;
		alipay.orderNo = orderNum;
		alipay.price = money;//订单金额
		alipay.pay();
	}
	
/**
 * 支付宝是否选中支付
 */
	private void initCheckBtnZFB() {
		// Selecting Alipay also clears WeChat's drawable and flag so at most one method is active;
		// tapping again only unchecks Alipay.
		if (alipayChosen == 0) {
			alipayCheckBtn
					.setBackgroundResource(R.drawable.public_round_selected);
			wechatCheckBtn
					.setBackgroundResource(R.drawable.public_round_select);
			alipayChosen = 1;
			wechatChosen = 0;
			paycode = "1000";
			paycodename = "支付宝";
		} else {
			alipayCheckBtn
					.setBackgroundResource(R.drawable.public_round_select);
			alipayChosen = 0;
		}
	}
/**
 * 微信是否选中支付
 */
	private void initCheckBtnWX() {
		if (wechatChosen == 0) {
			// Same toggle as the Alipay handler, built with setBackground and a Drawable instead
			// of a resource id.
			wechatCheckBtn.setBackground(getResources().getDrawable(
					R.drawable.public_round_selected));
			alipayCheckBtn.setBackground(getResources().getDrawable(
					R.drawable.public_round_select));
			paycode = "1001";
			paycodename = "微信";
			wechatChosen = 1;
			alipayChosen = 0;
		} else {
			wechatCheckBtn.setBackground(getResources().getDrawable(
					R.drawable.public_round_select));
			wechatChosen = 0;
		}
	}

	/*
	 * 触摸事件-----隐藏EditText
	 * @see
	 * android.app.Activity#dispatchTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a finger-down, hides the soft keyboard when an EditText has focus and the touch lands
		// outside it, then dispatches normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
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
		// Reached only when no view in the window consumed a non-down event.
		return onTouchEvent(ev);
	}

	@Override
	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Compares the touch with the field's rectangle in window coordinates using strict bounds:
		// a field at left 40, top 200, 300 wide and 50 high keeps the keyboard only for 40 < x <
		// 340 and 200 < y < 250, so a touch exactly on an edge counts as outside.
		if (v != null && v instanceof EditText) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 选择的优惠券；没选时 typeName 为 null
		if (requestCode == 9 && resultCode == RESULT_OK && data.getStringExtra("typeName") != null) {
			// hasCoupon must be set before getIntentInfo, which only shows coupon text when it is
			// 1; putExtras copies typeName and cost into this screen's intent, where that method
			// reads them.
			hasCoupon = 1;
			code = data.getStringExtra("code");
			getIntent().putExtras(data);
			getIntentInfo();
		}
	}

	@Override
	public void failure(RetrofitError arg0) {
	}

	@Override
	public void success(StrResult result, Response arg1) {
		// An unsuccessful reply or a failed request does nothing, leaving the user on this screen.
		if(result.isSuccess()){
			Log.d("打印", "进京证价格："+money);
			money = result.getData();//价格
			msg = result.getMsg();//返回信息
			// A non-numeric amount string throws here. WeChat takes fen: "25.8" becomes 2580. Alipay
			// is passed the original string "25.8".
			double amount= Double.parseDouble(money);
			// Math.round rather than a plain cast, because a product such as 0.29*100 is
			// 28.999999999999996 in double and would truncate to 28.
			int price= (int)Math.round(amount*100);
			// WeChat is checked first; the select handlers never leave both flags at 1.
			if(wechatChosen == 1){//微信
				WechatPay wechatPay = new WechatPay(In_BJ_PayUI.this,orderNum,"进京证",price);
				wechatPay.execute();
				return;
			}else if(alipayChosen == 1){//支付宝
				useAlipay(money);
				return;
			}else{
				Toast.makeText(In_BJ_PayUI.this, "请选择支付方式", Toast.LENGTH_LONG).show();
			}
		}
	}
}
