/*
 * Logs a user in with a phone number and an SMS code instead of a password. Tapping the send
 * button validates the number, starts a one-second countdown on the button and requests a code;
 * this class's success callback stores the returned code in resultCode. The login button compares
 * the typed code and phone with resultCode and codePhone before calling quickLogin, whose reply is
 * written to the userInfo preferences that other screens read. An SMS receiver, registered in
 * bindUIView and unregistered in onDestroy, copies the stored code into the code field when a
 * matching message arrives.
 */
package cn.dalvovo.repair.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.UserInfo;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tan.data.Abs;
import tan.data.AbsUI;
import tan.data.NetRequest;
import tan.data.api.Api;

public class QuickLoginUI extends AbsUI implements Callback<Abs>,
		View.OnClickListener {
	private TextView hintView;
	private EditText phoneView;
	private EditText codeView;
	private TextView sendCode;
	private String resultCode = "";
	private String codePhone;
	private int codeTime = 60;
	/**
	 * Reads every PDU of an incoming SMS but keeps only the body of the last one. If that body
	 * contains the app-name text, the code already received from the server is put into the code
	 * field.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				Bundle extras = intent.getExtras();
				String info = "";
				Object[] pdus = (Object[]) extras.get("pdus");
				for (Object pdu : pdus) {
					SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdu);
					info = smsMessage.getMessageBody();
				}

				try {
					if (info.indexOf("选谁修") != -1 && info != null) {
						codeView.setText(resultCode);
					}
				} catch (Exception e) {

				}
			}
		}
	};

	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
		@SuppressLint("NewApi")
		@Override
		public void run() {
			// Each tick lowers codeTime and reposts itself. After the tick that shows 0秒, the next
			// one restores the button and resets codeTime to 60, so the button stays disabled for
			// about 61 seconds.
			if (codeTime > 0) {
				sendCode.setText(String.valueOf(--codeTime) + "秒");
				handler.postDelayed(runnable, 1000);
			} else {
				sendCode.setBackground(getResources().getDrawable(
						R.drawable.add_car_save_selector));
				sendCode.setText("重新发送验证码");
				sendCode.setClickable(true);
				codeTime = 60;
			}
		}
	};

	@Override
	public int bindUILayout() {
		return R.layout.activity_no_need_user_login;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		setTitle("无账号快捷登录");
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(broadcastReceiver, filter);
		hintView = (TextView) findViewById(R.id.no_user_hint);
		hintView.setOnClickListener(this);
		phoneView = (EditText) findViewById(R.id.user_edit);
		codeView = (EditText) findViewById(R.id.password_edit);
		sendCode = (TextView) findViewById(R.id.no_user_send);
		TextView login = (TextView) findViewById(R.id.quick_login_ok);
		login.setOnClickListener(this);
		sendCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_user_hint:
			Intent intent = new Intent(this, WebViewUI.class);
			intent.putExtra("title", "用户协议");
			intent.putExtra("url", getResources().getString(R.string.public_agment_url));
			startActivity(intent);
			break;
		case R.id.no_user_send:
			String sendPhone = phoneView.getText().toString();
			if (sendPhone.trim().length() != 11) {
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
				break;
			}
			sendCode.setText("60秒");
			handler.postDelayed(runnable, 1000);
			sendCode.setBackgroundColor(getResources().getColor(
					R.color.public_color_black_9));
			sendCode.setClickable(false);

			// The number is remembered so that login can refuse a phone that differs from the one
			// the code was sent to.
			codePhone = sendPhone;
			Api.get(NetRequest.class).getCode(sendPhone, this);
			break;
		case R.id.quick_login_ok:
			String phone = phoneView.getText().toString();
			String codeStr = codeView.getText().toString();
			
			if(phone.trim().length()!=11){
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				break;
			}
			
			// An empty resultCode means no code has come back yet, so login is refused even if
			// both fields match.
			if(resultCode.isEmpty() || !resultCode.equals(codeStr) || !phone.equals(codePhone)){
				Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
				break;
			}
			
			Api.get(NetRequest.class).quickLogin(phone,
					new Callback<Abs<UserInfo>>() {

						@Override
						public void success(Abs<UserInfo> abs, Response response) {
							showMsg(abs.getMsg());
							if (abs.isSuccess() && abs.getData() != null) {
								SharedPreferences sp = getSharedPreferences(
										"userInfo", Context.MODE_PRIVATE);
								UserInfo info = abs.getData();
								SharedPreferences.Editor e = sp.edit();
								// The phone number and profile fields stored here, with isOk set
								// to true, are what QueryResultUI and RecordUI read to treat the
								// user as logged in.
								e.putString("phoneNum",
										phoneView.getText().toString());
								e.putInt("uid", info.uid);
								e.putString("nick", info.nick);
								e.putString("headUrl", info.bigHeadUrl);
								e.putString("recommendCode", info.InviteNo);
								e.putBoolean("isOk", true);
								e.commit();
								sendBroadcast(new Intent("repair.refersh.mine"));
								finish();
								Intent intent = new Intent(QuickLoginUI.this, MainUI.class);
								startActivity(intent);
								
							}
						}

						@Override
						public void failure(RetrofitError error) {
							showMsg("网络请求失败");
						}
					});
			break;
		default:
			break;
		}
	}

	@Override
	public void success(Abs abs, Response response) {
		if (abs.isSuccess()) {
			resultCode = abs.getData().toString();
		}
	}

	@Override
	public void failure(RetrofitError error) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

}
