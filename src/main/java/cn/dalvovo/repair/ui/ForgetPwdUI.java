/*
 * Password-recovery screen. Sending a code first asks the server whether the 11-character phone is
 * registered; only then does it start a 60-second countdown on the send button and request a
 * verification code, which the server returns and the screen keeps in phoneCode. Confirming
 * compares the typed code and phone against those stored values and opens SetpwdUI with the phone.
 * An SMS receiver, registered in bindUIView and removed in onDestroy, fills the code field when an
 * incoming message contains a marker text. Whatever SetpwdUI returns, this screen then closes.
 */
package cn.dalvovo.repair.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalvovo.repair.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tan.data.Abs;
import tan.data.AbsUI;
import tan.data.NetRequest;
import tan.data.api.Api;

public class ForgetPwdUI extends AbsUI implements View.OnClickListener,Callback<Abs>{

	private EditText codeView,phoneView;
	private TextView sendView,okView;
	/**
	 * phone is the number the code was requested for; phoneCode stays empty until a code arrives,
	 * and the empty value never passes the confirm check.
	 */
	private String phone,phoneCode="";
	/**
	 * time holds the seconds left before the send button is enabled again.
	 */
	private int number = 0,time = 60;
	/**
	 * Created while the activity is built, so runnable is posted to the UI thread and may update
	 * the button directly.
	 */
	private Handler handler = new Handler(); 
	
	@Override
	public int bindUILayout() {
		return R.layout.activity_forget;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		
		((TextView)findViewById(R.id.public_title)).setText("找回密码");
		TextView backView = (TextView) findViewById(R.id.main_position);
		backView.setText("");
		backView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.public_left_ico, 0, 0, 0);
		backView.setOnClickListener(this);
		codeView = (EditText) findViewById(R.id.forget_code);
		sendView = (TextView) findViewById(R.id.forget_send);
		sendView.setOnClickListener(this);
		phoneView = (EditText) findViewById(R.id.forget_phone);
		okView = (TextView) findViewById(R.id.forget_ok);
		okView.setOnClickListener(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(smsReceiver, intentFilter); 
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.forget_send:	//发送验证码
			phone = phoneView.getText().toString().trim();
			//判断手机号码格式
			if(phone.length() != 11 ){
				Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_LONG).show();
			}else{
				Api.get(NetRequest.class).userIsExist(phone, userExistCallback);
				}
			break;
		case R.id.forget_ok://点击确定
			String tel =phoneView.getText().toString().trim();
			String code = codeView.getText().toString().trim();
			if(tel.length() != 11 ){
				Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_LONG).show();
				break;
			}
			// The code must match the one received and be non-empty, and the phone must be
			// unchanged since the code was requested.
			if(code.equals(phoneCode) && !code.equals("") && tel.equals(phone)){
				Intent intent = new Intent(this,SetpwdUI.class);
				intent.putExtra("phone", tel);
				startActivityForResult(intent, 1);
			}else{
				Toast.makeText(this, "验证码不正确", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.main_position:	//点击返回键
			this.finish();
			break;
		}
	}

	/**
	 * Example: starting at 60, each tick one second apart lowers and shows the count from 59 down
	 * to 0; the tick after that resets it to 60 and re-enables the button, about 61 seconds after
	 * sending.
	 */
	private Runnable runnable = new Runnable() { 
	
	@Override
	public void run() { 
	        // handler自带方法实现定时器  
			if(time>0){ 
				time--; 
				sendView.setText(time+"秒"); 
				handler.postDelayed(this, 1000); 
				}else{ 
					time = 60; 
					sendView.setEnabled(true); 
					sendView.setText("发送验证码"); 
					} 
		  }  
	}; 
	Callback<Abs> userExistCallback = new Callback<Abs>() {
		@Override
		public void failure(RetrofitError error) {
			Log.e("打印", error.getMessage());
			Toast.makeText(ForgetPwdUI.this, "网络请求失败", Toast.LENGTH_LONG).show();
		}

		@Override
		public void success(Abs result, Response response) {
			if(result.isSuccess() && result.getData() != null){
				// A data value whose text is "0.0" is taken as an unregistered number; any other
				// non-null data starts the countdown and the code request.
				if(result.getData().toString().trim().equals("0.0")){
					Toast.makeText(ForgetPwdUI.this, "您的手机号码未注册!", Toast.LENGTH_LONG).show();
				}else{
				// The button stays disabled until runnable's countdown ends.
				sendView.setEnabled(false); 
				handler.postDelayed(runnable, 1000); 
				Api.get(NetRequest.class).getCode(phone, ForgetPwdUI.this);
				}
			}
		}
	};
	
	@Override
	public void failure(RetrofitError error) {
		
	}
	
	@Override
	public void success(Abs result, Response response) {
		
		Toast.makeText(this, result.getMsg(), Toast.LENGTH_LONG).show();
		if(result.isSuccess()){
			// Kept so the confirm check and the SMS receiver can use it.
			phoneCode = result.getData().toString();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(smsReceiver);
	}
	
	private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			SmsMessage msg = null;
			 String messages = ""; 
			if (null != intent) {
				Bundle bundle = intent.getExtras();
				if (null != bundle) {
					Object[] pdus = (Object[])	bundle.get("pdus");
					// Only the body of the last PDU is kept, so the marker check looks at that
					// part alone.
					for (Object pdu : pdus) {
						msg = SmsMessage.createFromPdu((byte[])pdu);
						messages = msg.getMessageBody();
					}
				int index = messages.indexOf("选谁修");
				if(messages.equals("") || index <0){
					return;
				}
				// The field is filled with the code from the server reply, not with text parsed
				// from the message.
				codeView.setText(phoneCode);
			}
		}
	}
};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any request code and result, closing this screen once SetpwdUI returns.
		finish();
	}
}
