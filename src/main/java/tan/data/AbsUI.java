/*
 * Base activity for screens. The final onCreate sets the layout from bindUILayout, registers a
 * "main.close" receiver that finishes the activity, then calls bindUIView, so subclasses build
 * their UI only through those two hooks. setContentView(View, LayoutParams) wraps a given view in
 * a shared root with a title bar and a MessageView below it. It also bundles helpers for loading
 * dialogs, a bottom popup, a login prompt, toasts, soft-keyboard handling, unit conversion and
 * location options. Network state reported through the MessageView callback is cached for the
 * getters.
 */
package tan.data;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.ui.LoginUI;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import tan.loading.MessageView;

public abstract class AbsUI extends Activity implements MessageView.OnMessageCallback {
	/**
	 * Treated as online until onNetwork reports otherwise.
	 */
	private boolean mHasNetwork = true;// 判断有无网络
	private boolean mIsFastNetwork;
	private int mNetworkType;
	private RelativeLayout mRootView;
	private FrameLayout mTitleBarView;
	private View mUIContentView;
	private MessageView mMessageView;
	private Toast mToast;
	private TextView mBackView;
	private TextView mTitleView;
	private TextView mMenuView;

	// Progress
	public Dialog loadingDialog;
	public BroadcastReceiver closeReceiver;
	public PopupWindow mPopupWindow;

	public MessageView.Builder message() {
		return mMessageView.builder();
	}

	/**
	 * 布局层
	 */
	public abstract int bindUILayout();

	public abstract void bindUIView(Bundle savedInstanceState);

	@Override
	public void onNetwork(boolean hasNetwork,
			boolean isFastNetwork, int networkType) {
		// Called by MessageView through OnMessageCallback; hasNetwork, fastNetwork and
		// getNetworkType only return these cached values.
		mHasNetwork = hasNetwork;
		mIsFastNetwork = isFastNetwork;
		mNetworkType = networkType;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before bindUIView, so views looked up there already exist.
		setContentView(bindUILayout());
		closeReceiver = new CloseReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("main.close"); // 只有持有相同的action的接受者才能接收此广播
		// Any broadcast with the "main.close" action now finishes this activity.
		registerReceiver(closeReceiver, filter);
		bindUIView(savedInstanceState);
	}

