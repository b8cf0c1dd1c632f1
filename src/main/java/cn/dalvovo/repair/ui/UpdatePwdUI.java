/*
 * Activity for changing the account password. It checks the three fields when OK is tapped, then
 * sends the request with the phone number from the "userInfo" preferences. Both passwords pass
 * through Md5Utils.encryptToSHA before the request, and the server's message is shown, with the
 * screen closing only when the change succeeds.
 */
package cn.dalvovo.repair.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.util.Md5Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tan.data.Abs;
import tan.data.AbsUI;
import tan.data.NetRequest;
import tan.data.api.Api;

public class UpdatePwdUI extends AbsUI implements View.OnClickListener, Callback<Abs> {

	private EditText oldPwdView;
	private EditText newPwdView;
	private EditText confirmView;
	private TextView okView;
	
	@Override
	public int bindUILayout() {
		return R.layout.activity_update_pwd;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		setTitle("修改密码");
		oldPwdView = (EditText) findViewById(R.id.old_pwd);
		newPwdView = (EditText) findViewById(R.id.new_pwd_1);
		confirmView = (EditText) findViewById(R.id.new_pwd_2);
		okView = (TextView) findViewById(R.id.update_pwd_ok);
		
		okView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_pwd_ok:
			String oldPwd = oldPwdView.getText().toString().trim();
			String newPwd = newPwdView.getText().toString().trim();
			String confirmPwd = confirmView.getText().toString().trim();
			if (oldPwd.equals("")) {
				showMsg("请输入原密码");
			} else if(newPwd.length() > 20 || newPwd.length() < 6){
				showMsg("请输入6-20位的新密码");
			} else if(!newPwd.equals(confirmPwd)){
				showMsg("两次密码不一致");
			} else {
				SharedPreferences sp = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
				// The variables are overwritten, so only the converted values reach the request.
				oldPwd = Md5Utils.encryptToSHA(oldPwd);
				newPwd = Md5Utils.encryptToSHA(newPwd);
				Api.get(NetRequest.class).updatePwd(sp.getString("phoneNum", ""), oldPwd, newPwd, this);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void failure(RetrofitError error) {
		showMsg("网络请求失败");
	}

	@Override
	public void success(Abs abs, Response resp) {
		// The server message is shown whether or not the change succeeded.
		showMsg(abs.getMsg());
		if(abs.isSuccess()){
			finish();
		}
	}
	
}
