/*
 * Shows the waiting screen while an order is pushed to repair shops, with a spinning image, a
 * floating keyword view and a one-second countdown. bindUIView reads the order number from the
 * intent, sends the "refershKeepItem" broadcast, wires the buttons, and starts both the countdown
 * and the animation. When the countdown runs out, updateTime asks the server for store prices,
 * using this activity as the Retrofit callback. A successful reply shows the shop count and hands
 * the order to UpkeepFactoryPriceUI. onDestroy removes any pending countdown tick.
 */
package cn.dalvovo.repair.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.FactoryInfo;
import cn.dalvovo.repair.view.KeywordsFlow;
import cn.dalvovo.repair.view.MyTimer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tan.data.Abs;
import tan.data.AbsUI;
import tan.data.NetRequest;
import tan.data.api.Api;

/**
 * 推送中
 *
 */
public class SendingUI extends AbsUI implements View.OnClickListener, Callback<Abs<List<FactoryInfo>>> {

	private ImageView zoneView;
	private RelativeLayout loadingLayout;
	private TextView back;
	private KeywordsFlow keywordsFlow;
	public ArrayList<HashMap<String, String>> keywords = new ArrayList<>();
	/**
	 * Page number for feedKeywordsFlow, which reads five entries per page starting at index
	 * (keywordsIndex - 1) * 5.
	 */
	private int keywordsIndex = 1;
	private int FLING_MIN_DISTANCE = 50;
	/**
	 * Cleared in onPause, onStop and onDestroy, and set again in onRestart; begin feeds the
	 * keyword view only while it is true.
	 */
	private boolean delayedState = true;
	private MyTimer myTimer;
	private RotateAnimation animation;
	/**
	 * Seconds left before the price request. Starting from 4, the ticks at 1, 2 and 3 seconds
	 * repost themselves, and the tick at 4 seconds brings it to 0 and sends the request.
	 */
	private int time = 4;
	private Button restart;
	private SharedPreferences sp;
	private Runnable updateIco = new Runnable() {

		@Override
		public void run() {
		}
	};
	private Runnable updateTime = new Runnable() {

		@Override
		public void run() {
			time--;
			if (time < 1) {
				// Takes the phone number and order number from the "userInfo" preferences rather
				// than from the order field, passes the sort string "p.Distance asc", and delivers
				// the reply to success or failure.
				Api.get(NetRequest.class).getStorePrice(sp.getString("phoneNum", ""), sp.getString("orderNo", ""), 1, 10, "p.Distance asc", SendingUI.this);
			} else {
				handler.postDelayed(updateTime, 1000);
			}
		}
	};

	/**
	 * Built while the activity is constructed on the main thread, so both runnables run there and
	 * may touch views.
	 */
	private Handler handler = new Handler();
	private String order = "";

	public SendingUI() {
	}

	public void begin() {
		if (delayedState) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("1", "1");
			map.put("1", "1");
			ArrayList<HashMap<String, String>> list = new ArrayList<>();
			// Both list slots refer to the same map, so two identical keywords are fed.
			for (int i = 0; i < 2; i++) {
				list.add(map);
			}
			feedKeywordsFlow(keywordsFlow, list);
			keywordsFlow.go2Show(2);
			handler.postDelayed(updateIco, 1500);

		}
	}


	/**
	 * For keywordsIndex 1 it tries indices 0 to 4 and skips any at or past arr.size(); with the
	 * two-entry list from begin, only indices 0 and 1 are fed.
	 */
	private void feedKeywordsFlow(KeywordsFlow keywordsFlow, ArrayList<HashMap<String, String>> arr) {
		for (int i = 0; i < 5; i++) {
			if ((keywordsIndex - 1) * 5 + i >= 0 && (keywordsIndex - 1) * 5 + i < arr.size())
				keywordsFlow.feedKeyword(arr.get((keywordsIndex - 1) * 5 + i));
		}
	}

	private void startAnim() {
		// One full turn around the view's center (0.5 of its width and height), repeated forever
		// at 3 seconds per turn.
		animation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setRepeatCount(RotateAnimation.INFINITE);// 设置循环
		animation.setDuration(3000);// 设置动画持续时间
		zoneView.startAnimation(animation);
	}

	public void back(View v) {
		finish();
	}

	protected void onRestart() {
		delayedState = true;
		handler.postDelayed(updateIco, 3000);
		super.onRestart();
	};

	protected void onPause() {
		delayedState = false;
		super.onPause();
	};

	protected void onStop() {
		delayedState = false;
		super.onStop();
	};

	protected void onDestroy() {
		delayedState = false;
		// Removes a pending countdown tick so that no request fires after the screen is gone.
		handler.removeCallbacks(updateTime);
		super.onDestroy();
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_position:
			finish();
			break;
		case R.id.sending_reast:// 重新选择
			finish();
			// Finishing and launching a new instance with the same order number restarts the
			// countdown from 4.
			Intent intent = new Intent(this, SendingUI.class);
			intent.putExtra("orderNo", order);
			startActivity(intent);
			break;
		}
	}

	@Override
	public int bindUILayout() {

		return R.layout.activity_sending;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_sending);
		if (getIntent() != null && getIntent().getExtras() != null) {
			order = getIntent().getExtras().getString("orderNo");
		}

		Intent intent = new Intent();
		intent.setAction("refershKeepItem");
		sendBroadcast(intent);

		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		((TextView) findViewById(R.id.public_title)).setText("推送中");
		back = (TextView) findViewById(R.id.main_position);
		zoneView = (ImageView) findViewById(R.id.sending_zone);
		loadingLayout = (RelativeLayout) findViewById(R.id.sending_loading_layout);
		restart = (Button) findViewById(R.id.sending_reast);
		restart.setOnClickListener(this);
		back.setOnClickListener(this);
		handler.postDelayed(updateTime, 1000);
		keywordsFlow = (KeywordsFlow) findViewById(R.id.sending_flow);
		keywordsFlow.setDuration(800L);

		startAnim();

	}

	@Override
	public void failure(RetrofitError error) {
		Toast.makeText(this, "请求失败,请稍后再试", Toast.LENGTH_LONG).show();
	}

	@Override
	public void success(Abs<List<FactoryInfo>> result, Response response) {

		// A null or unsuccessful result leaves the screen as it is and shows no message.
		if (result != null && result.isSuccess()) {
			TextView textView = (TextView) findViewById(R.id.sending_num);
			textView.setText("已有" + result.getSize() + "家修理厂报价");
			Intent intent = new Intent(this, UpkeepFactoryPriceUI.class);
			intent.putExtra("orderNo", order);
			startActivity(intent);
			finish();
		}

	}
	
	@Override
	public void onBackPressed() {
		// Back opens BigUpkeepUI instead of returning to the previous screen, and closes this
		// activity.
		Intent intent = new Intent(this, BigUpkeepUI.class);
		startActivity(intent);
		finish();
	}
}
