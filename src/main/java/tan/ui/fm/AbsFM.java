/*
 * Base Fragment. onCreateView inflates the layout id from bindFMLayout() and hands the view to
 * bindFMView() before returning it. load() and dismiss() show and close a loading dialog held in
 * loadingDialog. showPopupWindow() and closePopWindow() do the same for a bottom popup held in
 * mPopupWindow, dimming the host activity's window while the popup is shown. Each show call
 * replaces its field with a new object, so dismiss() and closePopWindow() only reach the most
 * recent one.
 */
package tan.ui.fm;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dalvovo.repair.R;

/**
 * Fragment基类（AbsUI的Fragment版）：布局由bindFMLayout()给出，onCreateView加载后交给
 * bindFMView()；另有加载对话框和底部弹窗。
 */
public abstract class AbsFM extends Fragment {

	/**
	 * Public so callers can check it; each load() call replaces it.
	 */
	public Dialog loadingDialog;
	public PopupWindow mPopupWindow;

	/** 布局层 */
	public abstract int bindFMLayout();

	public abstract void bindFMView(View view, Bundle savedInstanceState);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(bindFMLayout(), container, false);
		bindFMView(view, savedInstanceState);
		return view;
	}

	// 显示加载对话框
	public void load(Context context, String msg) {
		View v = LayoutInflater.from(context).inflate(R.layout.abs_loading, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		((ImageView) v.findViewById(R.id.loading_img)).startAnimation(
				AnimationUtils.loadAnimation(context, R.anim.loading_anim));
		((ImageView) v.findViewById(R.id.loading_img2)).startAnimation(
				AnimationUtils.loadAnimation(context, R.anim.loading_anim2));
		((TextView) v.findViewById(R.id.loading_tipTextView)).setText(msg);
		loadingDialog = new Dialog(context, R.style.loading_dialog);
		// The back key can cancel the dialog. dismiss() then finds it not showing and does
		// nothing.
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		loadingDialog.show();
	}

	/** 关闭加载对话框 */
	public void dismiss() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/** 显示从底部弹出的窗口，弹出期间页面变暗 */
	public void showPopupWindow(View view) {
		mPopupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Setting a background lets outside touches and the back key dismiss the popup.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		final WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
		// Dims the whole activity window to 0.7 alpha while the popup is up.
		params.alpha = 0.7f;
		getActivity().getWindow().setAttributes(params);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores full opacity through the same params object that was changed above.
				params.alpha = 1f;
				getActivity().getWindow().setAttributes(params);
			}
		});
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// 以页面的窗口为锚点：view本身还没有加入任何窗口
		mPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/** 关闭PopupWindow */
	public void closePopWindow() {
		// Safe to call when no popup was ever shown or it is already closed.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
}
