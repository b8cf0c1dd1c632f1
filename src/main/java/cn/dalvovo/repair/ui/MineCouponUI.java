/*
 * Lists the user's coupons and redeems exchange codes. On bind it shows a loading dialog and
 * requests page 1 with size 10 through NetRequest.getMineCoupon, passing this activity as the list
 * callback. loadOk swaps in a new MineCodeAdapter and turns off pull-to-load-more, so only that
 * first page is ever shown. A seven-character code typed into the box is sent with the stored
 * phone number. A successful reply toasts the server message and reloads the list through refresh.
 */
package cn.dalvovo.repair.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.adapter.MineCodeAdapter;
import cn.dalvovo.repair.bean.CodeInfo;
import cn.dalvovo.repair.util.Holder;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tan.data.Abs;
import tan.data.AbsLUI;
import tan.data.NetRequest;
import tan.data.api.Api;

public class MineCouponUI extends AbsLUI<CodeInfo> implements View.OnClickListener{
	private Button exchangeButton;
	private EditText exchangeEdit;
	private MineCodeAdapter adapter;
	private String tel;
	private int curPage=1;
	/**
	 * Receives the getExchange reply. success shows the server's message whether or not the
	 * exchange was accepted, then reloads the coupon list.
	 */
	Callback<Abs> exchangeCallback=new Callback<Abs>() {
		
		@Override
		public void success(Abs abs, Response response) {
			// The server's message tells how the exchange went; the coupon list then reloads.
			Toast.makeText(MineCouponUI.this, abs.getMsg(), Toast.LENGTH_LONG).show();
			refresh();
		}
		
		@Override
		public void failure(RetrofitError error) {
			
		}
	};
	@Override
	public int bindUILayout() {
		return R.layout.activity_mine_coupon_ui;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		super.bindUIView(savedInstanceState);
		setTitle("我的优惠券");
		initView();
	}
	
	public void initView(){
		load(this, "获取优惠券中...");
		exchangeEdit=(EditText)findViewById(R.id.mine_coupon_edit);
		exchangeButton=(Button)findViewById(R.id.mine_coupon_exchangeBtn);
		exchangeButton.setOnClickListener(this);
		// Besides loading page 1, this call reads tel from preferences; the exchange button later
		// sends that value.
		requestNetwork(1,10);
	}
	@Override
	public void bindItemValue(Holder holder, CodeInfo item) {
		
	}

	@Override
	public int newItemView(int position) {
		return 0;
	}
	
	@Override
	public void loadOk(List<CodeInfo> list) {
		if (list != null) {
			adapter = new MineCodeAdapter(this, list);
			getListView().setAdapter(adapter);
			// Load-more stays off after every load, so paging beyond the first request never
			// starts from the list.
			getListView().setPullLoadEnable(false);
		}
		dismiss();
	}
	
	@Override
	public void loadFailed() {
		Toast.makeText(this, "请求失败!", Toast.LENGTH_LONG).show();
		dismiss();
	}
	
	@Override
	public void requestNetwork(int page, int size) {
		curPage=page;
		SharedPreferences sp=getSharedPreferences("userInfo", MODE_PRIVATE);
		tel=sp.getString("phoneNum","");
		// Page and size are passed as strings, for example page 1 and size 10 become "1" and "10".
		Api.get(NetRequest.class).getMineCoupon(this, tel, ""+page, ""+size,"-1", "0");
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.mine_coupon_exchangeBtn:
			// 兑换码需为7位
			String exchangeNum=exchangeEdit.getText().toString();
			// Only blank input and lengths other than 7 are rejected. The untrimmed text is both
			// measured and sent, so " 123456" with a leading space passes the check.
			if (exchangeNum == null || exchangeNum.trim().equals("")
					|| exchangeNum.length() !=7) {
				Toast.makeText(this, "兑换码输入不正确请重新输入!", Toast.LENGTH_LONG).show();
				return;
			}
			Api.get(NetRequest.class).getExchange(tel, exchangeNum, exchangeCallback);
			break;
		}
		
	}

}
