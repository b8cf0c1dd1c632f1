/*
 * Screen where the user files an appeal against an order, choosing a reason from a bottom wheel
 * popup and typing a description. The order and factory numbers and the list index come from the
 * launching intent, and the user id and phone come from the "userInfo" preferences; all go into
 * one AppealInfo. The OK button sends that object through NetRequest.appeal with this activity as
 * the callback. The popup's own confirm button must be pressed at least once before submitting is
 * allowed. On a successful reply, two broadcasts tell other screens to refresh, then the activity
 * closes.
 */
package cn.dalvovo.repair.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalvovo.Wheel.OnWheelChangedListener;
import cn.dalvovo.Wheel.WheelView;
import cn.dalvovo.repair.R;
import cn.dalvovo.repair.adapter.GoodsAdapter;
import cn.dalvovo.repair.bean.AppealInfo;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tan.data.Abs;
import tan.data.AbsUI;
import tan.data.NetRequest;
import tan.data.api.Api;

public class OrderAppeal extends AbsUI implements View.OnClickListener, OnWheelChangedListener, Callback<Abs> {

    // Popwidow选择申诉理由
    private WheelView reasonWheelView;
    // 申诉理由选择弹窗
    private PopupWindow mPopupWindow;
    private TextView reasonStrView;
    private RelativeLayout reasonLayout;
    private EditText reasonText;
    private TextView okView;
    /**
     * Parallel to reasonIds: the wheel position indexes both arrays, so they must keep the same
     * length and order.
     */
    private String[] reasons = {"服务态度不好", "配件质量不好", "其他"};
    private String[] reasonIds = {"1000", "1001", "1002"};
    /**
     * Defaults match position 0, because onChanged only fires when the wheel moves; confirming
     * without scrolling submits "1000".
     */
    private String reason = "服务态度不好", reasonId = "1000";
    private String str = "";
    // 确认选择申诉理由的次数
    private int count = 0;
    private int index =0;

    private AppealInfo info;

    @Override
    public int bindUILayout() {
        return R.layout.activity_appeal;
    }

    @Override
    public void bindUIView(Bundle savedInstanceState) {
        info = new AppealInfo();
        TextView titleView = (TextView) findViewById(R.id.public_title);
        titleView.setText("我要申诉");
        TextView backView = (TextView) findViewById(R.id.main_position);
        backView.setText("");
        backView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.public_left_ico, 0, 0,
                0);
        backView.setOnClickListener(this);
        reasonStrView = (TextView) findViewById(R.id.appeal_reason_text);
        reasonLayout = (RelativeLayout) findViewById(R.id.appeal_reason);
        reasonLayout.setOnClickListener(this);
        reasonText = (EditText) findViewById(R.id.appeal_text);
        okView = (TextView) findViewById(R.id.appeal_ok);
        okView.setOnClickListener(this);
        // Without extras, OrderNo, CrpNo, UserId and UserTel are never set, and index stays 0.
        if (getIntent().getExtras() != null) {
            if(getIntent().getExtras() != null){
                index = getIntent().getExtras().getInt("index");
            }
            String orderNo = getIntent().getExtras().getString("orderNo");
            String factoryNo = getIntent().getExtras().getString("factoryNo");
            info.OrderNo = orderNo;
            SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            // Missing preference values fall back to 0 and "".
            info.UserId = sp.getInt("uid",0);
            info.UserTel = sp.getString("phoneNum","");
            info.CrpNo = factoryNo;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 选择申诉理由
            case R.id.appeal_reason:
                // A fresh picker view, wheel and popup are built on every tap of the reason row.
                View pickerView = LayoutInflater.from(OrderAppeal.this).inflate(
                        R.layout.list_item_refund_reason_select, null);
                TextView ok = (TextView) pickerView.findViewById(R.id.big_keep_date_ok);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPopupWindow != null && mPopupWindow.isShowing()) {
                            mPopupWindow.dismiss();
                            count++;
                        }
                    }
                });
                initWheelView(pickerView);
                break;
            case R.id.appeal_ok:
                // The description is checked before the reason, so with both missing only the
                // description prompt shows.
                if(reasonText.getText().toString().trim().equals("")){
                    Toast.makeText(OrderAppeal.this,"请输入您的描述",Toast.LENGTH_LONG).show();
                }else{
                    if(count==0){
                        Toast.makeText(OrderAppeal.this,"请选择申诉理由",Toast.LENGTH_LONG).show();
                    }else{
                        info.Reason = reason;
                        info.ReasonCode = reasonId;
                        // The text is sent untrimmed; trimming is only used for the empty check.
                        info.ReasonContent = reasonText.getText().toString();
                        // The reply arrives in success or failure below.
                        Api.get(NetRequest.class).appeal(info,this);
                    }
                }
                break;
            case R.id.main_position:
                finish();
                break;
        }
    }

    private void initWheelView(View view) {
        reasonWheelView = (WheelView) view.findViewById(R.id.item_month_view);
        reasonWheelView.setCyclic(false);
        reasonWheelView.setVisibleItems(3);
        reasonWheelView.addChangingListener(this);
        reasonWheelView.setViewAdapter(new GoodsAdapter(this, reasons));
        initMenu(view);
    }

    private void initMenu(View view) {
        mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(null);
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        // 弹窗显示时背景变暗
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
        mPopupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        mPopupWindow.update();
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        // Focusable and outside-touchable mean a tap outside the popup dismisses it, which runs
        // onDismiss but skips count++.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // For example, newValue 2 selects "其他" with id "1002" and shows it in the reason row.
        reason = reasons[newValue];
        reasonId = reasonIds[newValue];
        reasonStrView.setText(reason);
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        Toast.makeText(OrderAppeal.this,"网络请求失败",Toast.LENGTH_LONG).show();
    }

    @Override
    public void success(Abs abs, Response response) {
        // A reply that is not successful shows nothing and keeps the screen open.
        if(abs.isSuccess()){
            Intent intent = new Intent();
            // Both broadcasts are sent before finish(), so any receivers registered for these
            // actions are notified even though this screen closes.
            intent.setAction("refershKeepItem");
            sendBroadcast(intent);
            Toast.makeText(OrderAppeal.this,"申诉成功",Toast.LENGTH_LONG).show();

            Intent refreshIntent = new Intent();
            refreshIntent.setAction("refersh");
            // Extra "refersh" carries 3 for an appeal, with the caller's list index so the
            // receiver can find the item.
            refreshIntent.putExtra("refersh",3);
            refreshIntent.putExtra("index",index);
            sendBroadcast(refreshIntent);
            finish();
        }
    }
}
