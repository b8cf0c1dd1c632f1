/*
 * Lists the signed-in user's glass-water coupon codes, redeems a typed code, shows a
 * remaining-count figure and opens a share dialog. bindUIView loads the "userInfo" preferences and
 * then calls initView. initView starts GetCount, whose JSON reply reaches handler and fills
 * countView, and requests the code list only if the "isOk" flag is set. The activity itself is the
 * callback for the code list, and success rebuilds the list. A redemption is answered by
 * redeemCallback, which reloads that same list, while the login round trip comes back through
 * onActivityResult.
 */
package cn.dalvovo.repair.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.adapter.GetAwardAdapter;
import cn.dalvovo.repair.bean.CodeInfo;
import cn.dalvovo.repair.util.NetUtils;
import cn.dalvovo.repair.util.NetUtils.OnJsonDown;
import cn.dalvovo.repair.util.PostDate;
import cn.dalvovo.repair.view.ListViewForScrollView;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tan.data.Abs;
import tan.data.AbsUI;
import tan.data.NetRequest;
import tan.data.api.Api;

public class GetGlassWaterUI extends AbsUI implements OnClickListener, Callback<Abs<List<CodeInfo>>> {

	private ListViewForScrollView listView;
	private EditText codeView;
	private TextView cardNumView;
	private TextView okView;
	private GetAwardAdapter adapter;
	private TextView haveView, couponUnitView;
	private TextView countView;
	private TextView shareView;

	@Override
	public int bindUILayout() {
		return R.layout.activity_receive_water;
	}

