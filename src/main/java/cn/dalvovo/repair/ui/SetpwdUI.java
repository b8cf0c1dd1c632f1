/*
 * Collects a new password twice, checks it, and sends it for the phone number passed in the
 * intent. The password goes through Md5Utils.encryptToSHA before setPwd is called, and this
 * activity receives the reply. The server message is always shown, and on success the activity
 * returns RESULT_OK to its caller and closes.
 */
package cn.dalvovo.repair.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.util.Md5Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tan.data.Abs;
import tan.data.AbsUI;
import tan.data.NetRequest;
import tan.data.api.Api;

public class SetpwdUI extends AbsUI implements View.OnClickListener, Callback<Abs> {

	private TextView okView;
	private EditText pwdView, pwdAgainView;
	private String phone = "";

	@Override
	public int bindUILayout() {
		return R.layout.activity_set_pwd;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		((TextView) findViewById(R.id.public_title)).setText("设置密码");
		TextView back = (TextView) findViewById(R.id.main_position);
		back.setText("");
		back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.public_left_ico, 0, 0, 0);
		back.setOnClickListener(this);
		pwdView = (EditText) findViewById(R.id.pwd_1);
		pwdAgainView = (EditText) findViewById(R.id.pwd_2);
		okView = (TextView) findViewById(R.id.pwd_ok);
		okView.setOnClickListener(this);
		if (getIntent() != null && getIntent().getExtras() != null) {
			// phone stays empty when the activity starts without extras.
			phone = getIntent().getExtras().getString("phone");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_position:
			finish();
			break;
		case R.id.pwd_ok:
			String pwd = pwdView.getText().toString().trim();
			String pwdAgain = pwdAgainView.getText().toString().trim();
			// Length is checked first, so a short pair that also differs reports only the length
			// problem; break skips the request.
			if (pwd.length() < 6) {
				showMsg("密码长度不能小于6位");
				break;
			} else if (!pwd.equals(pwdAgain)) {
				showMsg("新旧密码不一致");
				break;
			}
			// pwdAgain equals pwd at this point, so the value sent matches both entries.
			pwdAgain = Md5Utils.encryptToSHA(pwdAgain);
			Api.get(NetRequest.class).setPwd(phone, pwdAgain, this);
			break;
		}
	}

	@Override
	public void failure(RetrofitError error) {
		showMsg("网络请求失败");
	}

	@Override
	public void success(Abs abs, Response response) {
		Toast.makeText(this, abs.getMsg(), Toast.LENGTH_LONG).show();
		if (abs.isSuccess()) {
			// RESULT_OK lets a caller that started this screen for a result know the password was
			// set.
			setResult(RESULT_OK);
			finish();
		}

	}

}
