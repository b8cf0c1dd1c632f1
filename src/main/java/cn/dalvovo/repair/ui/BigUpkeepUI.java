/*
 * Drives a car-maintenance order screen: the user picks a maintenance tab, which loads that type's
 * service items from the server, then chooses a car, a location, an appointment slot, a provider
 * type, a note and an optional invoice title, and sends the order. bindUIView builds the date
 * labels, sets up the date and hour wheels, wires the views, starts Baidu location and, for a
 * logged-in user, requests the user's cars, the first of which becomes the default car.
 * Sub-screens started with startActivityForResult report back through onActivityResult by request
 * code (1 address, 2 car, 3 and 4 item pickers, 5 note, 300 provider type). The list field holds
 * one CarDiy per Type 0 service row; getProject refills it and picker results update it through
 * slot. The send button turns list plus the Type 1 rows into the order, and a successful reply
 * stores the order number and opens SendingUI.
 */
package cn.dalvovo.repair.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.dalvovo.Wheel.OnWheelChangedListener;
import cn.dalvovo.Wheel.WheelView;
import cn.dalvovo.repair.R;
import cn.dalvovo.repair.adapter.DateAndHourAdapter;
import cn.dalvovo.repair.adapter.KeepProjectAdapter;
import cn.dalvovo.repair.bean.CarDiy;
import cn.dalvovo.repair.bean.MyCar;
import cn.dalvovo.repair.bean.ServiceProjectInfo;
import cn.dalvovo.repair.util.NetUtil;
import cn.dalvovo.repair.util.Utils;
import cn.dalvovo.repair.view.ListViewForScrollView;
import cn.dalvovo.repair.view.PopWindow;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tan.data.Abs;
import tan.data.NetRequest;
import tan.data.api.Api;

/**
 * 保养页面
 */
