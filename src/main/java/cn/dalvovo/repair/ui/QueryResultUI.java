/*
 * Shows the traffic-violation results for one vehicle. query() reads the plate, engine and frame
 * numbers from the launching intent, picks a query type, and starts a GetData thread that posts
 * them to the record service. GetData hands the raw JSON to handler in a Message with arg1 set to
 * 200. handler, running on the main thread, parses the rows into QueryBean objects, writes a
 * summary line and fills the list. The summary and error views must be found before any reply
 * arrives, so bindUIView calls initView() before query().
 */
package cn.dalvovo.repair.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dalvovo.adapter.ResultAdapter;
import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.QueryBean;
import cn.dalvovo.repair.util.PostDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tan.data.AbsUI;

public class QueryResultUI extends AbsUI {
	private TextView summaryView,error;
	private TextView result_text2;
	private TextView place_text7;
	private TextView time_text5;
	private TextView des_text8;
	private TextView handled_text3;
	private LinearLayout result_layout2;
	private ListView list;
	private String tel;
	private ArrayList<QueryBean> arrayList;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A blank body or any arg1 other than 200 means there is no usable reply, and the
			// screen is left as it is.
			if (msg.obj.toString().trim().equals("") || msg.arg1 != 200) {
				return;
			}
			String json = msg.obj.toString();
			try {
				JSONObject reply = new JSONObject(json);
				int resultCode = reply.getInt("code");
				String message = reply.getString("msg");
				// A code of 0 shows the server's msg in place of the summary. Parsing still goes
				// on below and ends in the catch if datas or its fields are absent.
				if(resultCode==0){
					summaryView.setVisibility(View.GONE);
					error.setVisibility(View.VISIBLE);
					error.setText(message);				
				} else {
					summaryView.setVisibility(View.VISIBLE);
					error.setVisibility(View.GONE);
				}
				JSONObject datas = reply.getJSONObject("datas");
				JSONObject rows = datas.getJSONObject("rows");
				rows.getString("province");
				rows.getString("city");
				rows.getString("hphm");
				JSONArray array = rows.getJSONArray("lists");
				arrayList = new ArrayList<QueryBean>();
				for ( int i = 0; i < array.length(); i++) {
					JSONObject row = array.getJSONObject(i);
					String date = row.getString("date");
					String area = row.getString("area");
					String act = row.getString("act");
					int code = row.getInt("code");
					int fen = row.getInt("fen");
					int money = row.getInt("money");
					int handled = row.getInt("handled");
					QueryBean queryBean = new QueryBean(date, area, act, code,
							fen, money, handled);
					arrayList.add(queryBean);
				}		
				// Totals points and fines over all rows; for example, two rows with fen 3 and 6
				// and money 200 and 100 give 9 points and 300 in the summary.
				int fen=0;
				int money=0;
				for(int i=0;i<arrayList.size();i++){
					fen+=arrayList.get(i).fen;
					money+=arrayList.get(i).money;
				}
				summaryView.setText("共有 "+arrayList.size()+" 次违章 记分 "+fen+" 分,共计 "+money+" 元");
				ResultAdapter adapter=new ResultAdapter(arrayList,QueryResultUI.this);
				list.setAdapter(adapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	};

	@Override
	public int bindUILayout() {
		return R.layout.queryresult_list;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		initView();
		// RESULT_OK is set up front so that the caller's onActivityResult sees it whenever this
		// screen closes; RecordUI refreshes its record list on it.
		setResult(RESULT_OK);
		list = (ListView) findViewById(R.id.qureyresult_list);
		query();
	}

	private void query() {
		String carNum = getIntent().getStringExtra("carNum");
		String enginNum = getIntent().getStringExtra("enginNum");
		String framNum = getIntent().getStringExtra("framNum");
		String pro = getIntent().getStringExtra("pro");
		String city_code = getIntent().getStringExtra("city_code2");
		String dpro = getIntent().getStringExtra("dpro");
		int isFram = getIntent().getIntExtra("isFram", 0);
		int isEng = getIntent().getIntExtra("isEng", 0);

		// 获取设备Id和usertel
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		// 获取用户信息
		SharedPreferences sp = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// A logged-in user is identified by the stored phone number; otherwise usertel is sent as
		// an empty string.
		boolean isLogin=sp.getBoolean("isOk", false);
		if(isLogin){
			tel=sp.getString("phoneNum", null);
		}else{
			tel="";
		}
		
		if (pro != null && !pro.trim().equals("")) {
			setTitle(pro + carNum);
		} else {
			setTitle(dpro + carNum);
		}

		// With a province prefix, the qtype follows which identifiers the caller flagged: engine
		// only gives 0, frame only gives 1, and both give 2. If neither flag is 1, no request is
		// started. Without a prefix, dpro is used with city code BJ and qtype 0.
		if (pro != null && !pro.trim().equals("")) {
			if (carNum != null && isFram == 0 && isEng == 1) {
				new Thread(new GetData(pro + carNum, enginNum, city_code, "",
						"0", deviceId, tel)).start();
			}
			if (carNum != null && isEng == 0 && isFram == 1) {
				new Thread(new GetData(pro + carNum, "", city_code, framNum,
						"1", deviceId, tel)).start();
			}
			if (carNum != null && isFram == 1&& isEng==1) {
				new Thread(new GetData(pro + carNum, enginNum, city_code,
						framNum, "2", deviceId, tel)).start();
			}
		} else {
			new Thread(new GetData(dpro + carNum, enginNum, "BJ", "", "0",
					deviceId, tel)).start();
		}

	}

	private void initView() {
		summaryView = (TextView) findViewById(R.id.query_result_text1);
		error=(TextView)findViewById(R.id.error_text);
	}

	/**
	 * Background request for one vehicle; its fields become the POST parameters of service number
	 * 10093.
	 */
	class GetData implements Runnable {
		String cardNum = "";
		String machineNo = "";
		String cityCode = "";
		String frameNum = "";
		String qType = "";
		String deviceId = "";
		String tel = "";

		public GetData(String carNum, String machineNo, String cityCode,
				String frameNum, String qType, String deviceId, String tel) {
			this.cardNum = carNum;
			this.machineNo = machineNo;
			this.cityCode = cityCode;
			this.frameNum = frameNum;
			this.qType = qType;
			this.deviceId = deviceId;
			this.tel = tel;
		}

		@Override
		public void run() {
			Map<String, String> parmas = new HashMap<String, String>();
			PostDate pd = new PostDate(getResources().getString(
					R.string.public_record_rul), QueryResultUI.this);
			parmas.put("no", "10093");
			parmas.put("plateno", cardNum);
			parmas.put("engineno", machineNo);
			parmas.put("classno", frameNum);
			parmas.put("deviceno", deviceId);
			parmas.put("usertel", tel);
			parmas.put("citycode", cityCode);
			parmas.put("qtype", qType);
			String jsons = pd.dopost(parmas);
			// A null response sends no message, so handler never runs and the list stays empty.
			if (jsons != null) {
				Message msg = Message.obtain();
				msg.arg1 = 200;
				msg.obj = jsons;
				handler.sendMessage(msg);
			}
		}
	}
}
