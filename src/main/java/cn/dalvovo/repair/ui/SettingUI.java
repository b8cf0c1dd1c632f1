/*
 * Settings screen whose rows open the password change, feedback and about screens. The logout
 * button is shown only while a phone number is saved in the "userInfo" preferences. Pressing it
 * broadcasts a close request, erases the login keys, reports RESULT_OK and opens LoginUI.
 */
package cn.dalvovo.repair.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalvovo.repair.R;

import tan.data.AbsUI;

public class SettingUI extends AbsUI implements View.OnClickListener {

	private RelativeLayout updatePwdLayout;
	private TextView exitView;
	private RelativeLayout feedbackLayout;
	private RelativeLayout aboutLayout;

	@Override
	public int bindUILayout() {
		return R.layout.activity_setting;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		exitView = (TextView) findViewById(R.id.setting_ok);
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		// A blank or whitespace-only stored number counts as logged out and hides the button.
		if (sp.getString("phoneNum", "").trim().equals("")) {
			exitView.setVisibility(View.GONE);
		} else {
			exitView.setVisibility(View.VISIBLE);
		}
		setTitle("设置");
		exitView.setOnClickListener(this);
		updatePwdLayout = (RelativeLayout) findViewById(R.id.setting_pwd_layout);
		updatePwdLayout.setOnClickListener(this);
		feedbackLayout = (RelativeLayout) findViewById(R.id.setting_feedback_layout);
		feedbackLayout.setOnClickListener(this);
		aboutLayout = (RelativeLayout) findViewById(R.id.setting_about);
		aboutLayout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_position:
			finish();
			break;
		case R.id.setting_ok:
			
			Intent intent = new Intent();
			// Receivers of this action get close=1 before the login keys are removed.
			intent.setAction("cn.dalvovo.repair.order");				
			intent.putExtra("close", 1);
			sendBroadcast(intent);
			
			
			SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
			SharedPreferences.Editor e = sp.edit();
			e.remove("isOk");
			e.remove("phoneNum");
			// commit writes synchronously, so LoginUI starts with isOk and phoneNum already gone.
			e.commit();
			exitView.setVisibility(View.GONE);
			intent = new Intent(this, LoginUI.class);
			// RESULT_OK tells a caller that started this screen for a result that the user logged
			// out.
			setResult(RESULT_OK);
			startActivity(intent);
			finish();
			break;
		case R.id.setting_pwd_layout:
			Intent pwdIntent = new Intent(this, UpdatePwdUI.class);
			startActivity(pwdIntent);
			break;
		case R.id.setting_feedback_layout:
			Intent feedbackIntent = new Intent(this, FeedbackUI.class);
			startActivity(feedbackIntent);
			break;
		case R.id.setting_about:
			Intent aboutIntent = new Intent(this, AboutUI.class);
			startActivity(aboutIntent);
			break;
		}
	}

}
