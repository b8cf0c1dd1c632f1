/*
 * Password login screen. It validates the phone number and password, then calls the login API with
 * itself as the Retrofit callback. On success it writes the user's id, nick, avatar, invite code
 * and an isOk flag to the "userInfo" preferences. A later start that finds isOk set skips the form
 * and goes straight to MainUI. The title and link buttons open registration, quick login and
 * password reset, and taps outside a focused field hide the keyboard.
 */
package cn.dalvovo.repair.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

/**
 * @desc 登录
 * 
 */
public class LoginUI extends AbsUI implements TextWatcher, View.OnClickListener, Callback<Abs<UserInfo>> {
	private EditText userView;
	private EditText passwordView;
	private TextView regView;
	private TextView forgetView;
	private TextView noUserLoginView;
	private TextView loginView;

	/**
	 * Opened in bindUIView. The same "userInfo" file supplies isOk, phoneNum and isHas, and is
	 * written after a successful login.
	 */
	private SharedPreferences   sp;
	/**
	 * Any "cn.dalvovo.close.login" broadcast closes this screen.
	 */
	private BroadcastReceiver  broadcastReceiver=new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	@Override
	public int bindUILayout() {
		return R.layout.activity_login;
	}

	@SuppressLint("NewApi")
	@Override
	public void bindUIView(Bundle savedInstanceState) {
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.dalvovo.close.login");
		// Registered before the isOk branch because onDestroy unregisters unconditionally.
		// Registering in only one branch would make that call throw on the other path.
		registerReceiver(broadcastReceiver, filter);

		// When already logged in, none of the views below are looked up, so the click and text
		// listeners are never attached on this path.
		if (sp.getBoolean("isOk", false)) {
			finish();
			Intent i = new Intent(LoginUI.this, MainUI.class);
			startActivity(i);
		} else {
			TextView titleView = (TextView) findViewById(R.id.public_title);
			titleView.setText("登录");
			TextView backView=(TextView)  findViewById(R.id.main_position);
			backView.setOnClickListener(this);
			backView.setText("");
			backView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.public_left_ico, 0, 0, 0);
			userView = (EditText) findViewById(R.id.user_edit);
			passwordView = (EditText) findViewById(R.id.password_edit);
			regView = (TextView) findViewById(R.id.public_title_right);
			regView.setVisibility(View.VISIBLE);
			regView.setBackground(getResources().getDrawable(R.drawable.register_frame));
			regView.setPadding(10, 0, 10, 0);
			forgetView = (TextView) findViewById(R.id.login_forget);
			forgetView.setOnClickListener(this);
			noUserLoginView = (TextView) findViewById(R.id.login_no_user_login);
			loginView = (TextView) findViewById(R.id.login_ok);
			regView.setOnClickListener(this);
			noUserLoginView.setOnClickListener(this);
			loginView.setOnClickListener(this);
			// Prefills the number from the last successful login; it is empty on first use.
			String user=sp.getString("phoneNum", "");
			userView.setText(user);
			userView.addTextChangedListener(this);

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_position:
			finish();
			break;
		case R.id.public_title_right:
			Intent regIntent=new Intent(LoginUI.this,RegUI.class);
			startActivity(regIntent);
			break;
		case R.id.login_no_user_login:
			Intent quickLoginIntent=new Intent(LoginUI.this,QuickLoginUI.class);
            startActivity(quickLoginIntent);
			break;
		case R.id.login_forget:
			Intent forgetIntent=new Intent(LoginUI.this,ForgetPwdUI.class);
            startActivity(forgetIntent);
			break;
		case R.id.login_ok:
			String name = userView.getText().toString();
			String password = passwordView.getText().toString();
			if (name.trim().equals("")) {
				Toast toast = Toast.makeText(LoginUI.this, "请输入用户名", Toast.LENGTH_SHORT);
				toast.show();
			} else if (password.trim().length() < 6) {
				Toast toast = Toast.makeText(LoginUI.this, "密码长度不能小于6", Toast.LENGTH_SHORT);
				toast.show();
			} else {
				// dismiss() closes this loading dialog in both success and failure.
				load(this, "加载中...");
				Api.get(NetRequest.class).login(name, password, this);
			}
			break;
		}
	}

	@Override
	public void failure(RetrofitError error) {
		dismiss();
	}

	@Override
	public void success(Abs<UserInfo> abs, Response response) {
		if(abs.isSuccess()&&abs.getData()!=null){
			try{
			Intent intent=new Intent();
			// This broadcast is sent before the new user data below is committed.
			intent.setAction("repair.refersh.mine");
			sendBroadcast(intent);
			UserInfo info = abs.getData();
			SharedPreferences.Editor e = sp.edit();
			e.putString("phoneNum",userView.getText().toString());
			e.putInt("uid", info.uid);
			e.putString("nick", info.nick);
			e.putString("headUrl", info.bigHeadUrl);
			e.putString("recommendCode", info.InviteNo);
			e.putBoolean("isOk", true);
			// commit writes synchronously, so the isHas read that follows sees the stored file.
			e.commit();
			finish();
			// MainUI is started only when isHas is false; otherwise finishing simply returns to
			// the screen beneath.
			if (!sp.getBoolean("isHas", false)) {
				Intent i = new Intent(LoginUI.this, MainUI.class);
				startActivity(i);
			}
			}catch(Exception e){
				
			}
		}else{
			Toast.makeText(getApplicationContext(), abs.getMsg(), Toast.LENGTH_LONG).show();
			}
		dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Fires on every change while the text is longer than 11 characters, so each extra
		// keystroke shows the toast again. The input itself is not cut.
		if (s.length() > 11) {
			Toast.makeText(LoginUI.this, "用户名格式不正确哟", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN may hide the keyboard, and it still goes through normal dispatch. Every
		// other action goes to the window first and then to onTouchEvent.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	@Override
	public boolean isShouldHideInput(View v, MotionEvent event) {
		boolean flag = false;
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			flag = true;
			// Bounds are strict, so a touch exactly on the field's edge counts as outside and
			// hides the keyboard. A null or non-EditText focus never does.
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				flag = false;
			}
		}
		return flag;
	}

}