	public class CloseReceiver extends BroadcastReceiver {
		//在接收器接收到Intent时，会调用该方法
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again even though the filter already limits delivery to it.
			if (intent.getAction().equals("main.close")) {
				finish();
			}
		}
	}

	/** 初始化百度地图 */
	public void setBDInfo(LocationClient locationClient) {
		LocationClientOption option = new LocationClientOption();
		//可选，设置定位模式，默认高精度
		//LocationMode.Hight_Accuracy：高精度；
		//LocationMode. Battery_Saving：低功耗；
		//LocationMode. Device_Sensors：仅使用设备；
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

		// Coordinates come back as bd09ll rather than the default gcj02.
		option.setCoorType("bd09ll"); //可选，设置返回经纬度坐标类型，默认gcj02
		//gcj02：国测局坐标；
		//bd09ll：百度经纬度坐标；
		//bd09：百度墨卡托坐标；
		//海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标

		option. setScanSpan(5000); //可选，设置发起定位请求的间隔，int类型，单位ms
		option. setIsNeedAddress(true); //可选，设置是否需要地址信息
		// Also asks for the device's direction with each fix.
		option.setNeedDeviceDirect(true);
		// The options only take effect once applied to the client here; this method does not start
		// the client.
		locationClient.setLocOption(option);
	}

	// 显示对话框
	public void load(Context context, String msg) {
		View v = LayoutInflater.from(context).inflate(R.layout.abs_loading,
				null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView loadingImage = (ImageView) v.findViewById(R.id.loading_img);
		ImageView loadingImage2 = (ImageView) v.findViewById(R.id.loading_img2);
		TextView tipTextView = (TextView) v.findViewById(R.id.loading_tipTextView);// 提示文字
		// 加载动画
		Animation loadingAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_anim);
		// 加载动画2
		Animation loadingAnimation2 = AnimationUtils.loadAnimation(context,
				R.anim.loading_anim2);
		// 使用ImageView显示动画
		loadingImage.startAnimation(loadingAnimation);
		loadingImage2.startAnimation(loadingAnimation2);
		tipTextView.setText(msg);// 设置加载信息

		// Each call creates a new Dialog and overwrites loadingDialog, so dismiss closes only the
		// most recent one.
		loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

		loadingDialog.setCancelable(true);// 可以用“返回键”取消
		loadingDialog
				.setContentView(layout, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
		loadingDialog.show();

	}

	/** 关闭Dialog */
	public void dismiss() {
		// Does nothing when no dialog was created or it is already hidden.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/***
	 *  显示popupWindow
	 */
	public void showPopupWindow(View view) {// 显示从底部弹出的窗口
		// 加载弹窗视图布局
		mPopupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 需要设置一下此参数，点击外边可消失
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置动画效果
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		// 设置背景色透明度
		final WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		// Dims this activity's window to 70% opacity while the popup is open; the dismiss listener
		// sets it back to 1.
		params.alpha = 0.7f;
		getWindow().setAttributes(params);
		// 点击其他地方消失
		mPopupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						params.alpha = 1f;
						getWindow().setAttributes(params);
					}
				});

		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		// Focusable and outside-touchable, together with the background set above, let a tap
		// outside or Back close the popup, which fires the listener that restores the alpha.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// Shown at the bottom of the screen with zero offset.
		mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 自定义提示（Dialog）
	 */
	public void showMyDialog(final Context context, String hintTxt, String contentTxt) {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog_view);
		// Not cancelable, so only the two buttons close it.
		dialog.setCancelable(false);
		// 提示语
		TextView hintText = (TextView) dialog.findViewById(R.id.dialog_hint_text);
		hintText.setText(hintTxt);
		// 类容
		TextView contentText = (TextView) dialog.findViewById(R.id.dialog_content_text);
		contentText.setText(contentTxt);
		// 确定
		TextView ok = (TextView) dialog.findViewById(R.id.dialog_ok);
		ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击确定跳到登录页面
                dialog.dismiss();
				// Confirm closes the dialog first, then opens LoginUI through this activity's
				// startActivity.
				Intent intent = new Intent(context, LoginUI.class);
				startActivity(intent);
            }
        });
		// 取消
		TextView cancel = (TextView) dialog.findViewById(R.id.dialog_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击取消关闭dialog
				dialog.dismiss();
			}
		});
		// 自定义显示样式
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		dialog.getWindow().setWindowAnimations(R.anim.abs_dialog_center_in);
		dialog.show();
	}

	/**
	 * 显示长时间的提示语
	 */
	public void showMsg(String content) {
		Toast.makeText(this, content, Toast.LENGTH_LONG).show();
	}

	/** 关闭PopupWindow*/
	public void closePopupWindows() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * 自定义titlebar
	 * @param title
	 */
	public void setTitle(String title) {
		// Needs public_title and main_position in the current layout; main_position becomes a
		// text-free back arrow that finishes the activity.
		TextView titleTV = (TextView) findViewById(R.id.public_title);
		titleTV.setText(title);
		TextView main_position = (TextView) findViewById(R.id.main_position);
		main_position.setText("");
		main_position.setCompoundDrawablesWithIntrinsicBounds(R.drawable.public_left_ico,
				0, 0, 0);
		main_position.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击返回关闭当前页面
				finish();
			}
		});
	}

	/**
	 * 自定义标题栏
	 * 
	 * @param view
	 * @param params
	 */
	public final void setContentView(View view,
			ViewGroup.LayoutParams params) {
		// Inflates abs_ui as the root, inserts the content view at index 1 under the title bar,
		// then adds the MessageView last, so it draws over the content, also just below the title
		// bar.
		mRootView = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.abs_ui, null);
		mBackView = (TextView) mRootView.findViewById(R.id.abs_back);
		// Only views without their own background get the default content background.
		if (view.getBackground() == null) {
			view.setBackgroundResource(R.drawable.abs_content_bg);
		}
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		contentParams.addRule(RelativeLayout.BELOW, R.id.abs_title_bar);
		view.setLayoutParams(contentParams);
		// Index 1 places the content after the root's first child, while the BELOW rule positions
		// it under the title bar.
		mRootView.addView(view, 1);
		mUIContentView = view;
		super.setContentView(mRootView);
		Drawable drawable = getResources().getDrawable(
				R.drawable.abs_top_bar_back);
		// The same value goes on both sides, so the back icon sits centred in a square the height
		// of the title bar.
		int paddingLR = calculatePadding(drawable);
		mBackView.setPadding(paddingLR, 0, paddingLR, 0);
		mBackView.setText(null);
		mMessageView = new MessageView(this);
		RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		messageParams.addRule(RelativeLayout.BELOW, R.id.abs_title_bar);
		mMessageView.setLayoutParams(messageParams);
		mMessageView.setOnMessageCallback(this);
		mRootView.addView(mMessageView);
	}

	/**
	 * 标题栏的返回键居中
	 * @param drawable
	 * @return 左右内边距
	 */
	private int calculatePadding(Drawable drawable) {
		// Example: with a 48px bar and a 24px-wide icon, padding is 12px per side; when that is
		// under 10dp, the 10dp floor is used instead.
		int centredPadding = (getResources()
				.getDimensionPixelOffset(R.dimen.abs_title_bar_height) - drawable
				.getIntrinsicWidth()) / 2;
		int minPadding = dip2px(10);
		return centredPadding >= minPadding ? centredPadding : minPadding;
	}

	public void onBackClick() {
		finish();
	}

	@Override
	public void setTitle(int resId) {
		// Sends resource titles to the custom title bar rather than the window title.
		setTitle(getString(resId));// 这里调用内部的方法
	}

	public void onTitleClick() {		
	}
    
	public void onMenuClick() {}

    /** @return 判断有无网络*/
	public boolean hasNetwork() {
		return mHasNetwork;
	}

	/** @return 判断是否是快速网络*/
	public boolean fastNetwork() {
		return mIsFastNetwork;
	}

	/** @return 网络类型*/
	public int getNetworkType() {
		return mNetworkType;
	}

	/**
	 *	根据手机的分辨率从 dp的单位 转成为 px(像素)
	 */
	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
		// 0.5 = 5, where truncation alone gives 4.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 隐藏 SoftInput */
	public boolean hideSoftInput(EditText editText) {
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		return imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/** 打开 SoftInput */
	public boolean showSoftInput(EditText editText) {
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		return imm.showSoftInput(editText, 0);
	}

	public void makeToast(int resId) {
		makeToast(getString(resId));
	}

	public void makeToast(CharSequence msg) {
		// One Toast is reused, so rapid calls replace its text instead of queuing several toasts.
		if (mToast == null) {
			mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}
	
	public void onLoading(){
		
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On touch down, hides the keyboard when the focused view is an EditText and the touch
		// falls outside it; the event is still dispatched normally.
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

	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The bounds are exclusive, so a touch exactly on an edge counts as outside and hides
			// the keyboard.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		// With no focus, or focus on a non-EditText, the keyboard is left as is.
		return false;
	}

	/** 根据手机分辨率从dp转成px */
	public int dp2px(int dp) {
		// Unlike dip2px, this truncates without rounding: 3dp at density 1.5 yields 4.5, cast to
		// 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	/** 根据手机的分辨率将 sp 转成为 px */
	public int sp2px(float spValue) {
		// scaledDensity includes the user's font-size setting; rounding is the same as in dip2px.
		final float fontScale = getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

}
