/*
 * Feedback screen that pre-fills the phone field from the stored "userInfo" phone number. When the
 * send button is pressed, it checks a stored flag, validates both fields and posts the feedback,
 * then closes itself once the server reports success.
 */
package cn.dalvovo.repair.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.util.Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tan.data.Abs;
import tan.data.AbsUI;
import tan.data.NetRequest;
import tan.data.api.Api;

public class FeedbackUI extends AbsUI implements View.OnClickListener,Callback<Abs> {

	private TextView sendView;
	private EditText adviceView,phoneView;
	private SharedPreferences sp;
	
	@Override
	public int bindUILayout() {
		return R.layout.activity_feedback;
	}
	
	@Override
	public void bindUIView(Bundle savedInstanceState) {
		
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		setTitle("意见反馈");
		adviceView = (EditText) findViewById(R.id.feedback_text);
		adviceView.setHint("请留下您的建议");
		phoneView = (EditText) findViewById(R.id.feedback_phone);
		phoneView.setText(sp.getString("phoneNum", ""));
		sendView = (TextView) findViewById(R.id.feedback_ok);
		sendView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.feedback_ok:	//提交反馈信息
			// Without the "isOk" flag nothing is sent, and Utils shows its dialog instead.
			if(sp.getBoolean("isOk", false)){
				if(adviceView.getText().toString().trim().equals("")){
					Toast.makeText(this, "请输入您的意见", Toast.LENGTH_LONG).show();
					break;
				}
				// Only an over-long number is rejected; shorter or empty numbers pass this check.
				if(phoneView.getText().toString().trim().length() >11){
					Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
					break;
				}
				// The phone is sent trimmed, the advice text exactly as typed.
				Api.get(NetRequest.class).feedback(phoneView.getText().toString().trim(), adviceView.getText().toString(), this);
			}else{
				new Utils().showMyDialog(this);
			}
			break;
			default:
				break;
		}
	}

	@Override
	public void failure(RetrofitError error) {
		
	}

	@Override
	public void success(Abs result, Response response) {
		// The server message is shown whether or not the call succeeded.
		Toast.makeText(this, result.getMsg(), Toast.LENGTH_LONG).show();
		if(result.isSuccess()){
			this.finish();
		}
	}
}
