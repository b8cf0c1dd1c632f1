/*
 * Entry screen for the permit service: the main button opens InBeiJingWriteInfoUI, and tapping the
 * phone row opens the dialer prefilled with a fixed service number, without placing the call.
 */
package cn.dalvovo.repair.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.dalvovo.repair.R;

import tan.data.AbsUI;

public class InBeiJingProveActivity extends AbsUI implements View.OnClickListener{
	private Button in_beiJing_btn;
	private LinearLayout tel_layout;
	
	@Override
	public int bindUILayout() {
		return R.layout.activity_in_bei_jing_prove;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		setTitle("代办进京证");
		initView();
	}

	private void initView() {
		in_beiJing_btn= (Button) findViewById(R.id.in_beiJing_btn);
		tel_layout= (LinearLayout) findViewById(R.id.in_beiJing_tel_layout);
		in_beiJing_btn.setOnClickListener(this);
		tel_layout.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.in_beiJing_btn:
			// Started without extras or a request code, so this screen gets nothing back.
			Intent intent =new Intent(InBeiJingProveActivity.this,InBeiJingWriteInfoUI.class);
			startActivity(intent);
			break;
		case R.id.in_beiJing_tel_layout:
			Intent dialIntent;
			String phone = "4000000000";
			// ACTION_DIAL only fills the dial pad, so no call permission is needed; with an empty
			// number the fallback ACTION_CALL_BUTTON opens the dial pad blank.
			if (!TextUtils.isEmpty(phone)) {
				dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
			} else {
				dialIntent = new Intent(Intent.ACTION_CALL_BUTTON);
			}
			startActivity(dialIntent);
			break;
		default:
			break;
		}
		
	}

}
