/*
 * Shows a city picker: the full city list is fetched once, sorted by first letter and shown with
 * letter headers, while a location client tries to find the device's city and shows it on the
 * first row. Building the adapter fills alphaIndexer and sections from the sorted list. The letter
 * bar and a floating overlay window use them to jump to a letter group and flash its letter for
 * 500 ms. Tapping a city returns its name as "cityName", records in the "userInfo" preferences
 * that a city was chosen, and closes the screen. The overlay window and any location client still
 * held are released in onDestroy.
 */
package cn.dalvovo.repair.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.CityInfo;
import cn.dalvovo.repair.util.Holder;
import cn.dalvovo.repair.util.ImageTools;
import cn.dalvovo.repair.view.SelectLetterListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import tan.data.AbsLUI;
import tan.data.NetRequest;
import tan.data.api.Api;
import tan.view.listview.RefreshListView;

/**
 * 
 * 选择城市
 */
public class SelectCityUI extends AbsLUI<CityInfo> implements
	AdapterView.OnItemClickListener, View.OnClickListener {
	private static final int GET_BRAND = 10001;

	/**
	 * Rebuilt by each new ListAdapter; each group letter maps to the index of its first city in
	 * the sorted list, e.g. {"A"=0, "B"=2}.
	 */
	private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();// 存放存在的汉语拼音首字母和与之对应的列表位置

	private SelectLetterListView rightView;// 字母导航
	private TextView overlay;// 对话框首字母textview

	/**
	 * Sized to the list, but only the first index of each letter group holds that letter and the
	 * rest stay null, so it is read only at positions taken from alphaIndexer.
	 */
	private String[] sections;// 存放存在的汉语拼音首字母
	/**
	 * Created with the activity, so the overlay-hiding runnable is posted to and run on the main
	 * thread.
	 */
	private Handler handler = new Handler();

	private ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	private RefreshListView listView;
	private ListAdapter adapter;
	private LocationClient mLocationClient;
	private MyLocationListener myListener = new MyLocationListener();
	/**
	 * Holder of whichever row getView bound last; the location listener writes through it before
	 * redrawing the list.
	 */
	private ListAdapter.TopViewHolder topViewHolder;
	/**
	 * 1 marks a first load or a refresh, which makes loadOk build a new adapter instead of
	 * appending.
	 */
	private int page = 1;
	/**
	 * Empty until a location with a city arrives; every row gets this text but only row 0 shows
	 * it.
	 */
	private String cityStr = "";

	@Override
	public int bindUILayout() {
		return R.layout.activity_list_select_layout;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		super.bindUIView(savedInstanceState);
		// The client must exist before setBDInfo configures it and before start is called.
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		setBDInfo();
		mLocationClient.start();
		initView();
		requestNetwork(1, 20);
	}

	@Override
	public void requestNetwork(int page, int size) {
		this.page = page;
		// Neither page nor size is sent, so the same full city list is asked for each time and
		// this screen is the callback.
		Api.get(NetRequest.class).getCity(this);
	}

	@Override
	public int newItemView(int position) {
		return R.layout.select_car_brand_list_item;
	}

	@Override
	public void bindItemValue(Holder holder, CityInfo item) {

	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.public_title);
		title.setText("选择城市");

		TextView backView = (TextView) findViewById(R.id.main_position);
		backView.setOnClickListener(this);
		backView.setText("");
		backView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.public_left_ico, 0, 0, 0);

		options = new ImageTools().getImgOptions(10,
				R.drawable.ic_launcher, R.drawable.ic_launcher,
				R.drawable.ic_launcher);
		rightView = (SelectLetterListView) findViewById(R.id.MyLetterListView01);
		listView = (RefreshListView) findViewById(R.id.list);
		rightView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		listView.setOnScrollListener(new ListScrollListener());
		listView.setOnItemClickListener(this);

		initOverlay();

	}

	private void initOverlay() {
		// Inflated without a parent so it can be added as a window of its own.
		overlay = (TextView) LayoutInflater.from(this).inflate(
				R.layout.select_list_item_overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		// A separate application window that cannot take touches or focus, so the list and letter
		// bar under it keep receiving input while the letter shows.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// The view stays attached to the window manager after this, so onDestroy has to remove it.
		windowManager.addView(overlay, lp);

		// Both letter listeners post this with a 500 ms delay to hide the letter again.
		overlayThread = new Runnable() {
			@Override
			public void run() {
				overlay.setVisibility(View.INVISIBLE);
			}
		};
	}

	/**
	 * Orders cities by the group letter getAlpha gives for firstChar ("#" for an empty or null
	 * one), the one the index and the row headers use. Collections.sort is stable, so cities with
	 * the same letter keep the order they arrived in.
	 */
	Comparator comparator = new Comparator<CityInfo>() {
		@Override
		public int compare(CityInfo lhs, CityInfo rhs) {
			String alpha1 = getAlpha(lhs.firstChar);
			String alpha2 = getAlpha(rhs.firstChar);
			int result = alpha1.compareTo(alpha2);
			if (result == 0) {
				result = alpha1.compareTo(alpha2);
			}
			return result;
		}
	};

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				cityStr = location.getCity();
				if (cityStr != null && !cityStr.equals("")) {
					// Stopping here ends the 5000 ms repeat after the first fix that has a city; a
					// name without a trailing "市" leaves the client and listener registered until
					// onDestroy.
					mLocationClient.stop();
					// A trailing "市" is stripped, so "北京市" becomes "北京". The listener is released
					// and the client dropped in this branch, otherwise at onDestroy.
					if(cityStr.substring(cityStr.length()-1, cityStr.length()).equals("市")){
						cityStr = cityStr.substring(0, cityStr.length()-1);
						// 移除位置监听函数
						mLocationClient.unRegisterLocationListener(myListener); 
						myListener = null;
						mLocationClient.stop();
						mLocationClient = null;
						if (topViewHolder != null) {
							// Only the last bound row's label is set here; notifyDataSetChanged
							// then redraws every row, and getView copies cityStr onto row 0.
							topViewHolder.curView.setText(cityStr);
							adapter.notifyDataSetChanged();
						}
					}

				}
			}
		}
	}

	@Override
	public void loadOk(List<CityInfo> list) {
		if (page == 1) {
			// sorted before the adapter indexes its letters
			Collections.sort(list, comparator);
			// 使用自定义的Adapter
			adapter = new ListAdapter(this, list, 1);
			listView.setAdapter(adapter);
		} else {
			adapter.getList().addAll(list);
			adapter.notifyDataSetChanged();
		}
		Collections.sort(adapter.getList(), comparator);
		// All cities arrive in one reply, whatever the page, so loading more is turned off.
		getListView().setPullLoadEnable(false);

	}

	private class LetterListViewListener implements
			SelectLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(String s) {
			// Letters that start no group are absent from alphaIndexer, so touching them does
			// nothing.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				// the list's rows start after its header
				listView.setSelection(position + listView.getHeaderViewsCount());
				// position is the start of that letter's group, so sections[position] is the
				// touched letter itself.
				overlay.setText(sections[position]);
				overlay.setVisibility(View.VISIBLE);
				// Dropping the pending hide restarts the 500 ms, so the letter stays up while the
				// finger moves across letters.
				handler.removeCallbacks(overlayThread);
				// 延迟后执行，让overlay为不可见
				handler.postDelayed(overlayThread, 500);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Adapter positions count the list's header row, so row 1 maps to the first city at index
		// 0.
		CityInfo info = adapter.getList().get(position - 1);
		Intent intent = new Intent();
		intent.putExtra("cityName", info.name);
		setResult(RESULT_OK, intent);

		// 标记用户选择过城市
		SharedPreferences sp = getSharedPreferences("userInfo",
				MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		e.putBoolean("isSelect", true);
		// commit writes synchronously, so the flag is saved before finish closes the screen.
		e.commit();

		finish();
	}

	/**
	 * ListView的滚动监听器,滚动时控制overlay view的显示和隐藏
	 */
	private class ListScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			try {
				int key = firstVisibleItem;
				if (alphaIndexer.get(key) != null) {
					int position = alphaIndexer.get(key);
					listView.setSelection(position);
					overlay.setText(sections[position]);
					overlay.setVisibility(View.VISIBLE);
					handler.removeCallbacks(overlayThread);
					// 延迟后执行，让overlay为不可见
					handler.postDelayed(overlayThread, 500);
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}

	/**
	 * Hides the overlay; it is assigned in initOverlay, so both letter listeners rely on initView
	 * having run first.
	 */
	private Runnable overlayThread; // 显示首字母对话框

	/**
	 * 获取首字母，英文字母返回对应大写，"-"返回&，其他一律返回#
	 */
	private String getAlpha(String str) {
		String result = "";
		if ("-".equals(str)) {
			result = "&";
		} else if (str == null || str.trim().length() == 0) {
			result = "#";
		} else {
			// For example " beijing" trims to "beijing" and gives "B", while a first character
			// outside A–Z fails the pattern and gives "#".
			char c = str.trim().substring(0, 1).charAt(0);
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");// 正则表达式，判断首字母是否是英文字母
			if (pattern.matcher(c + "").matches()) {
				result = (c + "").toUpperCase();
			} else {
				result = "#";
			}
		}
		return result;
	}

	/**
	 * Builds the letter index for the outer screen when created, then draws each city row, showing
	 * a letter header only on the first row of each letter group.
	 */
	public class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<CityInfo> list;
		private int flag = 0;

		public ListAdapter(Context context, List<CityInfo> list, int flag) {
			inflater = LayoutInflater.from(context);
			this.list = list;
			this.flag = flag;
			// Replaces the outer screen's index and sections, so the letter bar follows the newest
			// adapter.
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list.size()];

			for (int i = 0; i < list.size(); i++) { // 将ListView中要显示的item的首字母maping到一个HashMap<String,
													// Integer>里面
				String currentStr = getAlpha(list.get(i).firstChar);
				// Row 0 compares with " ", which getAlpha never returns, so the first city always
				// opens a group.
				String previewStr = (i - 1) >= 0 ? getAlpha(list.get(i - 1).firstChar)
						: " ";
				// For letters A, A, B this stores A=0 and B=2 and fills sections[0] and
				// sections[2]; on an unsorted list a letter in two runs would keep only its later
				// start.
				if (!previewStr.equals(currentStr)) {
					String name = getAlpha(list.get(i).firstChar);
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public List<CityInfo> getList() {
			return list;
		}

		@Override
		public int getItemViewType(int position) {
			int type = 0;
			if (position == 0) {
				type = 1;
			}
			return type;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A fresh holder goes into the outer topViewHolder as well as the view's tag;
				// reused views give theirs back through getTag.
				topViewHolder = new TopViewHolder();
				convertView = inflater.inflate(R.layout.list_item_city, null);
				topViewHolder.alpha = (TextView) convertView
						.findViewById(R.id.city_alpha);
				topViewHolder.name = (TextView) convertView
						.findViewById(R.id.city_name);
				topViewHolder.curView = (TextView) convertView
						.findViewById(R.id.city_cur_name);
				// loadOk passes flag 1, so names use 18sp and the header starts hidden until the
				// letter check below decides.
				if (flag != 0) {
					topViewHolder.name.setTextSize(18);
					topViewHolder.alpha.setVisibility(View.GONE);
				}
				convertView.setTag(topViewHolder);
			} else {
				topViewHolder = (TopViewHolder) convertView.getTag();
			}
			// Row 0 shows the current-city label and the other rows hide it.
			if (position != 0) {
				topViewHolder.curView.setVisibility(View.GONE);
			} else {
				topViewHolder.curView.setVisibility(View.VISIBLE);
			}
			topViewHolder.curView.setText(cityStr);
			topViewHolder.name.setText(list.get(position).name);
			// The raw firstChar shown here is replaced by the group letter on header rows and
			// hidden on all others.
			topViewHolder.alpha.setText(list.get(position).firstChar);
			// 获取字母
			String currentStr = getAlpha(list.get(position).firstChar);
			String previewStr = (position - 1) >= 0 ? getAlpha(list.get(
					position - 1).firstChar) : " ";
			// Rows with firstChar "b" then "B" both map to "B", so the second row hides its
			// header.
			if (!previewStr.equals(currentStr)) {
				topViewHolder.alpha.setVisibility(View.VISIBLE);
				topViewHolder.alpha.setText(currentStr);
			} else {
				topViewHolder.alpha.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class TopViewHolder {
			TextView alpha;
			TextView name;
			TextView curView;
			ImageView imageview;
		}
	}

	@Override
	public void loadFailed() {
	}

	@Override
	public void onClick(View v) {
		// Only the back view is handled; any other id falls through.
		switch (v.getId()) {
		case R.id.main_position:
			finish();
			break;
		}
	}

	@Override
	public void refresh() {
		// Resetting page first makes the following loadOk build a fresh sorted adapter and letter
		// index.
		page = 1;
		super.refresh();
	}

	/**
	 * The overlay window goes with the screen, and so does the location client while it still
	 * waits for a city.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
	}

	/**
	 * Must run after the client is created and before start: asks for high-accuracy fixes in
	 * bd09ll coordinates with address details, so getCity can give a name, repeated every 5000 ms
	 * until the listener stops the client.
	 */
	public void setBDInfo() {
		LocationClientOption option = new LocationClientOption();

		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式

		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度

		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms

		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息

		option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向

		mLocationClient.setLocOption(option);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// When a screen started with GET_BRAND returns RESULT_OK, this screen closes too, passing
		// RESULT_OK on without extras.
		case GET_BRAND:
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}

			break;

		default:
			break;
		}
	}
}