public class BigUpkeepUI extends SuperBaseActivity implements
		OnClickListener, OnItemClickListener, OnWheelChangedListener,
		OnCheckedChangeListener, Callback<Abs<List<MyCar>>> {
	private TextView goodsView;// 首选品牌
	private TextView dateView;// 日期
	TextView addressView;// 地址
	WheelView monthView;
	WheelView dayView;
	WheelView hourView;
	/**
	 * Read once when the activity is created and never refreshed: every date label, the
	 * today-or-tomorrow choice and the year added on send come from this instant.
	 */
	Calendar cal = Calendar.getInstance();
	private PopupWindow mPopupWindow;
	private PopupWindow popWindow;
	private TextView carNameView;
	private LocationClient mLocationClient;
	private TextView backView;
	private MyLocationListener myListener = new MyLocationListener();
	private ToggleButton ticketBtn;// 发票
	private int curMonth = 0;// 当前选择的月份
	private int curDay = 0;// 当前选择的日
	/**
	 * Set in initWheelView to the hour after the current one; below 14 it means today's entry is
	 * still in dates, which matches tempHour < 13.
	 */
	private int curHour = 0;// 当前选择的小时
	private TextView titleView;
	private RelativeLayout ticketLayout;
	private RelativeLayout myCar;
	private RelativeLayout mapLayout;
	private RelativeLayout noteLayout;
	private RelativeLayout dateLayout;
	private RelativeLayout typeLayout;
	private TextView factoryTypeView;
	private SharedPreferences sp;
	private Button send;
	private ListViewForScrollView listView;
	private EditText noteView;
	private EditText ticketTitle;
	private TextView smallTab;
	private TextView middleTab;
	/**
	 * 厂商类型
	 */
	private String factoryType = "0";
	/**
	 * Fixed slots offered for any day other than today, copied into hoursList at startup.
	 */
	private String[] hours = { "9:00", "10:00", "11:00", "12:00", "13:00",
								"14:00", "15:00", "16:00", "17:00" };
	/**
	 * Stays 1 until a tab or the keepType extra sets it; 1001 and 1002 are the two tabs, and only
	 * 1000, 1001 and 1002 map to a keepName on send.
	 */
	private int keepType = 1;// 保养类型
	private KeepProjectAdapter keepAdapter;
	/**
	 * Zero until the first location result or a map pick; both coordinates are sent as strings
	 * with the order.
	 */
	private double longitude;// 经度
	private double latitude;// 纬度
	private View datePicker;// 选择日期的页面
	/**
	 * 我的爱车的ID
	 */
	private int carId = 0;
	/**
	 * 城市编号
	 */
	private String cityCode = "";
	/**
	 * month holds a full label from dates, day stays empty, and hour holds a label such as 10:00;
	 * the OK button concatenates them into repairTime.
	 */
	private String month = "";
	private String day = "";
	private String hour = "";
	private String goodsStr = "不限";
	private String note = "";
	private String carResName = "";
	/**
	 * Show 定位中... until the first location result and are passed to the map picker as its starting
	 * point.
	 */
	private String street = "定位中...";
	private String address = "定位中...";
	/**
	 * Holds the displayed slot label until send, where it is rewritten in place to year-month-day
	 * hour:00:00.
	 */
	private String repairTime = "";
	private String ticketName = "";
	private DateAndHourAdapter dateAdapter;
	private DateAndHourAdapter hourAdapter;
	private int oilId = 0;
	private int maderId = 0;
	/**
	 * One entry per Type 0 service row, in row order; slot converts an adapter row to its index
	 * here.
	 */
	private ArrayList<CarDiy> list = new ArrayList<CarDiy>();
	private PoiSearch search = PoiSearch.newInstance();
	/**
	 * Hour of day at startup; from 13 on, today is dropped from dates and only the nine fixed
	 * slots are offered.
	 */
	private int tempHour = 0;
	/**
	 * Makes the removal of today's label happen at most once, even if initWheelView runs again.
	 */
	private boolean isDel = true;
	private String oil = "";
	private ArrayList<String> hoursList = new ArrayList<String>();
	/**
	 * Remaining slots for today, from the next hour through 14:00.
	 */
	private ArrayList<String> todayHours = new ArrayList<String>();
	
	@Override
	public int bindUILayout() {
		return R.layout.activity_big_upkeep;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		super.bindUIView(savedInstanceState);
		initTop();
		datePicker = LayoutInflater.from(BigUpkeepUI.this).inflate(
				R.layout.big_keep_select_date, null);
		// tempHour, hoursList and dates must all be filled before initWheelView, which reads them,
		// including dates.get(0).
		tempHour = cal.get(Calendar.HOUR_OF_DAY);
		for (int i = 0; i < hours.length; i++) {
			hoursList.add(hours[i]);
		}
		getDate();
		initWheelView(datePicker);
		initView();
		// initWheelView has already set repairTime to the first date and hour labels, so the form
		// opens with a default slot shown.
		dateView.setText(repairTime);
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// The car list is only requested for a logged-in user; this activity is itself the
		// callback, answered in success and failure below.
		if (sp.getBoolean("isOk", false)) {
			Api.get(NetRequest.class).getMyCar(sp.getString("phoneNum", ""),
					this);
		}
	}

	/**
	 * Appends one label per day from today to the end of this month, then one per day of the next
	 * month, each as month月day日, two spaces and the weekday. Example: in a 31-day month on the
	 * 30th, sumDay is 31 - 30 + 1 = 2, so the 30th and 31st come before the next month's days.
	 */
	private void getDate() {
		String[] weeks = new String[] { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes weeks directly; the
		// counter wraps from 7 back to 0 as the days advance.
		int curWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
		int curM = cal.get(Calendar.MONTH) + 1;
		int nowSize = getDaysOfMonth(cal.get(Calendar.YEAR), curM);
		// curM % 12 + 1 turns 12 into 1; the current year is passed even then, which does not
		// change the result because January always has 31 days.
		int nextSize = getDaysOfMonth(cal.get(Calendar.YEAR), curM % 12 + 1);
		int curD = cal.get(Calendar.DATE);
		int sumDay = nowSize - curD + 1;
		for (int k = 0; k < 2; k++) {
			if (k == 1) {
				sumDay = nextSize;
			}
			for (int i = 0; i < sumDay; i++) {
				if (k == 0) {
					curD = cal.get(Calendar.DATE) + i;
				} else {
					curD = i + 1;
				}
				if (curWeek > 6) {
					curWeek = 0;
				}
				String weekDay = weeks[curWeek];
				// For k = 1 this gives the next month number with wrap-around: curM 12 gives (12 +
				// 1 - 1) % 12 + 1 = 1.
				String res = (curM + k - 1) % 12 + 1 + "月" + curD + "日  " + weekDay;
				dates.add(res);
				curWeek++;
			}
		}
	}

	private void initView() {
		ScrollView sv = (ScrollView) findViewById(R.id.keep_content_scrollview);
		sv.smoothScrollTo(0, 0);
		factoryTypeView = (TextView) findViewById(R.id.buy_insurance_type);
		listView = (ListViewForScrollView) findViewById(R.id.keep_listview);
		listView.setOnItemClickListener(this);
		smallTab = (TextView) findViewById(R.id.keep_small);
		middleTab = (TextView) findViewById(R.id.keep_middle);
		smallTab.setOnClickListener(this);
		middleTab.setOnClickListener(this);
		ticketTitle = (EditText) findViewById(R.id.upkeep_tickect_name);
		ticketTitle.setVisibility(View.GONE);
		carNameView = (TextView) findViewById(R.id.big_upkeep_car);
		myCar = (RelativeLayout) findViewById(R.id.upkeep_my_car);
		myCar.setOnClickListener(this);
		mapLayout = (RelativeLayout) findViewById(R.id.upkeep_map);
		noteLayout = (RelativeLayout) findViewById(R.id.upkeep_note_layout);
		noteLayout.setOnClickListener(this);
		goodsView = (TextView) findViewById(R.id.big_upkeep_goods);
		dateView = (TextView) findViewById(R.id.big_upkeep_time);
		addressView = (TextView) findViewById(R.id.big_upkeep_car_position);
		ticketLayout = (RelativeLayout) findViewById(R.id.big_upkeep_ticket_layout);
		ticketBtn = (ToggleButton) findViewById(R.id.big_upkeep_tikect);
		ticketBtn.setOnCheckedChangeListener(this);
		ticketLayout.setOnClickListener(this);
		dateLayout = (RelativeLayout) findViewById(R.id.big_upkeep_date);
		dateLayout.setOnClickListener(this);
		send = (Button) findViewById(R.id.sending_btn);
		send.setOnClickListener(this);
		mapLayout.setOnClickListener(this);
		typeLayout = (RelativeLayout) findViewById(R.id.buy_insurance_type_layout);
		typeLayout.setOnClickListener(this);
		// Location is requested every 5 seconds (see setBDInfo) until MyLocationListener gets a
		// result with an address and stops the client.
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		setBDInfo();
		mLocationClient.start();
		// A positive keepType extra preselects a tab and loads its items at once; without it no
		// items load until a tab is tapped.
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().getInt("keepType") > 0) {
			keepType = getIntent().getExtras().getInt("keepType");
			showUIOfType(keepType);
		}
	}

	/**
	 * 根据不同的保养类型显示不同的界面
	 */
	@SuppressLint("NewApi")
	private void showUIOfType(int type) {
		// 1001 styles the middle tab as selected and 1002 the small one; any other value leaves
		// the tab styling unchanged but still loads items.
		switch (type) {
		case 1001:
			middleTab.setBackgroundResource(R.drawable.public_right_blue);
			smallTab.setTextColor(getResources().getColor(
					R.color.public_title_bg));
			middleTab.setTextColor(getResources().getColor(R.color.white));
			smallTab.setBackgroundResource(R.drawable.public_left_white);
			break;

		case 1002:
			smallTab.setBackgroundResource(R.drawable.price_dealist_goods_select_bg);
			middleTab.setBackgroundResource(R.drawable.public_right_white);
			smallTab.setTextColor(getResources().getColor(R.color.white));
			middleTab.setTextColor(getResources().getColor(
					R.color.public_title_bg));
			break;

		default:
			break;
		}
		load(BigUpkeepUI.this, "加载中...");
		// The request uses the keepType field, not the type argument; every caller sets the field
		// first. The reply arrives in getProject, which replaces the adapter and the list.
		Api.get(NetRequest.class).getServerProject(keepType + "", getProject);
	}

	/**
	 * Must run before mLocationClient.start(), as initView does, so the started client uses these
	 * options.
	 */
	public void setBDInfo() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy); // 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度，默认值gcj02
		option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true); // 返回的定位结果包含手机机头的方向
		mLocationClient.setLocOption(option);
	}

	/**
	 * 初始化头部
	 */
	private void initTop() {
		// The left title slot becomes a back arrow; its click reaches the main_position case of
		// onClick, which finishes the activity.
		TextView left = (TextView) findViewById(R.id.main_position);
		left.setOnClickListener(this);
		left.setText("");
		left.setCompoundDrawablesWithIntrinsicBounds(R.drawable.public_left_ico,
				0, 0, 0);
		titleView = (TextView) findViewById(R.id.public_title);
		titleView.setText("汽车保养");
	}

	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		// The small tab maps to type 1002 and the middle tab to 1001; each switch reloads items,
		// and a successful reload discards brands chosen on the other tab.
		case R.id.keep_small:
			keepType = 1002;
			showUIOfType(keepType);
			break;

		case R.id.keep_middle:
			keepType = 1001;
			showUIOfType(keepType);
			break;

		case R.id.upkeep_my_car:// 我的爱车
			Intent carIntent = new Intent(BigUpkeepUI.this, MyCarUI.class);
			carIntent.putExtra("carId", carId);
			// The result returns on request code 2 with the chosen car's id, names and series.
			startActivityForResult(carIntent, 2);
			break;

		case R.id.upkeep_map:// 地图
			getAddress();
			break;

		case R.id.big_upkeep_date:
			chooseDate();
			break;

		case R.id.buy_insurance_type_layout:// 选择厂商类型
			// Only opened when connected; the choice returns on request 300 as a display name and
			// a code.
			if (NetUtil.isConnected(this)) {
				Intent typeIntent = new Intent(this, SelectFactoryTypeUI.class);
				typeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(typeIntent, 300);
			} else {
				Toast.makeText(this, "暂无网络,请检查您的网络", Toast.LENGTH_LONG).show();
			}
			break;

		// Tapping the row toggles the switch, which fires onCheckedChanged to show or hide the
		// title field.
		case R.id.big_upkeep_ticket_layout:
			if (ticketBtn.isChecked()) {
				ticketBtn.setChecked(false);
			} else {
				ticketBtn.setChecked(true);
			}
			break;

		case R.id.upkeep_note_layout:
			Intent noteIntent = new Intent(this, KeepNoteUI.class);
			noteIntent.putExtra("note", note);
			startActivityForResult(noteIntent, 5);
			break;

		case R.id.sending_btn:
			// The send path checks, in order: login, an earlier order (a positive num extra),
			// provider type, car, address, time, a brand for each Type 0 item and, if an invoice
			// is wanted, its title; each failed check shows a message and sends nothing.
			boolean isLogin = sp.getBoolean("isOk", false);
			if (!isLogin) {
				showMyDialog(BigUpkeepUI.this, "请先登录",
						"您还没有登录，请先登录。");
			} else if (getIntent() != null && getIntent().getExtras() != null
					&& getIntent().getExtras().getInt("num") > 0) {
				Toast.makeText(BigUpkeepUI.this, "您已经提交过需求啦\n请等待商家报价",
						Toast.LENGTH_LONG).show();
			} else {
				if (factoryTypeView.getText().toString().trim().equals("")) {
					showMsg("请选择服务商类型");
					break;
				}
				final String isNeedTicket;
				if (ticketBtn.isChecked()) {
					isNeedTicket = "1";
				} else {
					isNeedTicket = "0";
				}
				carNameView.getText().toString();
				if (carResName.trim().equals("")) {
					Toast.makeText(this, "请选择您的爱车", Toast.LENGTH_LONG).show();
					break;
				}
				final String address = addressView.getText().toString();
				if (address.trim().equals("")) {
					Toast.makeText(this, "请选择您爱车的地址", Toast.LENGTH_LONG).show();
					break;
				} else if (repairTime.trim().equals("")) {
					Toast.makeText(this, "请选择您的预约时间", Toast.LENGTH_LONG).show();
					break;
				}
				// Example: the label 1月2日  周四9:00 becomes 1-2   9:00 after these replacements (the
				// space from 日 plus the two separator spaces remain); in month 12 the year gets
				// +1, so next year's number is prefixed and :00 appended.
				repairTime = dateView.getText().toString();
				repairTime = repairTime.replaceAll("月", "-");
				repairTime = repairTime.replaceAll("日", " ");
				repairTime = repairTime.replaceAll("时", "");
				repairTime = repairTime.replaceAll("周一", "");
				repairTime = repairTime.replaceAll("周二", "");
				repairTime = repairTime.replaceAll("周三", "");
				repairTime = repairTime.replaceAll("周四", "");
				repairTime = repairTime.replaceAll("周五", "");
				repairTime = repairTime.replaceAll("周六", "");
				repairTime = repairTime.replaceAll("周日", "");
				// 日 is replaced before the weekday names, so 周日 has already become 周 followed by a
				// space; this last removal clears that case, leaving one extra space.
				repairTime = repairTime.replaceAll("周", "");
				// The wheel labels carry no year: the current year from cal, or the next one for a
				// month before the current one, is put in front and seconds are appended, giving
				// year-month-day hour:00:00.
				int year = cal.get(Calendar.YEAR) + (Integer.parseInt(repairTime.split("-")[0].trim()) < cal.get(Calendar.MONTH) + 1 ? 1 : 0);
				repairTime = year + "-" + repairTime + ":00";
				if (isNeedTicket.equals("1")) {// 需要发票
					// Only read when an invoice is wanted; its emptiness is checked further down,
					// after the items are built.
					ticketName = ticketTitle.getText().toString();
				}
				// Every item of Type 1 is appended to a copy of list as a fixed filter entry with
				// isQuote 1, so a second press does not repeat them. Type 0 items were added earlier
				// as blank entries in getProject and are filled in only through the pickers.
				ArrayList<CarDiy> items = new ArrayList<CarDiy>(list);
				if (keepAdapter != null && keepAdapter.getList() != null) {
					for (int i = 0; i < keepAdapter.getList().size(); i++) {
						if (keepAdapter.getList().get(i).Type == 1) {
							ServiceProjectInfo project = keepAdapter.getList().get(
									i);
							CarDiy info = new CarDiy();
							info.maderId = 0;
							info.maderName = "滤芯";
							info.serviceId = project.keepId;
							info.serviceName = project.name;
							info.prodeId = 0;
							info.prodeName = "";
							info.isQuote = 1;
							items.add(info);
						}
					}
				}

				// 判断是否机油和机滤都选择了品牌
				for (int k = 0; k < list.size(); k++) {
					// Only list is checked, so the added Type 1 entries with their fixed 滤芯 name
					// never fail here; return leaves onClick with the button still clickable.
					if (list.get(k).maderName.trim().equals("")) {
						showMsg("请选择机油或机滤的品牌");
						return;
					}
				}

				String keepName = "";
				// keepType 1, when no tab was chosen, leaves keepName empty.
				if (keepType == 1001) {
					keepName = "中保养";
				} else if (keepType == 1000) {
					keepName = "大保养";
				} else if (keepType == 1002) {
					keepName = "小保养";
				}
				if (isNeedTicket.equals("1") && ticketName.trim().equals("")) {
					Toast.makeText(this, "请输入发票抬头", Toast.LENGTH_SHORT).show();
					break;
				}
				// The loading dialog and the disabled button stay until cb answers; cb re-enables
				// the button on a failure or an unsuccessful reply.
				load(this, "正在搜寻商家,请稍后");
				String phone = sp.getString("phoneNum", "");
				// Arguments are positional and must follow the NetRequest declaration; the
				// provider's display name from factoryTypeView and its code factoryType both go
				// out.
				Api.get(NetRequest.class).sendOrder(
						items,
						phone,
						cityCode,
						carResName,
						carId + "",
						address,
						longitude + "",
						latitude + "",
						keepType + "",
						keepName,
						repairTime,
						note,
						isNeedTicket,
						ticketName,
						factoryTypeView.getText().toString(),
						factoryType,
						cb);
				Log.d("打印", repairTime);
				send.setClickable(false);
			}
			break;

		case R.id.main_position:
			finish();
			break;

		case R.id.big_back:
			finish();
			break;

		case R.id.upkeep_oil:
			Intent intent = new Intent(this, SelectOilUI.class);
			startActivityForResult(intent, 3);
			break;

		default:
			break;
		}
	}

	/**
	 * 选择日期
	 */
	public void chooseDate() {
		// A new listener and a new PopupWindow are made on each call around the same datePicker
		// view, whose wheels keep their positions between openings. Only OK copies month, day and
		// hour into repairTime and the time row; closing any other way leaves both unchanged.
		TextView ok = (TextView) datePicker.findViewById(R.id.big_keep_date_ok);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					repairTime = month + day + hour;
					dateView.setText(month + day + hour);
				}
			}
		});
		initPopupWindow(datePicker);
	}

	/**
	 * Dims the activity window to 70% opacity while shown and restores full opacity in the dismiss
	 * listener; the popup sits at the bottom and closes on an outside touch, Back, or a tap on its
	 * own root view.
	 */
	private void initPopupWindow(View view) {
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// 设置动画
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		// 设置背景
		final WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.7f;
		getWindow().setAttributes(params);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				params.alpha = 1.0f;
				getWindow().setAttributes(params);
			}
		});
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		});
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A background drawable lets outside touches dismiss the popup on older platform versions.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Filled by getDate; after initWheelView, index 0 is today before 13:00 and tomorrow from
	 * 13:00 on.
	 */
	private ArrayList<String> dates = new ArrayList<String>();// 保存所有的日期

	/**
	 * 初始化日期
	 */
	private void initWheelView(View view) {
		// The day wheel is hidden further down because each dates entry already carries month, day
		// and weekday.
		curMonth = cal.get(Calendar.MONTH);
		curDay = cal.get(Calendar.DATE);
		curHour = cal.get(Calendar.HOUR_OF_DAY) + 1;
		month = (curMonth + 1) + "月";
		monthView = (WheelView) view.findViewById(R.id.item_month_view);
		monthView.setCyclic(false);
		monthView.setVisibleItems(3);

		// From 13:00 no slot is offered today, so today's label is dropped and dates.get(0)
		// becomes tomorrow.
		if (tempHour > 12 && isDel) {
			dates.remove(0);
			isDel = false;
		}
		dateAdapter = new DateAndHourAdapter(this, dates);
		monthView.setViewAdapter(dateAdapter);

		dayView = (WheelView) view.findViewById(R.id.item_day_view);
		dayView.setVisibility(View.GONE);

		hourView = (WheelView) view.findViewById(R.id.item_hour_view);
		hourView.setCyclic(false);
		hourView.setVisibleItems(3);
		// Example: at 10 o'clock t runs 10 to 13, giving 11:00, 12:00, 13:00 and 14:00; hour is
		// set from curHour to 11:00, which equals todayHours.get(0).
		if (tempHour < 13) {
			for (int t = tempHour; t < 14; t++) {
				todayHours.add((t + 1) + ":00");
			}
			hourAdapter = new DateAndHourAdapter(this, todayHours);
			// Date and hour labels are joined without a separator, the same way the OK button
			// joins them.
			repairTime = dates.get(0) + todayHours.get(0);
			month = dates.get(0);
			day = "";
			hour = curHour + ":00";
		} else {
			hourAdapter = new DateAndHourAdapter(this, hoursList);
			repairTime = dates.get(0) + "9:00";
			month = dates.get(0);
			day = "";
			hour = "9:00";
		}
		hourView.setViewAdapter(hourAdapter);

		// The activity's onChanged serves both wheels and tells them apart by view id.
		monthView.addChangingListener(this);
		hourView.addChangingListener(this);
		monthView.setCurrentItem(0);
		hourView.setCurrentItem(0);
	}

	/**
	 * 选择首选品牌
	 */
	public void chooseGoods(View view) {
		// Shows a three-choice wheel (原厂, 副厂, 不限); the inner listener keeps goodsStr in step and
		// OK writes it to the brand row. Inside OK's handler goodsView is the TextView field,
		// because the local WheelView of the same name is declared after that class body. The
		// activity's onChanged is registered too but ignores this wheel's id.
		View v = LayoutInflater.from(BigUpkeepUI.this).inflate(
				R.layout.big_keep_select_goods, null);
		TextView ok = (TextView) v.findViewById(R.id.big_keep_goods_ok);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.dismiss();
					goodsView.setText(goodsStr);
				}
			}
		});
		WheelView goodsView = (WheelView) v.findViewById(R.id.item_goods_view);
		final String[] brands = new String[] { "原厂", "副厂", "不限" };
		goodsView.addChangingListener(this);
		new PopWindow().initWheelView(BigUpkeepUI.this, goodsView, brands);
		popWindow = new PopWindow().initPopupWindow(BigUpkeepUI.this, v);
		goodsView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				goodsStr = brands[newValue];
			}
		});
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		switch (wheel.getId()) {
		case R.id.item_month_view:
			// Changing the date swaps the hour list: index 0 is today only while curHour < 14, so
			// it gets todayHours, and every other date gets the nine fixed slots.
			month = dates.get(newValue);
			day = "";
			dateAdapter.setSelectCur(newValue);
			if (curHour < 14 && newValue == 0) {
				hourAdapter = new DateAndHourAdapter(this, todayHours);
				// todayHours starts at the next hour, so the hour wheel goes back to its first
				// item.
				hourView.setCurrentItem(0);
			} else {
				hourAdapter = new DateAndHourAdapter(this, hoursList);
				// Today's list can be longer before 05:00: keep the hour inside the nine.
				if (hourView.getCurrentItem() >= hoursList.size()) {
					hourView.setCurrentItem(0);
				}
			}
			hourView.setViewAdapter(hourAdapter);
			// The hour is read again after the swap, so hour matches the label at the wheel's
			// current index in the new list.
			hourAdapter.setSelectCur(hourView.getCurrentItem());
			hour = hourAdapter.getStr(hourView.getCurrentItem());
			break;

		case R.id.item_hour_view:
			// Read from the list the wheel shows: today's (up to 14 hours before 05:00) or the
			// full nine.
			hour = hourAdapter.getStr(newValue);
			hourAdapter.setSelectCur(newValue);
			break;

		default:
			break;
		}
	}

	/**
	 * 选择地址
	 */
	private void getAddress() {
		// Passes the current address and coordinates as the map's starting point; the answer
		// returns on request 1.
		Intent intent = new Intent(BigUpkeepUI.this, SelectAddressForMap.class);
		intent.putExtra("address", address);
		intent.putExtra("street", street);
		intent.putExtra("lat", latitude);
		intent.putExtra("lon", longitude);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Called before the result check, so it also runs when the sub-screen was cancelled.
		new Utils().closeDialog();
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:// 添加地址
				// An address result without an address string is ignored, and the previous
				// coordinates are kept too.
				if (data != null && data.getExtras() != null
						&& data.getExtras().getString("address") != null) {
					latitude = data.getExtras().getDouble("lat");
					longitude = data.getExtras().getDouble("lon");
					addressView.setText(data.getExtras().getString("address"));
				}
				break;

			case 2:// 我的爱车的页面，选择品牌和车型
				if (data != null && data.getExtras() != null) {
					carId = data.getExtras().getInt("carId");
					String carName = data.getExtras().getString("carName");
					String brandName = data.getExtras().getString("brandName");
					String carSetName = data.getExtras().getString("carSet");
					carNameView.setText(brandName + " " + carName);
					// carResName, which the send check requires, includes the series; the row
					// shows only brand and model.
					carResName = brandName + " " + carSetName + " " + carName;
				}
				break;

			case 3:// 选择机油或滤芯
				if (data != null && data.getExtras() != null) {
					oil = data.getExtras().getString("name");
					String prodeName = data.getExtras().getString("prodeName");
					data.getExtras().getInt("prodeId");
					oilId = data.getExtras().getInt("_id");
					maderId = data.getExtras().getInt("maderId");
					String maderName = data.getExtras().getString("mader");
					// index is the entry in list sent by onItemClick; curIndex is the adapter row.
					int index = data.getExtras().getInt("index");
					keepAdapter.getList().get(curIndex).resName = oil;
					keepAdapter.refreshAdapter();
					// Every field of the entry is overwritten, so a second pick for the same row
					// replaces the first.
					list.get(index).maderId = maderId;
					list.get(index).maderName = maderName;
					list.get(index).serviceId = data.getExtras().getInt(
							"serviceId");
					list.get(index).serviceName = data.getExtras().getString(
							"serviceName");
					list.get(index).prodeId = oilId;
					list.get(index).prodeName = prodeName;
					list.get(index).resName = oil;
					list.get(index).isQuote = data.getExtras().getInt("isQuote");
				
				}
				break;

			case 4:// 机滤
				if (data != null && data.getExtras() != null) {
					filterName = data.getExtras().getString("name");
					data.getExtras().getInt("_id");
					// A new CarDiy replaces the blank entry; the returned _id fills both maderId
					// and prodeId and the name fills both name fields, so the brand check passes
					// once a filter with a name is picked.
					info = new CarDiy();
					info.maderId = data.getExtras().getInt("_id");
					info.maderName = data.getExtras().getString("name");
					info.prodeId = data.getExtras().getInt("_id");
					info.prodeName = data.getExtras().getString("name");
					info.serviceId = 10001;
					info.serviceName = "机滤";
					// fills the entry of the filter row that opened SelectOilfilter
					list.set(slot(curIndex), info);
					keepAdapter.getList().get(curIndex).resName = filterName;
					keepAdapter.refreshAdapter();
				}
				break;

			case 5:// 备注
				if (data != null && data.getExtras() != null) {
					// The note is shown in the hint row and handed back to KeepNoteUI the next
					// time it opens.
					note = data.getExtras().getString("str");
					TextView hint = (TextView) findViewById(R.id.upkeep_note_hint);
					hint.setText(note);
				}
				break;

			case 300:// 选择厂商
				if (data != null && data.getExtras() != null) {
					factoryTypeView.setText(data.getExtras().getString(
							"factoryTypeName"));
					factoryType = data.getExtras().getString("factoryType");
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Scratch values for the request 4 result; each result builds a new CarDiy, so list entries
	 * never share one object.
	 */
	CarDiy info;
	private String filterName = "";

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The title field is visible, and read on send, only while the switch is on.
		if (isChecked) {
			ticketTitle.setVisibility(View.VISIBLE);
		} else {
			ticketTitle.setVisibility(View.GONE);
		}
	}

	/**
	 * 百度定位回调接口
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Results without an address string are ignored, and the client keeps polling every 5
			// seconds until one has it.
			if (location != null) {
				String addressStr = location.getAddrStr();
				Log.i("打印", location.getStreet() + location.getStreetNumber());
				if (addressStr != null && !addressStr.equals("")) {
					longitude = location.getLongitude();
					latitude = location.getLatitude();
					address = location.getAddrStr();
					street = location.getStreet();
					// cityCode is set only here, so an order sent before any location result
					// carries an empty city code.
					cityCode = location.getCityCode();
					addressView.setText(addressStr);
					// The first usable result stops and releases the client, so later movement
					// does not update the form; the address row can still change through the map
					// picker.
					mLocationClient.stop();
					mLocationClient.unRegisterLocationListener(myListener); // 注销掉监听
					myListener = null;
					mLocationClient.stop(); // 关闭定位SDK
					mLocationClient = null;
				}
			}
		}
	}

	@Override
	public void failure(RetrofitError arg0) {
	}

	@Override
	public void success(Abs<List<MyCar>> datas, Response arg1) {
		// Only the first car in the reply is used, and here carResName is brand plus model,
		// without the series that a pick from MyCarUI adds.
		if (datas != null && datas.isSuccess() && datas.getData() != null
				&& datas.getData().size() > 0) {
			MyCar car = datas.getData().get(0);
			carResName = car.brandName + " " + car.modelName;
			carNameView.setText(carResName);
			carId = car.carId;
		}
	}

	/**
	 * 获取某年某月的天数
	 */
	private int getDaysOfMonth(int year, int month) {
		// February follows the Gregorian rule: a year divisible by 4 but not by 100, or divisible
		// by 400, gets 29 days, so a year divisible by 100 but not 400 gets 28. A month outside 1
		// to 12 falls through to the default of 30.
		int days = 30;
		switch (month) {
		case 1:
			days = 31;
			break;
		case 2:
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
				days = 29;
			} else {
				days = 28;
			}
			break;
		case 3:
			days = 31;
			break;
		case 4:
			days = 30;
			break;
		case 5:
			days = 31;
			break;
		case 6:
			days = 30;
			break;
		case 7:
			days = 31;
			break;
		case 8:
			days = 31;
			break;
		case 9:
			days = 30;
			break;
		case 10:
			days = 31;
			break;
		case 11:
			days = 30;
			break;
		case 12:
			days = 31;
			break;

		default:
			break;
		}
		return days;
	}

	/**
	 * Adapter row of the last tapped Type 0 item; results on requests 3 and 4 write their label to
	 * this row.
	 */
	private int curIndex = 0;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// This local list holds the adapter's rows and hides the CarDiy field of the same name
		// within this method.
		List<ServiceProjectInfo> list = keepAdapter.getList();
		// Only Type 0 rows open a picker; Type 1 rows are sent as fixed entries. 机油 (10000) and
		// 机滤 (10001) have pickers of their own, the filter's answering on request 4.
		if (list.get(position).Type == 0) {
			curIndex = position;
			int keepId = list.get(position).keepId;
			Intent intent = new Intent(this, keepId == 10000 ? SelectOil.class
					: keepId == 10001 ? SelectOilfilter.class : SelectOilUI.class);
			// The picker receives the CarDiy index; request 3 reads it back from the result, while
			// request 4 computes it again from curIndex.
			intent.putExtra("index", slot(position));
			intent.putExtra("serviceId", keepId);
			intent.putExtra("serviceName", list.get(position).name);
			startActivityForResult(intent, keepId == 10001 ? 4 : 3);
		}
	}

	/**
	 * The entry of list for adapter row position: list holds the Type 0 rows only.
	 */
	private int slot(int position) {
		// Example: rows of Type 1, 0, 1, 0 give slot(3) = 1, the entry of the second Type 0 row.
		// The count holds only while list was built from these same adapter rows in getProject.
		int k = 0;
		for (int i = 0; i < position; i++) {
			if (keepAdapter.getList().get(i).Type == 0) {
				k++;
			}
		}
		return k;
	}

	/***
	 * 发送订单接口回调
	 */
	Callback<Abs> cb = new Callback<Abs>() {

		@Override
		public void success(Abs abs, Response arg1) {
			// The server message is shown for any non-null reply, successful or not.
			if (abs != null) {
				Toast.makeText(BigUpkeepUI.this, abs.getMsg(), Toast.LENGTH_LONG)
						.show();
			}
			if (abs != null && abs.isSuccess()) {
				// The order number is stored in the userInfo preferences and passed to SendingUI,
				// and this screen then finishes; commit writes it synchronously.
				String orderNo = abs.getData().toString();
				Editor e = sp.edit();
				e.putString("orderNo", orderNo);
				e.commit();
				Intent intent = new Intent(BigUpkeepUI.this, SendingUI.class);
				intent.putExtra("orderNo", orderNo);
				startActivity(intent);
				finish();
			} else {
				// An unsuccessful reply re-enables the button so the user can send again.
				send.setClickable(true);
			}
			dismiss();
		}

		@Override
		public void failure(RetrofitError arg0) {
			Toast.makeText(BigUpkeepUI.this, "请求失败,请稍后再试",
					Toast.LENGTH_LONG).show();
			send.setFocusable(true);
			send.setClickable(true);
			dismiss();
		}
	};

	/**
	 * 保养对应的服务项目回调接口
	 */
	Callback getProject = new Callback<Abs<List<ServiceProjectInfo>>>() {
		@Override
		public void failure(RetrofitError arg0) {
			// On failure only the loading dialog closes; the previous adapter and list stay.
			dismiss();
		}

		@Override
		public void success(Abs<List<ServiceProjectInfo>> abs, Response arg1) {
			// A reply without data hides the item list but leaves the list field as it was.
			if (abs.isSuccess() && abs.getData() != null) {
				listView.setVisibility(View.VISIBLE);
				List<ServiceProjectInfo> listTemp = abs.getData();
				// list is refilled with one blank CarDiy for each Type 0 item of this tab. Each
				// needs a brand chosen before the send check passes.
				keepAdapter = new KeepProjectAdapter(BigUpkeepUI.this, listTemp);
				list.clear();
				listView.setAdapter(keepAdapter);
				int count = 0;
				for (int i = 0; i < listTemp.size(); i++) {
					if (listTemp.get(i).Type == 0) {
						count++;
						CarDiy info = new CarDiy();
						info.maderId = 0;
						info.maderName = "";
						info.serviceId = 0;
						info.serviceName = "";
						info.prodeId = 0;
						info.prodeName = "";
						info.resName = "";
						info.isQuote = 0;
						list.add(info);
					}
				}
			} else {
				listView.setVisibility(View.GONE);
			}
			dismiss();
		}
	};

	@Override
	public void onBackPressed() {
		// Back first closes the date popup, and only a second press leaves the screen.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity closes the date popup and drops the reference;
		// chooseDate builds a new one the next time.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
		return super.onTouchEvent(event);
	}
}
