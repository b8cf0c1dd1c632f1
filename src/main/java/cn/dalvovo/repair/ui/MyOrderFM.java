/*
 * Shows the user's orders under three tabs, each fetched by getOrder with a state code "1", "2" or
 * "3" and the phone number from the "userInfo" preferences. A tab click resets curPage, opens the
 * loading dialog and calls the matching setSelect method, which restyles the three tab views and
 * requests page 1 of 10. loadSuccess then replaces or extends the MyOrderAdapter and toggles the
 * empty panel. A broadcast receiver, registered in onCreateView and removed in onDestroy, lets
 * other screens reload the list or change one order in place. Loading more on pull-up is switched
 * off.
 */
package cn.dalvovo.repair.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.adapter.MyOrderAdapter;
import cn.dalvovo.repair.bean.OrderInfo;

import java.util.List;

import tan.data.NetRequest;
import tan.data.api.Api;
import tan.ui.fm.AbsLFM;
import tan.view.listview.RefreshListView;

public class MyOrderFM extends AbsLFM<OrderInfo> 	implements View.OnClickListener {

	private TextView payOkView, waitPayView, doneView;
	private RefreshListView listView;
	private MyOrderAdapter adapter;
	private SharedPreferences sp;
	private LinearLayout noLayout;

	/**
	 * State code of the current tab, sent with every order request, including refresh and
	 * broadcast reloads.
	 */
	private String state = "1";
	/**
	 * When it is 1, the next loadSuccess builds a new adapter; any other value appends. Tab clicks
	 * and refresh reset it.
	 */
	private int curPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_order, container, false);
		initView(view);
		IntentFilter filter = new IntentFilter(); 
		filter.addAction("refersh");  
		// Registered on the host activity for the "refersh" action, so it keeps receiving while
		// this fragment lives. onDestroy removes it.
		getActivity().registerReceiver(myReceiver, filter);
		return view;
	}

	private void initView(View view) {
		sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		noLayout = (LinearLayout) view.findViewById(R.id.public_no_data_layout);
		payOkView = (TextView) view.findViewById(R.id.order_pay_ok_view);
		waitPayView = (TextView) view.findViewById(R.id.order_pay_wait_pay);
		doneView = (TextView) view.findViewById(R.id.order_done);
		listView = (RefreshListView) view.findViewById(R.id.list);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);
		listView.setFocusable(false);
		listView.setClickable(false);
		payOkView.setOnClickListener(this);
		waitPayView.setOnClickListener(this);
		doneView.setOnClickListener(this);

		// Starts on the first tab. This first request is sent without opening the loading dialog.
		setSelect1();

	}

	@SuppressLint("NewApi")
	private void setSelect1() {
		// The chosen tab gets the highlighted background and white text, and the other two get
		// plain backgrounds with title-colour text. setSelect2 and setSelect3 do the same for
		// their own tab.
		payOkView.setBackground(getResources().getDrawable(R.drawable.price_dealist_goods_select_bg));
		waitPayView.setBackgroundColor(getResources().getColor(R.color.white));
		doneView.setBackground(getResources().getDrawable(R.drawable.price_dealist_goods_white_bg));
		payOkView.setTextColor(getResources().getColor(R.color.white));
		waitPayView.setTextColor(getResources().getColor(R.color.public_title_bg));
		doneView.setTextColor(getResources().getColor(R.color.public_title_bg));
		state = "1";
		Api.get(NetRequest.class).getOrder(1, 10, sp.getString("phoneNum", ""), state, this);
	}

	@SuppressLint("NewApi")
	private void setSelect2() {
		dismiss();
		load(getActivity(), "获取订单中...");
		payOkView.setBackground(getResources().getDrawable(R.drawable.price_dealist_goods_white_left));
		waitPayView.setBackgroundColor(getResources().getColor(R.color.public_title_bg));
		doneView.setBackground(getResources().getDrawable(R.drawable.price_dealist_goods_white_bg));
		payOkView.setTextColor(getResources().getColor(R.color.public_title_bg));
		waitPayView.setTextColor(getResources().getColor(R.color.white));
		doneView.setTextColor(getResources().getColor(R.color.public_title_bg));
		state = "2";
		Api.get(NetRequest.class).getOrder(1, 10, sp.getString("phoneNum", ""), state, this);
	}

	@SuppressLint("NewApi")
	private void setSelect3() {
		payOkView.setBackground(getResources().getDrawable(R.drawable.price_dealist_goods_white_left));
		waitPayView.setBackgroundColor(getResources().getColor(R.color.white));
		doneView.setBackground(getResources().getDrawable(R.drawable.price_dealist_done_right_bg));
		payOkView.setTextColor(getResources().getColor(R.color.public_title_bg));
		waitPayView.setTextColor(getResources().getColor(R.color.public_title_bg));
		doneView.setTextColor(getResources().getColor(R.color.white));
		state = "3";
		Api.get(NetRequest.class).getOrder(1, 10, sp.getString("phoneNum", ""), state, this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void loadSuccess(List<OrderInfo> list) {
		// A null list changes only the panel and the dialog. Page 1 creates a new adapter, and
		// later pages are added to the end.
		if (list != null) {
			if (curPage == 1) {
				adapter = new MyOrderAdapter(getActivity(), getActivity(), list, 1);
				listView.setAdapter(adapter);

			} else {
				adapter.getList().addAll(list);
				adapter.notifyDataSetChanged();
			}
		}
		if (adapter != null && adapter.getList().size() > 0) {
			noLayout.setVisibility(View.GONE);
		} else {
			noLayout.setVisibility(View.VISIBLE);
		}
		dismiss();
	}

	@Override
	public void requestNetwork(int curPage, int pageSize) {
		this.curPage = curPage;
		Api.get(NetRequest.class).getOrder(curPage, pageSize, sp.getString("phoneNum", ""), state, this);
	}

	@Override
	public int newItemView(int position) {
		return 0;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.order_pay_ok_view:
			dismiss();
			load(getActivity(), "获取订单中...");
			curPage = 1;
			setSelect1();
			break;
		case R.id.order_pay_wait_pay:
			dismiss();
			load(getActivity(), "获取订单中...");
			curPage = 1;
			setSelect2();
			break;
		case R.id.order_done:
			dismiss();
			load(getActivity(), "获取订单中...");
			curPage = 1;
			setSelect3();
			break;
		default:
			break;
		}
	}

	private BroadcastReceiver myReceiver=new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null&&intent.getExtras()!=null){
				// The broadcast carries an action code under "refersh" and a row index under
				// "index". Row changes are applied only when the adapter exists and the index
				// falls inside its list, so index 4 with 3 orders is ignored.
				List<OrderInfo> list = adapter != null ? adapter.getList() : null;
				int position = intent.getExtras().getInt("index");
				boolean inRange = list != null && position >= 0 && position < list.size();
				// Code 1 reloads page 1 of the current tab. Codes 2 and 4 set commentState to 1
				// and 2. Code 3 sets isComplaint, code 6 sets isRefund, and code 5 switches to the
				// second tab and reloads it.
				switch (intent.getExtras().getInt("refersh")) {
				case 1:
					//刷新调用订单接口
					Api.get(NetRequest.class).getOrder(1, 10, sp.getString("phoneNum", ""), state, MyOrderFM.this);
					break;
				case 2:
					if (inRange) {
						list.get(position).commentState = 1;
						adapter.setList(list);
						adapter.notifyDataSetChanged();
					}
					break;
				case 3:
					if (inRange) {
						list.get(position).isComplaint = 1;
						adapter.setList(list);
						adapter.notifyDataSetChanged();
					}
					break;
				case 4:
					if (inRange) {
						list.get(position).commentState =2;
						adapter.setList(list);
						adapter.notifyDataSetChanged();
					}
					break;
				case 5:
					load(getActivity(), "获取订单中...");
					setSelect2();
					break;
				case 6:
					if (inRange) {
						list.get(position).isRefund = 1;
						adapter.setList(list);
						adapter.notifyDataSetChanged();
					}
					break;

				default:
					break;
				}
			}

		}
	};

	@Override
	public void refresh() {
		curPage = 1;
		// Stops the pull-down animation at once and fetches page 1 of the current tab again.
		listView.stopRefresh();
		Api.get(NetRequest.class).getOrder(1, 10, sp.getString("phoneNum", ""), state, this);
	}

	@Override
	public void loadFailed() {
		// On failure, any list already shown stays in place. The empty panel appears only when
		// nothing has been loaded.
		if (adapter != null && adapter.getList().size() > 0) {
			noLayout.setVisibility(View.GONE);
		} else {
			noLayout.setVisibility(View.VISIBLE);
		}
		dismiss();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreateView, so the activity stops delivering these
		// broadcasts to a destroyed fragment.
		getActivity().unregisterReceiver(myReceiver);
	}
}
