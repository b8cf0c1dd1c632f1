/*
 * Shows an order confirmation screen. initView copies the order, factory and contact details from
 * the launching intent's extras into the header views, and then the order's detail items are
 * requested by orderId. success binds those items to the list once. Clicks can open the factory
 * home page, restyle the two rating buttons, open a bottom popup whose phone row opens the dialer,
 * or submit the order by orderNo and frimId. On a successful submit, cb broadcasts a refresh,
 * closes this screen and opens MainUI.
 */
package cn.dalvovo.repair.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.adapter.FactoryDealistAdapter;
import cn.dalvovo.repair.bean.NeedKeepInfo;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tan.data.Abs;
import tan.data.AbsUI;
import tan.data.NetRequest;
import tan.data.api.Api;
import tan.view.listview.RefreshListView;

public class FactoryDealist extends AbsUI implements OnClickListener, Callback<Abs<List<NeedKeepInfo>>>{
	
	private RelativeLayout factoryLayout;
	private TextView ok,nameView,moneyView;
	private RefreshListView listView;
	private ImageButton callView;
	private FactoryDealistAdapter adapter;
	/**
	 * These defaults apply only when the activity starts without extras; with extras, each
	 * getString below replaces them, and a missing key yields null.
	 */
	private String orderNo = "";
	private String orderId = "0";
	private String tel = "400";
	private TextView rateView;
	private TextView good,bad,addressView;
	private String frimId = "";
	//需求类型
	private int needType = 0;

	@Override
	public int bindUILayout() {
		return R.layout.activity_price_dealist;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		// initView must run first because it copies needId from the extras into orderId, which the
		// detail request then uses; without extras the request goes out with the default 0.
		initView();
		
		Api.get(NetRequest.class).getNeedOrderDealist(orderId, this);
	}
	
	private void initView() {
		setTitle("确认订单");
		factoryLayout = (RelativeLayout)findViewById(R.id.price_dealist_factory);
		factoryLayout.setOnClickListener(this);
		ok = (TextView)findViewById(R.id.dealist_ok);
		rateView = (TextView)findViewById(R.id.price_dealist_score);
		listView = (RefreshListView)findViewById(R.id.list);
		callView = (ImageButton)findViewById(R.id.dealist_call);
		nameView = (TextView)findViewById(R.id.price_dealist_name);
		moneyView = (TextView)findViewById(R.id.dealist_money);
		good = (TextView)findViewById(R.id.price_dealist_good_factory);
		bad = (TextView)findViewById(R.id.price_dealist_bad_factory);
		addressView = (TextView)findViewById(R.id.price_dealist_address);
		
		ok.setOnClickListener(this);
		good.setOnClickListener(this);
		bad.setOnClickListener(this);
		callView.setOnClickListener(this);
		
		// Both checks are needed because the activity can be started with an intent that carries
		// no bundle, in which case the views keep their layout text.
		if (getIntent()!=null && getIntent().getExtras()!=null) {
			orderNo = getIntent().getExtras().getString("orderNo");
			needType = getIntent().getExtras().getInt("_type");
			String address = getIntent().getExtras().getString("address");
			String name = getIntent().getExtras().getString("name");
			tel = getIntent().getExtras().getString("tel");
			String money = getIntent().getExtras().getString("money");
			orderId = getIntent().getExtras().getString("needId");
			String rate = getIntent().getExtras().getString("rate");
			frimId = getIntent().getExtras().getString("frimId");
			
			rateView.setText(rate);
			// The amount gets a yuan prefix by default; when _type is 1004 this text is
			// overwritten with the amount plus an hours suffix, so 3 shows as 3 followed by that
			// suffix.
			moneyView.setText("￥"+money);
			if (needType==1004) {
				moneyView.setText(money+"小时");
			}
			addressView.setText(address);
			nameView.setText(name);
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//维修工厂
		case R.id.price_dealist_factory:
			// FactoryHome reads these two extras back as factoryName and factoryNo.
			Intent factoryIntent=new Intent(this,FactoryHome.class);
			factoryIntent.putExtra("factoryName",nameView.getText().toString());
			factoryIntent.putExtra("factoryNo", frimId);
			startActivity(factoryIntent);
			break;
		case R.id.dealist_call:
			showWindow();
			break;
		case R.id.price_dealist_good_factory:
			// The two rating buttons act as a pair: each click restyles both, giving the pressed
			// one a filled background and white text and resetting the other; nothing is stored or
			// sent.
			good.setBackground(getResources().getDrawable(R.drawable.price_dealist_goods_select_bg));
			bad.setBackground(getResources().getDrawable(R.drawable.price_dealist_goods_white_bg));
			good.setTextColor(getResources().getColor(R.color.white));
			bad.setTextColor(getResources().getColor(R.color.public_color_black_6));
			break;
		case R.id.price_dealist_bad_factory:
			bad.setBackground(getResources().getDrawable(R.drawable.price_dealist_done_right_bg));
			good.setBackground(getResources().getDrawable(R.drawable.price_dealist_goods_white_left));
			bad.setTextColor(getResources().getColor(R.color.white));
			good.setTextColor(getResources().getColor(R.color.public_color_black_6));
			break;
		case R.id.dealist_ok:
			//确认下单
			getSharedPreferences("userInfo", MODE_PRIVATE);
			// The submit result is handled by cb below, not by this activity's own success method.
			Api.get(NetRequest.class).submitOrder(orderNo, frimId, cb);
			break;
		// This view exists only inside the popup, so this case is reachable only after showWindow
		// assigns callPhoneView and registers this listener on it.
		case R.id.call_phone:
			// 拨打电话
			String number = callPhoneView.getText().toString().replaceAll("-", "");
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:"+number));
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	private TextView callPhoneView;
	/**
	 * The call dialog is inflated anew on every click and filled with tel from the extras, then
	 * handed to initPopupWindow for display.
	 */
	public void showWindow() {
		View v = LayoutInflater.from(this).inflate(R.layout.public_show_call, null);
		callPhoneView = (TextView) v.findViewById(R.id.call_phone);
		callPhoneView.setText(tel);
		callPhoneView.setOnClickListener(this);
		
		TextView cancelView = (TextView) v.findViewById(R.id.call_cancel);
		cancelView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel closes whichever popup mPopupWindow currently refers to; its dismiss
				// listener then restores the window brightness.
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		});
		
		initPopupWindow(v);
	}
	
