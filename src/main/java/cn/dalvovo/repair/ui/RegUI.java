/*
 * Registers a new account by phone number. The send button requests a verification code and starts
 * a one-second countdown that locks the button. The register button validates the number, the
 * password length and the code, then posts the account to the write URL on a background thread.
 * The code returned by getCode is kept in resultCode and the number it was sent to in codePhone,
 * so registration needs a code request first and the same number afterwards. A successful reply is
 * handled on the main thread by regHandler, which saves the login in the userInfo preferences,
 * broadcasts a refresh, opens MainUI and closes this screen.
 */
package cn.dalvovo.repair.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.util.Md5Utils;
import cn.dalvovo.repair.util.PostDate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

import tan.data.Abs;
import tan.data.AbsUI;
import tan.data.NetRequest;
import tan.data.api.Api;

public class RegUI extends AbsUI implements retrofit.Callback<Abs>, View.OnClickListener {

	private TextView explainView;

	private EditText phoneView;
	private EditText pwdView;
	private EditText codeView;
	private TextView regOkView;
	private TextView sendTextView;

	private String phone = "";
	private String pwd = "";
	/**
	 * Seconds left in the countdown; reset to 60 when the countdown ends.
	 */
	private int time = 60;
	/**
	 * Set to 1 before each code request; success treats a reply as a code only when this is 1.
	 */
	private int requestType = 1;
	private String resultCode = "-200";
	/**
	 * Number the last code was requested for; registration is rejected if the phone field no
	 * longer matches it.
	 */
	private String codePhone;

	@Override
	public int bindUILayout() {
		return R.layout.activity_reg;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		initView();
	}

	/**
	 * View.setBackground needs API 16; the annotation suppresses lint's API-level check for that
	 * call.
	 */
	@SuppressLint("NewApi")
	private void initView() {
		setTitle("注册");
		TextView loginView = (TextView) findViewById(R.id.public_title_right);
		loginView.setText("登录");
		loginView
				.setBackground(getResources().getDrawable(R.drawable.register_frame));
		loginView.setPadding(10, 0, 10, 0);
		loginView.setVisibility(TextView.VISIBLE);
		explainView = (TextView) findViewById(R.id.reg_user_hint);
		explainView.setOnClickListener(this);

		phoneView = (EditText) findViewById(R.id.reg_phone);
		pwdView = (EditText) findViewById(R.id.reg_pwd);
		codeView = (EditText) findViewById(R.id.reg_code);
		regOkView = (TextView) findViewById(R.id.reg_ok);
		sendTextView = (TextView) findViewById(R.id.reg_send);

		sendTextView.setOnClickListener(this);
		loginView.setOnClickListener(this);
		regOkView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Read before the switch so every branch sees the current text of the field.
		phone = phoneView.getText().toString();
		switch (v.getId()) {
		case R.id.main_position:// 返回键
			finish();
			break;
		case R.id.reg_send:// 获取验证码
			// Only the trimmed length is checked, so any 11 characters pass.
			if (phone.trim().length() != 11) {
				Toast.makeText(RegUI.this, "请输入正确的手机号码",Toast.LENGTH_SHORT).show();
				return;
			}
			// The button is disabled during the countdown so a second tap cannot start a second
			// countdown chain.
			sendTextView.setClickable(false);
			sendTextView.setText(59 + "秒");
			handler.postDelayed(runnable, 1000);
			requestType = 1;
			codePhone = phone;
			Api.get(NetRequest.class).getCode(phone, this);

			break;
		case R.id.reg_ok:// 注册
			pwd = pwdView.getText().toString();
			phone = phoneView.getText().toString();
			if (phone.trim().length() != 11) {
				Toast.makeText(RegUI.this, "请输入正确的手机号码",Toast.LENGTH_SHORT).show();
				return;
			}else if(pwd.trim().length()<6||pwd.trim().length()>20){
				Toast.makeText(RegUI.this, "请输入6-20位的密码",Toast.LENGTH_SHORT).show();
				return;
			}else if (!resultCode.equals(codeView.getText().toString().trim()) || !phone.equals(codePhone)) {
				Toast.makeText(RegUI.this, "验证码不正确",Toast.LENGTH_LONG).show();
				return;
			} else {
				// The network post blocks, so it runs off the main thread; its result comes back
				// through regHandler.
				new Thread(new Reg()).start();

			}
			break;
		case R.id.reg_user_hint:
			Intent agreementIntent = new Intent(RegUI.this, WebViewUI.class);
			agreementIntent.putExtra("title", "用户协议");
			agreementIntent.putExtra("url",
					getResources().getString(R.string.public_agment_url));
			startActivity(agreementIntent);
			break;
		case R.id.public_title_right:// 登录
			Intent intent = new Intent(RegUI.this, LoginUI.class);
			startActivity(intent);
			Intent closeLoginIntent = new Intent("cn.dalvovo.close.login");
			sendBroadcast(closeLoginIntent);
			finish();
			break;
		}
	}

