/*
 * Builds and submits a paint and bodywork repair request: the user picks a car, an address, a
 * booking slot, a parts type, an invoice option, a note and up to six damage photos. initView
 * wires the listeners, loads the cached location, builds the date lists, starts location polling
 * and fetches the user's cars. Each photo goes through SelectPaintPosition (request 6), then
 * ChoosePicUI (request 100); UpdatePic reads the file on a worker thread, and the handler uploads
 * it so UploadImage can store the returned URL on that picture. The send button checks the fields
 * in order, turns the time label into a date string, joins the uploaded URLs and posts the order;
 * on success, sendOrderCb opens SendingUI.
 */
package cn.dalvovo.repair.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.dalvovo.Wheel.OnWheelChangedListener;
import cn.dalvovo.Wheel.WheelView;
import cn.dalvovo.repair.R;
import cn.dalvovo.repair.adapter.DateAndHourAdapter;
import cn.dalvovo.repair.adapter.PaintPositionAdapter;
import cn.dalvovo.repair.bean.CarDiy;
import cn.dalvovo.repair.bean.MyCar;
import cn.dalvovo.repair.bean.PicInfo;
import cn.dalvovo.repair.util.LookBigImage;
import cn.dalvovo.repair.util.NetUtil;
import cn.dalvovo.repair.util.Utils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tan.data.Abs;
import tan.data.AbsUI;
import tan.data.NetRequest;
import tan.data.api.Api;
import tan.data.api.ApiByteArray;

/**
 * 根据对车漆的漆面损坏状况选择修补项目
 */