	private PopupWindow mPopupWindow;
	/**
	 * Each call creates a new PopupWindow in mPopupWindow, dims the activity window and shows the
	 * popup at the bottom of the screen.
	 */
	private void initPopupWindow(View view) {
		// 初始化 PopWindow
		mPopupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(null);
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);// 设置 弹出和 消失的动画
		// params is the activity window's own attribute object, captured as final so the dismiss
		// listener can set alpha back to 1 on that same object.
		final WindowManager.LayoutParams params = this.getWindow()
				.getAttributes();

		// popWindow 弹出时屏幕背景变暗
		params.alpha = 0.7f;
		this.getWindow().setAttributes(params);

		// popWindow 消失时屏幕背景恢复
		mPopupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						params.alpha = 1f;
						FactoryDealist.this.getWindow().setAttributes(params);
					}
				});
		mPopupWindow.update();// 更新 PopupWindow 状态
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);// 点击窗口外部可关闭
		mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void failure(RetrofitError error) {
		
	}

	@Override
	public void success(Abs<List<NeedKeepInfo>> datas,
			Response response) {
		// Items are bound only when the response reports success; needType is passed on to the
		// adapter, and pull refresh and load-more are turned off because the list is loaded once.
		if (datas.isSuccess()) {
			adapter = new FactoryDealistAdapter(FactoryDealist.this, datas.getData(),needType);
			listView.setAdapter(adapter);
			listView.setPullRefreshEnable(false);
			listView.setPullLoadEnable(false);
		}
	}
	
	//确认下单调用接口后的回调
	Callback<Abs<Object>> cb = new Callback<Abs<Object>>() {
		@Override
		public void success(Abs<Object> datas, Response response) {
			// A response that reports failure does nothing; on success the refershKeepItem
			// broadcast goes out first, then this screen finishes and MainUI opens with flag 2.
			if (datas.isSuccess()) {
				Intent intent = new Intent();
				intent.setAction("refershKeepItem");
				sendBroadcast(intent);
				Toast.makeText(FactoryDealist.this, "订单提交成功", Toast.LENGTH_LONG).show();
				FactoryDealist.this.finish();
				Intent mainIntent = new Intent(FactoryDealist.this, MainUI.class);
				mainIntent.setAction("cn.dalvovo.repair.order");
				mainIntent.putExtra("flag", 2);
				startActivity(mainIntent);
			}
		}

		@Override
		public void failure(RetrofitError error) {
			// Only transport or HTTP failures reach here; a rejection the server reports in the
			// body arrives in success instead.
			Toast.makeText(FactoryDealist.this, "请求失败,请稍后再试", Toast.LENGTH_LONG).show();
		}
	};

}