	/**
	 * Holds the "userInfo" preferences: "isOk" decides whether the user counts as logged in and
	 * "phoneNum" identifies them in every request.
	 */
	private SharedPreferences sp;

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		setTitle("兑换奖品");
		// Must be assigned before initView runs, because initView reads sp straight away.
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);

		initView();// 初始化控件
	}

	/**
	 * 初始化控件，获取网络数据
	 */
	private void initView() {
		listView = (ListViewForScrollView) findViewById(R.id.receive_water_list);
		codeView = (EditText) findViewById(R.id.receive_water_input);
		cardNumView = (TextView) findViewById(R.id.receive_water_card_num);
		okView = (TextView) findViewById(R.id.receive_water_btn);
		shareView = (TextView) findViewById(R.id.getGlassWater_share);
		shareView.setOnClickListener(this);
		okView.setOnClickListener(this);
		haveView = (TextView) findViewById(R.id.receive_water_have_txt1);
		couponUnitView = (TextView) findViewById(R.id.receive_water_have_txt3);

		countView = (TextView) findViewById(R.id.receive_water_surplus2);
		// The count is fetched on a separate thread, and the answer only comes back through
		// handler as a message with what 200.
		new Thread(new GetCount()).start();

		// When the user is not logged in, the list stays empty and the button becomes a login
		// prompt until onActivityResult loads it.
		if (!sp.getBoolean("isOk", false)) {
			okView.setText("请先登录");
		} else {
			// The same argument list is sent again from onActivityResult and redeemCallback, so
			// the three calls must be changed together.
			Api.get(NetRequest.class).getAwardCode(sp.getString("phoneNum", ""),
					1, 10, -1, 1007, this);
			okView.setText("兑换");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.receive_water_btn:
			// Request code 1 is the one onActivityResult checks for after LoginUI returns.
			if (!sp.getBoolean("isOk", false)) {
				Intent loginIntent = new Intent(GetGlassWaterUI.this, LoginUI.class);
				loginIntent.putExtra("login", 1);
				startActivityForResult(loginIntent, 1);
			} else {
				// Input is trimmed, so a code made only of spaces is treated as empty.
				String code = codeView.getText().toString().trim();
				if (code.equals("")) {
					showMsg("请输入领取码");
				} else {
					// The result goes to redeemCallback, not to this activity's success method.
					Api.get(NetRequest.class).code2Goods(
							sp.getString("phoneNum", ""), code, redeemCallback);
				}
			}
			break;
		// Share text comes from the server at public_award_share_url; if the request fails, error
		// still opens the dialog with fixed text and links.
		case R.id.getGlassWater_share:
			// 调用网络，分享数据
			NetUtils.loadJson(GetGlassWaterUI.this,
					getResources().getString(R.string.public_award_share_url),
					new OnJsonDown() {

						@Override
						public void ok(String json) {
							try {
								// The values of code, msg, jjzprice and yunfei are discarded.
								// getString still throws JSONException when a key is absent, so a
								// reply missing any of them only prints a stack trace and shows no
								// share dialog.
								JSONObject object = new JSONObject(json);
								object.getString("code");
								object.getString("msg");
								JSONObject datas = object
										.getJSONObject("datas");
								// 价格
								datas.getString("jjzprice");
								// 运费
								datas.getString("yunfei");

								// 分享的信息
								String glasssharetitle = datas
										.getString("glasssharetitle");
								String glasssharehref = datas
										.getString("glasssharehref");
								String glassshareimg = datas
										.getString("glassshareimg");
								String glasssharedec = datas
										.getString("glasssharedec");
								// The SDK is initialised right before each OnekeyShare is built,
								// on both the success path and the error path.
								ShareSDK.initSDK(GetGlassWaterUI.this);
								OnekeyShare oks = new OnekeyShare();

								oks.setTitle(glasssharetitle);
								oks.setTitleUrl(glasssharehref);
								oks.setText(glasssharedec);
								oks.setUrl(glasssharehref);
								oks.setImageUrl(glassshareimg);
								oks.setSite(getString(R.string.app_name));
								oks.setSiteUrl(glasssharehref);
								oks.show(GetGlassWaterUI.this);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void error(String error) {
							Toast.makeText(GetGlassWaterUI.this, "网络请求失败!",
									Toast.LENGTH_LONG).show();
							ShareSDK.initSDK(GetGlassWaterUI.this);
							OnekeyShare oks = new OnekeyShare();
							oks.setTitle("快来领玻璃水，晚了就没了...");
							oks.setTitleUrl("http://m.carfix.example/activity/");
							oks.setText("汽车帮:免费领取玻璃水 http://m.carfix.example/activity/");
							oks.setUrl("http://m.carfix.example/activity/");
							oks.setImageUrl("http://api.carfix.example/images/free_glass.png");
							oks.setSite(getString(R.string.app_name));
							oks.setSiteUrl("http://m.carfix.example/activity/");
							oks.show(GetGlassWaterUI.this);
						}
					});
			break;
		default:
			break;
		}
	}

	@Override
	public void failure(RetrofitError error) {
		// A failed list request is only logged, and the list on screen is left as it was.
		Log.d("失败", error.getMessage());
	}

	@Override
	public void success(Abs<List<CodeInfo>> data, Response response) {
		// A reply that is unsuccessful or has null data is ignored, so the previous list and
		// labels stay.
		if (data.isSuccess() && data.getData() != null) {
			// 刷新listView
			adapter = new GetAwardAdapter(this, data.getData());
			listView.setAdapter(adapter);

			// For example, 3 codes show "3" with both unit labels visible, while 0 codes replace
			// the number with a message and hide those labels.
			cardNumView.setText(data.getData().size() + "");
			if (data.getData().size() == 0) {
				cardNumView.setText("您还没有玻璃水券哦");
				haveView.setVisibility(View.GONE);
				couponUnitView.setVisibility(View.GONE);
			} else {
				haveView.setVisibility(View.VISIBLE);
				couponUnitView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; the login state is re-read from preferences, so a cancelled
		// login changes nothing.
		if (requestCode == 1) {
			if (sp.getBoolean("isOk", false)) {
				okView.setText("兑换");
				Api.get(NetRequest.class).getAwardCode(
						sp.getString("phoneNum", ""), 1, 10, -1, 1007, this);
			}
		}
	}

	/**
	 * Posts no=10102 to public_record_rul through PostDate and forwards any non-null reply to
	 * handler; a null reply leaves the count text untouched.
	 */
	class GetCount implements Runnable {

		@Override
		public void run() {
			PostDate pd = new PostDate(
					getResources().getString(R.string.public_record_rul),
					GetGlassWaterUI.this);
			Map<String, String> params = new HashMap<String, String>();
			params.put("no", "10102");
			String json = pd.dopost(params);
			if (json != null) {
				Message msg = Message.obtain();
				msg.obj = json;
				msg.what = 200;
				handler.sendMessage(msg);
			}
		}

	}

	/**
	 * Created while the activity is constructed, so messages are handled on that thread's looper,
	 * where countView can be updated.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 200:
				try {
					String json = msg.obj.toString();
					// A blank reply is skipped, and optString yields "" when "datas" is missing.
					if (!json.trim().equals("")) {
						JSONObject reply = new JSONObject(json);
						countView.setText(reply.optString("datas"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Kept apart from the activity's own Callback because the redemption reply is a plain Abs with
	 * no list; its message is shown whether or not it succeeded.
	 */
	Callback redeemCallback = new Callback<Abs>() {

		@Override
		public void success(Abs abs, Response response) {
			showMsg(abs.getMsg());

			if (abs.isSuccess()) {
				// After a successful redemption the input is cleared and the list is requested
				// again, so the activity's success redraws it.
				codeView.setText("");
				// 刷新listView
				Api.get(NetRequest.class).getAwardCode(
						sp.getString("phoneNum", ""), 1, 10, -1, 1007,
						GetGlassWaterUI.this);
			}
		}

		@Override
		public void failure(RetrofitError error) {

		}
	};

}
