/*
 * Lists the user's past violation queries. When a login flag is stored, getPhoneData starts a
 * GetData thread that posts the phone number to the record service. Its JSON reply, or an empty
 * failure message, reaches handler on the main thread, which rebuilds arrayList and the adapter.
 * Tapping a row opens QueryResultUI with that record's plate, engine and frame data; its result
 * triggers refresh(), which clears the list and fetches again with the device id. The edit button
 * toggles the adapter's edit mode, and a close broadcast hides it again and shows the empty-data
 * image.
 */
package cn.dalvovo.repair.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import cn.dalvovo.adapter.RecordAdapter;
import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.RecordBean;
import cn.dalvovo.repair.util.PostDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tan.data.AbsUI;
import tan.view.listview.RefreshListView;

public class RecordUI extends AbsUI implements View.OnClickListener,
		RefreshListView.onLoadListener, AdapterView.OnItemClickListener {

	private RefreshListView record_list;
	private RecordAdapter adapter;

	private ImageView noData_img;

	private Button add_btn;
	private Button query_btn;
	private Button delete_btn;
	private HashMap<String, String> info;
	private Boolean isEditing = false;
	private List<RecordBean> arrayList;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The pull-to-refresh indicators are stopped before any check, so a failed request,
			// which arrives with arg1 0 and an empty body, still ends the refresh.
			record_list.stopRefresh();
			record_list.stopLoadMore();
			if (msg.obj.toString().trim().equals("") || msg.arg1 != 200) {
				return;
			}
			String json = msg.obj.toString();
			try {
				JSONObject reply = new JSONObject(json);
				reply.getInt("code");
				reply.getString("msg");
				JSONObject datas = reply.getJSONObject("datas");
				datas.getInt("total");
				JSONArray array = datas.getJSONArray("rows");
				// Each reply replaces arrayList and builds a new adapter rather than appending, so
				// a refresh shows only the latest rows.
				arrayList = new ArrayList<RecordBean>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject row = array.getJSONObject(i);
					String Id = row.getString("Id");
					String Title = row.getString("Title");
					String PlateNo = row.getString("PlateNo");
					String PlateType = row.getString("PlateType");
					String CityCode = row.getString("CityCode");
					String EngineNo = row.getString("EngineNo");
					String ClassNo = row.getString("ClassNo");
					String QType = row.getString("QType");
					String WzCount = row.getString("WzCount");
					String MoneyCount = row.getString("MoneyCount");
					String PointCount = row.getString("PointCount");
					String DeviceNo = row.getString("DeviceNo");
					String UserTel = row.getString("UserTel");
					String Ip = row.getString("Ip");
					String IpArea = row.getString("IpArea");
					String IpLocation = row.getString("IpLocation");
					String CreateTime = row.getString("CreateTime");
					RecordBean record = new RecordBean(Id, Title, PlateNo,
							PlateType, CityCode, EngineNo, ClassNo, QType,
							WzCount, MoneyCount, PointCount, DeviceNo, UserTel,
							Ip, IpArea, IpLocation, CreateTime);
					arrayList.add(record);
				}
				// The edit button and the empty-data image change here only when rows exist; an
				// empty reply leaves both as they were.
				if(arrayList.size()>0){
					add_btn.setVisibility(View.VISIBLE);
				}
				adapter = new RecordAdapter(arrayList, RecordUI.this);
				record_list.setAdapter(adapter);
				if (arrayList.size() != 0) {
					noData_img.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	private String tel;
	private String deviceId;

	public void initBtn() {
			add_btn.setVisibility(View.GONE);
	}

	@Override
	public int bindUILayout() {
		return R.layout.activity_record_ui;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		setTitle("查询记录");
		initView();
		getPhoneData();
		// The close receiver registered below is unregistered in onDestroy.
		add_btn.setOnClickListener(this);
		// 收到“close”广播时隐藏“编辑”按钮
		IntentFilter filter = new IntentFilter();
		filter.addAction("close");
		registerReceiver(closeReceiver, filter);
		record_list.setOnItemClickListener(this);
		record_list.setXListViewListener(this);
		// 设置支持刷新，不支持加载更多
		record_list.setPullLoadEnable(false);
		record_list.setFocusable(false);
	}

	public void initView() {
		record_list = (RefreshListView) findViewById(R.id.list);
		add_btn = (Button) findViewById(R.id.add_button);
		query_btn = (Button) findViewById(R.id.add_query_btn);
		noData_img = (ImageView) findViewById(R.id.noData_img);
		record_list.setPullLoadEnable(false);
		query_btn.setOnClickListener(this);
	}

	/**
	 * On first load deviceno is sent empty even though deviceId is read; only refresh() sends the
	 * device id. Without the isOk flag, no request is made and the list stays empty.
	 */
	private void getPhoneData() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		deviceId = tm.getDeviceId();
		SharedPreferences sp = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		boolean isLogin = sp.getBoolean("isOk", false);
		if (isLogin) {
			tel = sp.getString("phoneNum", null);
			new Thread(new GetData("", tel)).start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_button:
			// The button label doubles as the mode state: 编辑 enters edit mode and becomes 取消, and
			// 取消 switches back.
			if (add_btn.getText().toString().equals("编辑")) {
				add_btn.setText("取消");
				adapter.enterEditMode();
				adapter.notifyDataSetChanged();
				isEditing = true;

			} else {
				add_btn.setText("编辑");
				adapter.exitEditMode();
				adapter.notifyDataSetChanged();
				isEditing = false;
			}
			break;
		case R.id.add_query_btn:
			 Intent intent=new Intent(RecordUI.this,IllegalQueryUI.class);
			 startActivity(intent);
			break;
		default:
			break;
		}

	}

	// 列表清空后隐藏“编辑”按钮并显示无数据图片
	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("close")) {
				add_btn.setVisibility(View.GONE);
				noData_img.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions run one ahead of arrayList indices, so position 1 maps to the first
		// record. A non-blank engine or frame number sets the matching flag, which QueryResultUI
		// turns into its query type.
		int isEng=0;
		int isFram=0;
		if(arrayList.get(position - 1).EngineNo!=null&&!arrayList.get(position - 1).EngineNo.trim().equals("")){
			isEng=1;
		}
		if(arrayList.get(position - 1).ClassNo!=null&&!arrayList.get(position - 1).ClassNo.trim().equals("")){
			isFram=1;
		}
		Intent intent = new Intent(this, QueryResultUI.class);		
		String proNum = arrayList.get(position - 1).PlateNo;
		// The first character of the plate is passed as the province prefix and the rest as the
		// number; a plate A12345 gives pro A and carNum 12345.
		String pro = proNum.substring(0, 1);
		String carNum = proNum.substring(1);
		intent.putExtra("pro", pro);
		intent.putExtra("carNum", carNum);
		String engineNo = arrayList.get(position - 1).EngineNo;
		intent.putExtra("enginNum", engineNo);
		String classNo = arrayList.get(position - 1).ClassNo;
		intent.putExtra("framNum", classNo);
		String cityCode = arrayList.get(position - 1).CityCode;
		intent.putExtra("city_code2", cityCode);
		intent.putExtra("isFram", isFram);
		intent.putExtra("isEng", isEng);
		startActivityForResult(intent, 110);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// QueryResultUI sets RESULT_OK when it builds its view, so coming back from a record
		// opened here reloads the list.
		if (requestCode == 110) {
			switch (resultCode) {
			case RESULT_OK:
				refresh();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Background request for service number 10096 with the device and phone; it sends handler one
	 * message whether or not a reply came back.
	 */
	class GetData implements Runnable {
		public String deviceno = "";
		public String usertel = "";

		public GetData(String deviceno, String usertel) {
			this.deviceno = deviceno;
			this.usertel = usertel;
		}

		@Override
		public void run() {
			HashMap<String, String> parmas = new HashMap<String, String>();
			PostDate postDate = new PostDate(getResources().getString(
					R.string.public_record_rul), RecordUI.this);
			parmas.put("no", "10096");
			parmas.put("deviceno", deviceno);
			parmas.put("usertel", usertel);
			String json = postDate.dopost(parmas);
			if (json != null) {
				Message msg = Message.obtain();
				msg.arg1 = 200;
				msg.obj = json;
				handler.sendMessage(msg);
			} else {
				// 请求失败：同样通知界面，收起刷新
				handler.sendMessage(handler.obtainMessage(0, ""));
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(closeReceiver);
	}

	@Override
	public void refresh() {
		// arrayList and adapter are set together in handler, so a non-null list means there is an
		// adapter to notify.
		if (arrayList != null) {
			arrayList.clear();
			adapter.notifyDataSetChanged();
		}
		if (deviceId != null) {
			new Thread(new GetData(deviceId, tel)).start();
		} else {
			new Thread(new GetData("", tel)).start();
		}
	}

	/**
	 * Empty because loading more is turned off with setPullLoadEnable(false).
	 */
	@Override
	public void next() {
	}

}
