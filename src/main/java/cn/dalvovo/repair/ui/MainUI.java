/*
 * Hosts three tab fragments in main_layout. Each is created on first use and afterwards only
 * hidden or shown, so it keeps its state while the user switches tabs. Tab choice comes from two
 * paths: showIntentTab for the starting or a new intent, and onClick for the tab buttons. Both end
 * in setTab, which also recolours the buttons and copies the tab's label into the title. The
 * receiver is registered in onCreate and unregistered in onDestroy, and the back flag decides
 * there whether the "isHas" mark is removed.
 */
package cn.dalvovo.repair.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.dalvovo.repair.R;

/**
 * 主页: 养车(UpKeepCarFM), 订单(MyOrderFM), 我的(MineFM) 三个标签页.
 * The action "cn.dalvovo.repair.order" with int "flag" (1-based tab index) picks the tab, also when
 * MainUI is already open (singleTask, onNewIntent). The broadcast "cn.dalvovo.repair.order" with
 * "close"=1 (logout) closes it. "isHas" in userInfo says MainUI is open: set here, cleared when
 * MainUI is closed by anything but the back key, so that LoginUI opens a new one after login.
 * The title's city label (main_position) opens SelectCityUI and shows the city picked there.
 */
public class MainUI extends FragmentActivity implements View.OnClickListener {
	/**
	 * Serves as the intent action read by showIntentTab and as the broadcast filter of the
	 * receiver.
	 */
	private static final String ACTION_ORDER = "cn.dalvovo.repair.order";
	/**
	 * Request code for SelectCityUI, matched in onActivityResult.
	 */
	private static final int SELECT_CITY = 1;

	private TextView titleView, cityView;
	/**
	 * These arrays are indexed by tab position 0 to 2. tabViews[i], fms[i], icons[i] and
	 * selectedIcons[i] must describe the same tab.
	 */
	private TextView[] tabViews = new TextView[3];
	private Fragment[] fms = new Fragment[3];
	private int[] icons = { R.drawable.main_upkeep, R.drawable.main_order_ico, R.drawable.main_mine_ico };
	private int[] selectedIcons = { R.drawable.main_upkeep_selected_ico, R.drawable.main_order_ico_selected_ico,
			R.drawable.main_mine_selected_ico };
	/**
	 * The value -1 means no tab is shown yet, so the first setTab has nothing to hide.
	 */
	private int current = -1;
	private SharedPreferences sp;
	/** 按返回键离开应用 */
	private boolean back = false;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts on this action without "close" equal to 1 are ignored.
			if (intent.getIntExtra("close", 0) == 1) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair_main);
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		// commit() writes synchronously, so LoginUI reads the mark as soon as MainUI exists.
		sp.edit().putBoolean("isHas", true).commit();
		titleView = (TextView) findViewById(R.id.public_title);
		cityView = (TextView) findViewById(R.id.main_position);
		cityView.setText("选择城市");
		cityView.setOnClickListener(this);
		tabViews[0] = (TextView) findViewById(R.id.main_keep_car);
		tabViews[1] = (TextView) findViewById(R.id.main_order);
		tabViews[2] = (TextView) findViewById(R.id.main_mine);
		for (TextView tab : tabViews) {
			tab.setOnClickListener(this);
		}
		registerReceiver(receiver, new IntentFilter(ACTION_ORDER));
		// The starting intent picks the first tab shown. For example, flag 2 with the order action
		// calls setTab(1).
		showIntentTab(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent() calls return this newer intent, not the one that
		// created the activity.
		setIntent(intent);
		showIntentTab(intent);
	}

	private void showIntentTab(Intent intent) {
		// Any other action keeps flag 1. A flag outside 1 to 3 also falls back to 1, so setTab
		// always gets an index from 0 to 2.
		int flag = 1;
		if (ACTION_ORDER.equals(intent.getAction())) {
			flag = intent.getIntExtra("flag", 1);
		}
		if (flag < 1 || flag > 3) {
			flag = 1;
		}
		setTab(flag - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_keep_car:
			setTab(0);
			break;
		case R.id.main_order:
			setTab(1);
			break;
		case R.id.main_mine:
			setTab(2);
			break;
		case R.id.main_position:
			startActivityForResult(new Intent(this, SelectCityUI.class), SELECT_CITY);
			break;
		}
	}

	/** 切换标签页: 已建的页面只隐藏, 不重建 */
	private void setTab(int index) {
		// Selecting the tab already shown does nothing. This avoids an empty transaction and a
		// redundant repaint of the buttons.
		if (index == current) {
			return;
		}
		FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			tran.hide(fms[current]);
		}
		if (fms[index] == null) {
			// The index picks the fragment class. The fragment is added once and reused from fms
			// afterwards.
			fms[index] = index == 0 ? new UpKeepCarFM() : index == 1 ? new MyOrderFM() : new MineFM();
			tran.add(R.id.main_layout, fms[index]);
		} else {
			tran.show(fms[index]);
		}
		tran.commit();
		for (int i = 0; i < tabViews.length; i++) {
			// Every button is redrawn, so exactly one shows the selected icon and colour.
			tabViews[i].setCompoundDrawablesWithIntrinsicBounds(0, i == index ? selectedIcons[i] : icons[i], 0, 0);
			tabViews[i].setTextColor(getResources().getColor(i == index ? R.color.public_title_bg : R.color.title_color));
		}
		// The title copies the tab button's label rather than having its own strings.
		titleView.setText(tabViews[index].getText());
		current = index;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_CITY && resultCode == RESULT_OK) {
			// The returned "cityName" extra replaces the "选择城市" placeholder.
			cityView.setText(data.getStringExtra("cityName"));
		}
	}

	@Override
	public void onBackPressed() {
		// The flag is set before super, because super finishes the activity and onDestroy must
		// already see it.
		back = true;
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		// isFinishing() leaves out destruction for recreation. The mark is removed only when
		// MainUI really closes by something other than the back key, such as the close broadcast.
		if (isFinishing() && !back) {
			sp.edit().remove("isHas").commit();
		}
	}
}