	class Reg implements Runnable {

		@Override
		public void run() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("no", "10004");
			params.put("tel", phone);
			params.put("password", pwd);

			PostDate pd = new PostDate(getResources().getString(R.string.public_write_url), RegUI.this);
			// When dopost returns null, no message is sent and the screen stays as it is.
			String json = pd.dopost(params);
			if (json != null) {
				Message msg = Message.obtain();
				msg.what = 200;
				msg.obj = json;
				regHandler.sendMessage(msg);
			}
		}

	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views and start activities.
	 */
	private Handler regHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				String json = msg.obj.toString();
				try {
					JSONObject reply = new JSONObject(json);
					Toast.makeText(RegUI.this, reply.optString("msg"),
							Toast.LENGTH_LONG).show();
					// Only code 1 counts as success; any other reply just shows its message.
					if (reply.optInt("code") == 1) {
						int uid = 0;
						try {
							// optInt yields 0 when "datas" is missing or not numeric, which
							// matches the default here.
							uid = reply.optInt("datas");
						} catch (Exception e) {
						}

						SharedPreferences sp = getSharedPreferences("userInfo",
								Activity.MODE_PRIVATE);
						SharedPreferences.Editor e = sp.edit();
						e.putString("phoneNum", phone);
						// The password is stored after passing through Md5Utils.encryptToSHA, not
						// as typed.
						e.putString("pwd", Md5Utils.encryptToSHA(pwd));
						e.putInt("uid", uid);
						e.putBoolean("isOk", true);
						e.commit();
						sendBroadcast(new Intent("repair.refersh.mine"));
						Intent intent = new Intent(RegUI.this, MainUI.class);
						startActivity(intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	private Handler handler = new Handler();

	/**
	 * Trace: the click shows "59秒" and schedules the first tick. That tick computes --60 = 59, so
	 * 59 shows twice, then 58 down to 0. The tick after "0秒" finds time at 0, re-enables the
	 * button and resets time to 60, about 61 seconds in all. Each tick reposts itself.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (time > 0) {
				sendTextView.setText(String.valueOf(--time) + "秒");
				handler.postDelayed(runnable, 1000);
			} else {
				sendTextView.setClickable(true);
				time = 60;
				sendTextView.setText("发送验证码");
			}
		}
	};

	@Override
	public void failure(RetrofitError error) {
		Log.d("打印", "failed");
	}

	@Override
	public void success(Abs abs, Response response) {
		// A successful reply during a code request stores its data as the expected code; nothing
		// else changes resultCode.
		if (abs.isSuccess()&&requestType==1) {
			resultCode = abs.getData().toString();
			Toast.makeText(getApplicationContext(), "验证码发送成功", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Follows the same save-and-open path as regHandler but for an Abs reply; the data is parsed
	 * as an int, and uid stays 0 when it is not numeric.
	 */
	retrofit.Callback cb = new retrofit.Callback<Abs>() {

		@Override
		public void failure(RetrofitError error) {
		}

		@Override
		public void success(Abs abs, Response response) {
			Toast.makeText(RegUI.this, abs.getMsg(), Toast.LENGTH_LONG).show();

			int uid = 0;
			try {
				uid = Integer.parseInt(abs.getData().toString());
			} catch (Exception e) {
			}

			SharedPreferences sp = getSharedPreferences("userInfo",
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor e = sp.edit();
			e.putString("phoneNum", phone);
			e.putString("pwd", Md5Utils.encryptToSHA(pwd));
			e.putInt("uid", uid);
			e.putBoolean("isOk", true);
			e.commit();
			sendBroadcast(new Intent("repair.refersh.mine"));
			Intent intent = new Intent(RegUI.this, MainUI.class);
			startActivity(intent);
			finish();

		}

	};
}
