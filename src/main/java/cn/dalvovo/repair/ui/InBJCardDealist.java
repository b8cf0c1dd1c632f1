/*
 * Shows one order's details: bindUIView copies the order state, factory name and address from the
 * intent extras into text views, and keeps the order number, phone and factory number in fields.
 * It then asks the server for the order's pictures by order number, and a reply with code 1 and at
 * least one picture fills the list through PicAdapter. The two click targets read the fields that
 * bindUIView stored: the phone icon opens the dialer and the store row opens FactoryHome for that
 * factory.
 */
package cn.dalvovo.repair.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dalvovo.adapter.PicAdapter;
import cn.dalvovo.repair.R;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tan.data.AbsUI;
import tan.data.MultipleListAbs;
import tan.data.NetRequest;
import tan.data.api.Api;

/**
 * 查看订单
 */

public class InBJCardDealist extends AbsUI implements View.OnClickListener {

	private LinearLayout storeLayout;
	private ImageView phoneIco;
	private ListView listView;
	private PicAdapter adapter;
	/**
	 * Starts as an empty string and is replaced only when the intent carries extras; it is the key
	 * for the picture request.
	 */
	private String orderNo = "";
	// 订单状态
	private TextView stateView;
	private TextView nameView;
	private TextView addressView;
	private TextView scoreView;

	/**
	 * phone, factoryNo and factoryName keep their empty defaults when the intent has no extras, so
	 * the click handlers then dial "tel:" or open FactoryHome with empty values.
	 */
	private String phone = "";
	private String factoryNo = "";
	private String factoryName = "";

	@Override
	public int bindUILayout() {
		return R.layout.inbj_order_des_layout;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		setTitle("订单详情");

		storeLayout = (LinearLayout) findViewById(R.id.card_dealist_name_layout);
		phoneIco = (ImageView) findViewById(R.id.inbj_phone_ico);
		listView = (ListView) findViewById(R.id.inbj_dealist_list);
		stateView = (TextView) findViewById(R.id.inbj_dealist_state);
		nameView = (TextView) findViewById(R.id.inbj_factory_name);
		addressView = (TextView) findViewById(R.id.inbj_factory_address);
		scoreView = (TextView) findViewById(R.id.inbj_factory_score);
		phoneIco.setOnClickListener(this);
		storeLayout.setOnClickListener(this);

		if (getIntent() != null) {
			if (getIntent().getExtras() != null) {
				stateView.setText(getIntent().getExtras().getString("orderState"));

				orderNo = getIntent().getExtras().getString("orderNo");

				factoryName = getIntent().getExtras().getString("name");
				nameView.setText(factoryName);
				addressView.setText(getIntent().getExtras().getString("address"));

				phone = getIntent().getExtras().getString("phone");
				factoryNo = getIntent().getExtras().getString("factoryNo");

				Api.get(NetRequest.class).lookOrderDealist(orderNo, new Callback<MultipleListAbs>() {

					// A failed request is ignored, leaving the list empty.
					@Override
					public void failure(RetrofitError arg0) {
					}

					@Override
					public void success(MultipleListAbs abs, Response arg1) {
						// Only code 1 counts as success; a null or empty picture list leaves the
						// list view without an adapter.
						if (abs.getCode() == 1) {
							if (abs.getPicList() != null) {
								List<String> list = new ArrayList<String>();
								if (abs.getPicList().size() > 0) {
									// Each index goes through getPicPath, so the adapter receives
									// the strings in the reply's order.
									for (int i = 0; i < abs.getPicList().size(); i++) {
										list.add(abs.getPicPath(i));
									}
									adapter = new PicAdapter(InBJCardDealist.this, list);
									listView.setAdapter(adapter);
								}
							}
						}
					}
				});
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.inbj_phone_ico:
			Intent intent = new Intent(Intent.ACTION_DIAL);
			// ACTION_DIAL only fills the dial pad with the number; the user still has to place the
			// call.
			Uri data = Uri.parse("tel:" + phone);
			intent.setData(data);
			startActivity(intent);
			break;

		case R.id.card_dealist_name_layout:// 店铺主页
			Intent factoryIntent = new Intent(InBJCardDealist.this, FactoryHome.class);
			// FactoryHome gets both the number and the name, as read from this screen's own
			// extras.
			factoryIntent.putExtra("factoryNo", factoryNo);
			factoryIntent.putExtra("factoryName", factoryName);
			startActivity(factoryIntent);
			break;

		default:
			break;
		}

	}
}
