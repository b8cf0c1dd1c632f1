/*
 * Screen where the user adds a follow-up comment to an order. The order number and list index come
 * from the launching intent. The OK button sends the order number, the stored phone number and the
 * comment text through NetRequest.commentAppend, with this activity as the callback. On a
 * successful reply it shows the server's message, broadcasts a refresh and closes.
 */
package cn.dalvovo.repair.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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

public class OrderAppendComment extends AbsUI implements View.OnClickListener,Callback<Abs>{

    private EditText commentView;
    private TextView okView;
    /**
     * Both stay at their defaults when the intent has no extras, and the request is then sent with
     * an empty order number.
     */
    private String orderNo = "";
    private int index = 0;
    @Override
    public int bindUILayout() {
        return R.layout.activity_append_comment;
    }

    @Override
    public void bindUIView(Bundle savedInstanceState) {
        if(getIntent() != null && getIntent().getExtras() != null){
            orderNo = getIntent().getExtras().getString("orderNo");
            index = getIntent().getExtras().getInt("index");
        }
        TextView titleView = (TextView) findViewById(R.id.public_title);
        titleView.setText("我要追评");
        okView = (TextView) findViewById(R.id.comment_append_ok);
        // Only the OK view uses this activity as its listener, so onClick handles only submission;
        // back has its own listener.
        okView.setOnClickListener(this);
        commentView = (EditText) findViewById(R.id.comment_append);
        TextView back  = (TextView) findViewById(R.id.main_position);
        back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.public_left_ico,0,0,0);
        back.setText("");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(commentView.getText().toString().trim().equals("")){
            Toast.makeText(OrderAppendComment.this,"请输入您的追评",Toast.LENGTH_LONG).show();
        }else{
            SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            // The phone number falls back to "" when absent. The comment is sent untrimmed,
            // because trimming is only used for the empty check.
            Api.get(NetRequest.class).commentAppend(orderNo,sp.getString("phoneNum",""),commentView.getText().toString(),this);
        }
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        Toast.makeText(OrderAppendComment.this,"网络请求失败",Toast.LENGTH_LONG).show();
    }

    @Override
    public void success(Abs abs, Response response) {
        // A reply that is not successful is silently ignored and the screen stays open.
        if(abs.isSuccess()){
            Toast.makeText(OrderAppendComment.this,abs.getMsg(),Toast.LENGTH_LONG).show();
            Intent intent = new Intent();
            intent.setAction("refersh");
            // Extra "refersh" is 4 for a follow-up comment, as opposed to 3 from the appeal
            // screen, with the same index extra.
            intent.putExtra("refersh",4);
            intent.putExtra("index",index);
            sendBroadcast(intent);
            finish();
        }
    }
}
