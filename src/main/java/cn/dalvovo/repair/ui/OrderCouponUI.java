/*
 * Lets the user pick one coupon for an order and returns the choice to the calling screen.
 * bindUIView reads the launch extras, requests the user's coupons and installs an item-click
 * handler that keeps one coupon marked. loadOk fills the list. Tapping orderCouponOk sends code,
 * typeName and cost back with RESULT_OK and closes the screen.
 */
package cn.dalvovo.repair.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.adapter.OrderCouponAdapter;
import cn.dalvovo.repair.bean.MineCouponBean;
import cn.dalvovo.repair.util.Holder;

import java.util.List;

import tan.data.AbsLUI;
import tan.data.NetRequest;
import tan.data.api.Api;

/**
 * 选择优惠券
 */
public class OrderCouponUI extends AbsLUI<MineCouponBean> implements
		View.OnClickListener {

	private TextView okView;
	private OrderCouponAdapter adapter;
	private String orderType = "";
	private String code = "";
	private int codeType = 0;
	/**
	 * typeName stays null and cost stays 0 until a coupon is tapped. Confirming without a tap
	 * therefore returns only the code received at launch.
	 */
	private String typeName; // 优惠券名称
	private int cost; // 优惠券金额
	/**
	 * Never changed in this class, so loadOk always takes its page-1 branch.
	 */
	private int page = 1;
	private LinearLayout nodataLayout;

	/**
	 * Hides the empty view, then on page 1 builds a fresh adapter from the list and the current
	 * code. The empty view shows again when the list has no items; a null list leaves it hidden.
	 */
	@Override
	public void loadOk(List<MineCouponBean> data) {
		nodataLayout.setVisibility(View.GONE);
		if (data != null && page == 1) {
			adapter = new OrderCouponAdapter(data, this, code);
			getListView().setAdapter(adapter);
			if (data.size() == 0) {
				nodataLayout.setVisibility(View.VISIBLE);
			}
		} else if (data != null && page > 1) {
			adapter.getList().addAll(data);
			adapter.notifyDataSetChanged();
		}
		if (data != null && data.isEmpty() && page == 1)
			nodataLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public int bindUILayout() {
		return R.layout.activity_order_coupon;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		super.bindUIView(savedInstanceState);
		setTitle("选择优惠券");
		if (getIntent() != null && getIntent().getExtras() != null) {
			orderType = getIntent().getExtras().getString("orderType");
			code = getIntent().getExtras().getString("code");
			codeType = getIntent().getExtras().getInt("repairType");
		}
		nodataLayout = (LinearLayout) findViewById(R.id.public_no_data_layout);
		// The empty view stays visible until loadOk receives data.
		nodataLayout.setVisibility(View.VISIBLE);
		okView = (TextView) findViewById(R.id.orderCouponOk);
		okView.setOnClickListener(this);
		// requestNetwork ignores its two arguments and queries by the stored phone number and
		// codeType only.
		requestNetwork(1, 10);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				List<MineCouponBean> coupons = adapter.getList();
				for (int i = 0; i < coupons.size(); i++) {
					coupons.get(i).isChecked = false;
				}
				// Positions are offset by one, so list position 1 selects the first coupon.
				// Clearing every isChecked first leaves exactly one coupon checked.
				coupons.get(position - 1).isChecked = true;
				code = coupons.get(position - 1).No;
				typeName = coupons.get(position - 1).TypeName;
				cost = coupons.get(position - 1).Cost;
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderCouponOk:
			Intent intent = new Intent();
			intent.putExtra("code", code);
			intent.putExtra("typeName", typeName);
			intent.putExtra("cost", cost);
			setResult(RESULT_OK, intent);
			this.finish();
			break;
		}
	}

	@Override
	public void requestNetwork(int position, int count) {
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		String phone = sp.getString("phoneNum", "");
		// codeType comes from the repairType extra and is sent as text, so 2 becomes "2".
		Api.get(NetRequest.class).getOrderCoupon(phone,
				codeType + "", this);

	}

	@Override
	public void loadFailed() {

	}

	@Override
	public int newItemView(int position) {

		return 0;
	}

	@Override
	public void bindItemValue(Holder holder, MineCouponBean data) {

	}
}