public class PaintUI extends AbsUI implements Callback<Abs<List<MyCar>>>,
		OnClickListener, OnCheckedChangeListener, OnWheelChangedListener,
		OnItemClickListener {
	/* 当前选择图片的位置 */
	public static int picIndex = 0;
	/* 数据定义 */
	private CarDiy info;

	/* UI定义 */
	private RelativeLayout myCar, typeLayout, mapLayout, timeLayout,
			noteLayout, ticketLayout;
	private GridView grid;
	private EditText ticketInfoEdit;
	private TextView sendView, carNameView, addressView, timeView,
			factoryTypeView;
	private ToggleButton isNeedTicket;
	private WheelView monthView, dayView, hourView;
	private PaintPositionAdapter adapter;
	private SharedPreferences sp;
	private DateAndHourAdapter dateAdapter, hourAdapter;

	/* 参数定义 */
	private ArrayList<String> tempHourList = new ArrayList<String>();
	/**
	 * curMonth is zero-based and curHour is the next whole hour. tempHour is the current hour, set
	 * at the end of getDate; it decides whether today's shorter hour list is offered.
	 */
	private int curMonth = 0, curDay = 0, curHour = 0, tempHour = 0;
	/**
	 * month, day and hour are the text pieces that make up the time label. The send step refuses
	 * an empty factoryType; request 3 replaces the "0" default.
	 */
	private String month = "", day = "", note = "", factoryType = "0";// 漆面配件原厂类型(不限制，原厂）
	private boolean isDel = true;
	/**
	 * Filled once in getDate with the nine fixed hours. dates holds one label per bookable day.
	 */
	private ArrayList<String> hoursList = new ArrayList<String>();
	private ArrayList<String> dates = new ArrayList<String>();
	/**
	 * Read once when the activity is created, so every date and hour calculation uses that moment.
	 */
	private Calendar cal = Calendar.getInstance();

	/* LBS */
	private LocationClient mLocationClient;
	/**
	 * Come from the cached preferences, the map picker (request 4) or a location fix. They stay
	 * 0.0 if none of these supplies them.
	 */
	private double longitude, latitude;
	private MyLocationListener myListener = new MyLocationListener();

	/* 定义 */
	private int carId = 0;
	/**
	 * setDefaultText replaces address with the stored address or an empty string. An empty address
	 * stops the send step.
	 */
	private String address = "定位中...", street = "定位中...", carResName = "";
	private String cityCode = "", hour = "", repairTime = "", imgUrls = "";
	private String picPath = "";
	private String[] hours = new String[] { "9:00", "10:00", "11:00", "12:00",
			"13:00", "14:00", "15:00", "16:00", "17:00" };
	/**
	 * The list that the grid adapter is built on: the chosen pictures, followed by at most one
	 * hint entry.
	 */
	private List<PicInfo> picList = new ArrayList<PicInfo>();

	/**
	 * Runs on the main thread. what 200 comes from UpdatePic, so the grid is refreshed here and
	 * not on the worker thread. Each message's bytes are then uploaded for its picture.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				adapter.notifyDataSetChanged();
				Object[] pic = (Object[]) msg.obj;
				// The callback writes the URL onto the same PicInfo that sits in the grid list, so
				// the send step finds it there.
				Api.get(NetRequest.class).uploadImage((ApiByteArray) pic[0], new UploadImage((PicInfo) pic[1]));
				Log.d("里面打印", adapter.getList().toString());
			}
		}
	};

	@Override
	public int bindUILayout() {
		return R.layout.activity_paint;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		initView();
	}

	private void initView() {
		// The "userInfo" preferences hold the login flag, phone number and cached location. The
		// location listener writes to them, and the send step reads them.
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		info = new CarDiy();
		((TextView) findViewById(R.id.public_title)).setText("铳金喷漆");
		TextView backView = (TextView) findViewById(R.id.main_position);
		backView.setText("");
		backView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.public_left_ico, 0, 0, 0);
		backView.setOnClickListener(this);

		/* UIID */
		sendView = (TextView) findViewById(R.id.sending_btn);
		myCar = (RelativeLayout) findViewById(R.id.paint_my_car);
		mapLayout = (RelativeLayout) findViewById(R.id.paint_map);
		typeLayout = (RelativeLayout) findViewById(R.id.paint_factory_type_layout);
		timeLayout = (RelativeLayout) findViewById(R.id.paint_time_layout);
		noteLayout = (RelativeLayout) findViewById(R.id.paint_note_layout);
		ticketLayout = (RelativeLayout) findViewById(R.id.paint_ticket_layout);
		ticketInfoEdit = (EditText) findViewById(R.id.paint_tickect_name);
		isNeedTicket = (ToggleButton) findViewById(R.id.paint_tikect);
		carNameView = (TextView) findViewById(R.id.paint_car);
		addressView = (TextView) findViewById(R.id.paint_address_text);
		timeView = (TextView) findViewById(R.id.paint_time);
		factoryTypeView = (TextView) findViewById(R.id.paint_factory_type);
		factoryTypeView.setText("不限");
		grid = (GridView) findViewById(R.id.paint_grid);
		/* LISTEN */
		typeLayout.setOnClickListener(this);
		ticketLayout.setOnClickListener(this);
		myCar.setOnClickListener(this);
		mapLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		noteLayout.setOnClickListener(this);
		isNeedTicket.setOnCheckedChangeListener(this);
		sendView.setOnClickListener(this);

		// Must run before the adapter is created: it puts the hint entry into picList and fills
		// the date lists. It also shows the cached address until a fresh fix arrives.
		setDefaultText();
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		setBDInfo();
		// Requests repeat every 5000 ms until MyLocationListener stops the client after the first
		// fix that has an address.
		mLocationClient.start();

		adapter = new PaintPositionAdapter(this, picList);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);

		// Looks up the cars by the stored phone number. The answer arrives in this class's
		// success(Abs<List<MyCar>>, Response).
		Api.get(NetRequest.class).getMyCar(sp.getString("phoneNum", ""), this);
	}

	private void setDefaultText() {
		// Any exception, such as a stored coordinate that does not parse, ends the setup here, and
		// the steps after it, including getDate, are skipped.
		try {
			// The hint slot is always the last entry in the grid. Tapping it opens SelectPaintPosition,
			// then ChoosePicUI.
			PicInfo info = new PicInfo();
			info.isHint = true;
			info.path = "";
			picList.add(info);

			String tempLon = sp.getString("lonPoint", "");
			String tempLat = sp.getString("latPoint", "");

			// The cached coordinates are used only when both are non-blank; otherwise they stay
			// 0.0.
			if (!tempLon.trim().equals("") && !tempLat.trim().equals("")) {
				longitude = Double.parseDouble(tempLon);
				latitude = Double.parseDouble(tempLat);
			}
			address = sp.getString("address", "");
			cityCode = sp.getString("cityCode", "");
			addressView.setText(address);

			curMonth = cal.get(Calendar.MONTH);
			curDay = cal.get(Calendar.DAY_OF_MONTH);
			// At 10:25, curHour is 11, so the default hour text is "11:00".
			curHour = cal.get(Calendar.HOUR_OF_DAY) + 1;
			month = (curMonth + 1) + "月";
			day = curDay + "日";
			getDate();
		} catch (Exception e) {
		}
	}

	/**
	 * 设置地图的参数
	 */
	public void setBDInfo() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头 的方向
		mLocationClient.setLocOption(option);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sending_btn:// 发送订单。需要验证是否登录
			// Without the isOk flag, the login dialog is shown instead of sending.
			if (sp.getBoolean("isOk", false)) {
				if (getIntent() != null && getIntent().getExtras() != null) {
					// A "num" extra above zero marks a request that was already submitted, so
					// nothing is sent.
					if (getIntent().getExtras().getInt("num") > 0) {
						Toast.makeText(this,
								"您已经提交过需求啦\n请等待商家报价", Toast.LENGTH_LONG)
								.show();
						break;
					}
				}
				// The checks run in order: car, address, time, pictures, parts type. The first one
				// that fails shows its message and stops.
				if (carId == 0 || carResName.trim().equals("")) {
					Toast.makeText(this, "请选择您的爱车", Toast.LENGTH_LONG).show();
					return;
				}
				if (address.equals("")) {
					Toast.makeText(this,
							"定位失败\n请点击地址列表项输入您的地址", Toast.LENGTH_LONG)
							.show();
					break;
				}

				if (repairTime.trim().equals("")) {
					Toast.makeText(this, "请选择您到店的时间", Toast.LENGTH_LONG).show();
				} else {
					// One picture gives [picture, hint], so at least two entries means at least
					// one picture was picked. Picking a picture does not mean its upload has
					// finished; that is checked through the URLs below.
					if (adapter != null && adapter.getList() != null
							&& adapter.getList().size() >= 2) {
						if (factoryType.equals("")) {
							Toast.makeText(this, "请选择修理商类型",
									Toast.LENGTH_LONG).show();
							break;
						}
						// The progress dialog opened here is dismissed by sendOrderCb.
						load(this, "上传图片中...");

						// The label is rebuilt from timeView on every press, so a second try
						// starts again from the displayed text. For example, "3月15日11:00" becomes
						// "3-15 11:00", and "3月15日  周五10:00" becomes "3-15   10:00".
						repairTime = timeView.getText().toString();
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
						repairTime = repairTime.replaceAll("周", "");
						Log.i("打印", "......");
						// The next year for a month before the current one (January booked in December).
						int year = cal.get(Calendar.YEAR) + (Integer.parseInt(repairTime.split("-")[0].trim()) < cal.get(Calendar.MONTH) + 1 ? 1 : 0);
						// With month 1 chosen while the current month is 12, 1 < 12 adds one year,
						// giving "<year+1>-1-…:00" with the seconds appended.
						repairTime = year + "-" + repairTime
								+ ":00";
						info.bookingtime = repairTime;

						// Only pictures still in the grid whose upload the server accepted. They are
						// joined as "a,b,"; the trailing comma is cut off below.
						imgUrls = "";
						for (PicInfo pic : adapter.getList()) {
							if (pic.url != null) {
								imgUrls = imgUrls + pic.url + ",";
							}
						}
						// A length of 1 means the only character is the comma left by a single
						// empty URL.
						if (imgUrls.trim().equals("") || imgUrls.length() == 1) {
							info.imgs = "";
							Toast.makeText(this, "请至少上传一张照片",
									Toast.LENGTH_LONG).show();
							break;
						} else {
							// 截除最后一个逗号
							info.imgs = imgUrls.substring(0,
									imgUrls.length() - 1);
							Log.d("里面打印", info.imgs);

						}
						// The invoice text is read even when the toggle is off; the flag argument
						// tells the server whether it applies.
						info.invoiceinfo = ticketInfoEdit.getText().toString();

						String phone = sp.getString("phoneNum", "");
						Api.get(NetRequest.class).sendPaint(// 喷漆的时候项目名称要注明
								cityCode, // 城市代码
								phone, // 客服与车主的通讯号码
								"",
								phone, // 注册手机号
								carId + "", // 汽车生产ID
								carResName, // 汽车名称
								"1003", // 现在传个零件项目
								"副厂", // 配件分类
								address, // 汽车所在详细地址
								longitude + "", // 经度
								latitude + "", // 纬度
								"1003", // 故障项目编码
								"铳金喷漆",// 故障项目名称
								repairTime, // 预约到店时间
								note, // 预约到店备注信息
								isNeedTicket.isChecked() ? "1" : "0", // 1需要提供发票0不需要
								info.invoiceinfo, // 发票信息
								factoryType, // 零件原厂类型(不限制，原厂）
								factoryTypeView.getText().toString(), // 原厂件描述
								info.imgs, // 图片地址1/地址2
								sendOrderCb);
					} else {
						Toast.makeText(this,
								"请至少选择一张图片，以供商家参考",
								Toast.LENGTH_LONG).show();
					}
				}

			} else {
				/* 跳转登录 */
				new Utils().showMyDialog(this);
			}
			break;
		case R.id.paint_my_car:
			Intent intent = new Intent(this, MyCarUI.class);
			intent.putExtra("carId", carId);
			// The request codes 2, 3, 4, 5, 6 and 100 must match the cases in onActivityResult.
			startActivityForResult(intent, 2);
			break;
		case R.id.paint_map:
			Intent mapIntent = new Intent(this,
					SelectAddressForMap.class);
			mapIntent.putExtra("address", address);
			mapIntent.putExtra("street", street);
			mapIntent.putExtra("lat", latitude);
			mapIntent.putExtra("lon", longitude);
			startActivityForResult(mapIntent, 4);
			break;
		case R.id.paint_factory_type_layout:
			// 判断网络
			if (NetUtil.isConnected(this)) {
				Intent typeIntent = new Intent(this,
						SelectFactoryTypeUI.class);
				typeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 将从此开始情况堆栈信息
				startActivityForResult(typeIntent, 3);
			} else {
				Toast.makeText(this, "暂无网络,请检查您的网络",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.paint_time_layout:
			chooseDate();
			break;
		case R.id.paint_note_layout:
			Intent noteIntent = new Intent(this,
					KeepNoteUI.class);
			noteIntent.putExtra("note", note);
			startActivityForResult(noteIntent, 5);
			break;
		case R.id.paint_ticket_layout:
			isNeedTicket.setChecked(!isNeedTicket.isChecked());
			break;
		case R.id.main_position:
			finish();
			break;
		default:
			break;
		}
	}

	/* 发送订单的回调 */
	Callback sendOrderCb = new Callback<Abs>() {
		@Override
		public void failure(RetrofitError arg0) {
			Toast.makeText(PaintUI.this, "失败", Toast.LENGTH_LONG)
					.show();
			dismiss();
		}

		@Override
		public void success(Abs abs, Response arg1) {
			// The server message is shown on every response, before the result is checked.
			Toast.makeText(PaintUI.this, abs.getMsg(), Toast.LENGTH_LONG).show();
			dismiss();
			if (abs != null && abs.isSuccess()) {
				if (abs.getData() != null) {
					Log.d("打印", "数据：" + abs.getData());
					// The order number is saved under "orderNo" and passed to SendingUI. finish
					// removes this screen, so going back does not return to a request that was
					// already sent.
					String orderNo = abs.getData().toString();
					Editor e = sp.edit();
					e.putString("orderNo", orderNo);
					e.commit();
					Intent intent = new Intent(PaintUI.this,
							SendingUI.class);
					intent.putExtra("orderNo", orderNo);
					startActivity(intent);
					finish();
				}
			}
		}
	};

	/**
	 * A failed car lookup is ignored: carId stays 0 until a car is picked through request 2.
	 */
	@Override
	public void failure(RetrofitError arg0) {
	}

	/**
	 * 请求我的车回调
	 */
	@Override
	public void success(Abs<List<MyCar>> datas, Response arg1) {
		if (datas != null && datas.isSuccess()) {
			if (datas.getData() != null && datas.getData().size() > 0) {
				// The first car in the list becomes the default. Its name is brand plus model,
				// without the series.
				MyCar car = datas.getData().get(0);
				// 赋值车型
				carResName = car.brandName + " " + car.modelName;
				Log.d("里面打印", "成功啊：" + carResName);
				carNameView.setText(carResName);
				carId = car.carId;
			}
		}
	}

	/* 选择结果回调 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both dialogs are closed for every request code, whatever the result.
		new Utils().closeDialog();
		switch (requestCode) {
		case 2:// 我的车选择回调
			if (data != null) {
				if (data.getExtras() != null) {
					carId = data.getExtras().getInt("carId");
					String carName = data.getExtras().getString("carName");
					String brandName = data.getExtras().getString("brandName");
					String carSetName = data.getExtras().getString("carSet");
					carNameView.setText(brandName + " " + carName);
					// The request name includes the series (carSet), while the label shows only
					// brand and name.
					carResName = brandName + " " + carSetName + " " + carName;
				}
			}
			break;

		case 3:// 汽配类型回调
			if (data != null && data.getExtras() != null) {
				factoryTypeView.setText(data.getExtras().getString(
						"factoryTypeName"));
				factoryType = data.getExtras().getString("factoryType");
			}
			break;

		case 4:// 选择地址
			if (data != null && data.getExtras() != null) {
				// The address and coordinates are updated only when an address came back;
				// otherwise the earlier values stay.
				if (data.getExtras().getString("address") != null) {
					address = data.getExtras().getString("address");
					addressView.setText(address);
					latitude = data.getExtras().getDouble("lat");
					longitude = data.getExtras().getDouble("lon");
				}
			}
			break;

		case 5:// 选择备注
			TextView hint = (TextView) findViewById(R.id.paint_note);
			if (data != null && data.getExtras() != null) {
				note = data.getExtras().getString("str");
				hint.setText("已填写备注");
			}
			break;

		case 6:// 选好受损部位
			// Only a confirmed part selection moves on to the picture chooser, whose result comes
			// back as request 100.
			if (resultCode == RESULT_OK) {
				startActivityForResult(new Intent(this, ChoosePicUI.class), 100);
			}
			break;

		case 100:// 选择图片
			if (data != null && data.getExtras() != null) {
				if (data.getExtras().getString("pic") != null) {
					// The path is kept in a field because UpdatePic reads picPath when it runs,
					// not when it is created.
					picPath = data.getExtras().getString("pic");
					new Thread(new UpdatePic()).start();
				}
			}
			break;
		default:
			break;
		}
		dismiss();
	}

	/**
	 * Adds the chosen picture to the grid and turns its file into an upload body. The bytes are
	 * read on the worker thread, and the upload is started through the handler.
	 */
	class UpdatePic implements Runnable {

		@Override
		public void run() {
			final PicInfo info = new PicInfo();
			info.isHint = false;
			info.path = picPath;
			// The grid's list is edited on the main thread, where the grid reads it.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Keeps the hint last and stops offering it after six pictures. [hint] becomes
					// [p1,hint]; after p5 there are six entries, [p1..p5,hint]; p6 replaces the
					// hint, giving [p1..p6], and no hint is added because the size is not below 6.
					if (PaintUI.this.adapter.getList().size() == 1) {
						PaintUI.this.adapter.getList().remove(0);
					} else {
						PaintUI.this.adapter.getList().remove(
								PaintUI.this.adapter.getList().size() - 1);
					}
					PaintUI.this.adapter.getList().add(info);
					if (PaintUI.this.adapter.getList().size() < 6) {
						PicInfo hint = new PicInfo();
						hint.isHint = true;
						hint.path = "";
						PaintUI.this.adapter.getList().add(hint);
					}
				}
			});
			// If the file read fails, the picture stays in the grid without a URL and is not sent.
			File file = new File(picPath);
			try {
				ApiByteArray array = new ApiByteArray("image/jpeg",
						file.getName(), getBytesFromFile(file));
				Message msg = Message.obtain();
				msg.what = 200;
				msg.obj = new Object[] { array, info };
				handler.sendMessage(msg);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 上传图片的回调
	 */
	class UploadImage implements Callback<Abs> {
		private PicInfo pic;

		UploadImage(PicInfo pic) {
			this.pic = pic;
		}

		@Override
		public void failure(RetrofitError arg0) {
			// A failed upload leaves pic.url null, so the send step leaves that picture out.
			dismiss();
		}

		@Override
		public void success(Abs result, Response resp) {
			// Only a successful result with data gives the picture its URL. The send step takes the
			// URLs of the pictures still in the grid.
			if (result.isSuccess() && result.getData() != null) {
				pic.url = result.getData().toString();
			}
			dismiss();
		}
	}

	/**
	 * 选择时间的弹窗使用
	 */
	public void chooseDate() {
		// Inflates a new popup and wheels on every opening, so the hour lists reflect the latest
		// tempHour.
		View v = LayoutInflater.from(PaintUI.this).inflate(
				R.layout.big_keep_select_date, null);
		TextView ok = (TextView) v.findViewById(R.id.big_keep_date_ok);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					// The label is built from the wheel state: "3月15日11:00" by default, or "3月15日
					// 周五" + "" + "10:00" after the date wheel is turned.
					repairTime = month + day + hour;
					timeView.setText(repairTime);
				}
			}
		});
		// A tap anywhere on the panel except OK closes it, and repairTime keeps its earlier value.
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		});
		initWheelView(v);
		initPopupWindow(v);
	}

	private void initPopupWindow(View view) {

		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(null);
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);

		// 设置背景为灰色
		final LayoutParams params = getWindow().getAttributes();
		// Dims the activity window while the popup shows; the dismiss listener sets alpha back to
		// 1.0.
		params.alpha = 0.7f;
		getWindow().setAttributes(params);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				params.alpha = 1.0f;
				getWindow().setAttributes(params);
			}
		});
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	private void initWheelView(View view) {
		monthView = (WheelView) view.findViewById(R.id.item_month_view);
		monthView.setCyclic(false);
		monthView.setVisibleItems(3);
		dateAdapter = new DateAndHourAdapter(this, dates);
		monthView.setViewAdapter(dateAdapter);

		dayView = (WheelView) view.findViewById(R.id.item_day_view);
		// The day wheel stays hidden because each date entry already holds the month, the day and
		// the weekday.
		dayView.setVisibility(View.GONE);
		hourView = (WheelView) view.findViewById(R.id.item_hour_view);
		hourView.setCyclic(false);
		hourView.setVisibleItems(3);
		// Before 13:00, today can still be booked. For example, at 10:xx the list offers 11:00 to
		// 14:00, and the defaults are today and curHour.
		if (tempHour < 13) {// 当前时间早于13点时使用当天的临时时间
			// Gives tempHour+1 through 14:00. For example, at 10:xx it offers 11:00, 12:00, 13:00
			// and 14:00. Refilled on each opening.
			tempHourList.clear();
			for (int t = tempHour; t < 14; t++) {
				tempHourList.add((t + 1) + ":00");
			}
			hourAdapter = new DateAndHourAdapter(this, tempHourList);
			month = (curMonth + 1) + "月";
			day = curDay + "日";
			hour = curHour + ":00";
		} else {
			hourAdapter = new DateAndHourAdapter(this, hoursList);
			// the next calendar day, as the second entry of the date list
			Calendar next = (Calendar) cal.clone();
			next.add(Calendar.DATE, 1);
			month = (next.get(Calendar.MONTH) + 1) + "月";
			day = next.get(Calendar.DAY_OF_MONTH) + "日";
			// From 13:00 on, the default text names the next day at 9:00.
			hour = "9:00";
		}

		hourView.setViewAdapter(hourAdapter);
		monthView.addChangingListener(this);
		hourView.addChangingListener(this);
		monthView.setCurrentItem(0);
		hourView.setCurrentItem(0);
	}

	private void getDate() {// 初始化时间选择器
		// The full list of bookable hours, 9:00 to 17:00.
		for (int i = 0; i < hours.length; i++) {
			hoursList.add(hours[i]);
		}
		String[] weeks = new String[] { "周日", "周一", "周二", "周三", "周四", "周五",
				"周六" };
		// DAY_OF_WEEK runs from 1 for Sunday, so subtracting 1 matches the weeks array, which
		// starts with 周日.
		int curWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
		int curM = cal.get(Calendar.MONTH) + 1;
		int nowSize = getDaysOfMonth(cal.get(Calendar.YEAR), curM);
		// The month after 12 wraps to 1: 12 % 12 + 1 = 1.
		int nextSize = getDaysOfMonth(cal.get(Calendar.YEAR), curM % 12 + 1);
		int curD = cal.get(Calendar.DAY_OF_MONTH);
		// The days left in the current month, today included. On the 30th of a 31-day month this
		// gives 2, followed by every day of the next month.
		int sumDay = nowSize - curD + 1;
		hour = curHour + ":00";
		for (int k = 0; k < 2; k++) {
			if (k == 1) {
				sumDay = nextSize;
			}
			for (int i = 0; i < sumDay; i++) {
				int dayOfMonth;
				if (k == 0) {
					dayOfMonth = cal.get(Calendar.DAY_OF_MONTH) + i;
				} else {
					dayOfMonth = i + 1;
				}
				if (curWeek > 6) {
					curWeek = 0;
				}
				String weekDay = weeks[curWeek];
				// For k = 1 in month 12, (12 + 1 - 1) % 12 + 1 = 1, so the label reads "1月…". The
				// weekday keeps counting across both months.
				String res = (curM + k - 1) % 12 + 1 + "月" + dayOfMonth + "日" + "  " + weekDay;
				dates.add(res);
				curWeek = curWeek + 1;// 星期自增
			}
		}
		// Stored after the loops; initWheelView compares it with 13.
		tempHour = cal.get(Calendar.HOUR_OF_DAY);// 如果hour小于13则需要处理当天日期
	}

	/**
	 * Returns the length of a 1-based month. A value outside 1 to 12 falls back to 30.
	 */
	private int getDaysOfMonth(int year, int month) {
		int days = 30;
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			days = 31;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			days = 30;
			break;
		case 2:
			// Gregorian rule: a year divisible by 100 but not by 400 is not a leap year, so
			// February has 28 days.
			if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
				days = 29;
			} else {
				days = 28;
			}
			break;
		}
		return days;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		switch (wheel.getId()) {
		case R.id.item_month_view:
			// The whole date entry becomes month and day is cleared, so the label takes the "3月15日
			// 周五" form that the send step strips.
			month = dates.get(newValue);
			day = "";
			dateAdapter.setSelectCur(newValue);
			// curHour < 14 is the same test as tempHour < 13, so today's short list appears only
			// at the first date entry and only before 13:00.
			if (curHour < 14 && newValue == 0) {// 避免切换消失
				hourAdapter = new DateAndHourAdapter(this, tempHourList);
				hourView.setCurrentItem(0);
			} else {
				hourAdapter = new DateAndHourAdapter(this, hoursList);
				// Today's list can be longer before 05:00: keep the hour inside the nine.
				if (hourView.getCurrentItem() >= hoursList.size()) {
					hourView.setCurrentItem(0);
				}
			}
			hourView.setViewAdapter(hourAdapter);
			hourAdapter.setSelectCur(hourView.getCurrentItem());
			// Read after the adapter swap, so hour comes from the list that the wheel now shows.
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		List<PicInfo> list = adapter.getList();
		// The hint entry starts the part picker; any other entry opens the full-size viewer.
		if (list.get(position).isHint) {
			// The damaged part first (SelectPaintPosition), then its picture (case 6).
			Intent intent = new Intent(this, SelectPaintPosition.class);
			// Records the grid position of the tapped hint before the part picker starts.
			picIndex = position;
			startActivityForResult(intent, 6);
		} else {
			Intent intent = new Intent(this, LookBigImage.class);
			Bundle bundle = new Bundle();
			// The pictures still in the grid, so a grid position indexes the same picture.
			String[] imgs = new String[list.size() - (list.get(list.size() - 1).isHint ? 1 : 0)];
			for (int i = 0; i < imgs.length; i++) {
				imgs[i] = list.get(i).path;
			}
			bundle.putStringArray("imgs", imgs);
			// The grid position is passed as the start index; it matches because the path array
			// follows the grid order.
			bundle.putInt("_index", position);
			intent.putExtra("datas", bundle);
			startActivity(intent);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			ticketInfoEdit.setVisibility(View.VISIBLE);
		} else {
			ticketInfoEdit.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// Still polling when no fix with an address came in.
		if (mLocationClient != null) {
			// Still non-null only when no fix with an address came in; the listener sets it to
			// null after a good fix.
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back closes an open time popup first and leaves the screen only when no popup is
		// showing.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 获得文件字节
	 */
	public static byte[] getBytesFromFile(File file) throws IOException {
		InputStream is = new FileInputStream(file);
		long length = file.length();
		// A byte array is indexed by int, so a longer file cannot be held in one array.
		if (length > Integer.MAX_VALUE) {
			throw new IOException("File is to large " + file.getName());
		}
		byte[] bytes = new byte[(int) length];
		int offset = 0;
		int numRead = 0;
		// read can return fewer bytes than asked for, so the loop continues until the array is
		// full or the stream returns -1.
		while (offset < bytes.length
				&& (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
			offset += numRead;
		}
		// The stream ended before the size reported by file.length().
		if (offset < bytes.length) {
			throw new IOException("Could not completely read file "
					+ file.getName());
		}
		is.close();
		return bytes;
	}

	/**
	 * 实现定位回调
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// 接收位置的回调，这个函数中可以处理位置回调结果
			// 保存数据
			if (location != null) {
				String addressStr = location.getAddrStr();
				Log.i("打印", location.getStreet() + location.getStreetNumber());
				// Only a fix that carries an address is stored; other fixes are ignored, and
				// polling goes on.
				if (addressStr != null && !addressStr.equals("")) {
					Editor e = sp.edit();
					longitude = location.getLongitude();
					latitude = location.getLatitude();
					address = location.getAddrStr();
					street = location.getStreet();
					cityCode = location.getCityCode();
					// Saved under the keys that setDefaultText reads, so the next opening starts
					// with this location.
					e.putString("lonPoint", longitude + "");
					e.putString("latPoint", latitude + "");
					e.putString("address", address);
					e.putString("cityCode", cityCode);
					e.putString("street", street);
					e.commit();
					addressView.setText(addressStr);
					// Polling stops after the first usable fix. The client is set to null, so
					// onDestroy skips stopping it again.
					mLocationClient.stop();
					mLocationClient.unRegisterLocationListener(myListener);
					myListener = null;
					mLocationClient.stop();
					// 释放占用的内存
					mLocationClient = null;
				}
			}
		}
	}

}
