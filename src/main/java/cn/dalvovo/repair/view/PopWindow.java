/*
 * Two helpers for a bottom picker: one fills a WheelView with a string list, and the other shows a
 * view in a full-width popup at the bottom of the screen while dimming the activity. The popup
 * call lowers the window alpha before showing and registers a dismiss listener that puts it back,
 * so the dimming ends when the popup closes.
 */
package cn.dalvovo.repair.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.dalvovo.Wheel.WheelView;
import cn.dalvovo.repair.R;
import cn.dalvovo.repair.adapter.GoodsAdapter;

public class PopWindow {
    public void initWheelView(Context context, WheelView goodsView,
                              String[] goods) {
        // Ends non-cyclic: cyclic is switched on while the adapter and first item are set, then
        // turned off.
        goodsView.setCyclic(true);// 是否可循环滑动
        goodsView.setVisibleItems(3);
        GoodsAdapter adapter = new GoodsAdapter(context, goods);
        goodsView.setViewAdapter(adapter);
        goodsView.setCurrentItem(0);
        goodsView.setCyclic(false);
    }

    public PopupWindow initPopupWindow(final Activity activity, View view) {
        final PopupWindow popupWindow = new PopupWindow(view,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);// 控制高度
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        // The same params object is kept for the dismiss listener, which sets alpha back to 1
        // however the popup closes.
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.7f;
        activity.getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });

        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Shown right away; the returned window lets the caller dismiss it later.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        return popupWindow;

    }
}
