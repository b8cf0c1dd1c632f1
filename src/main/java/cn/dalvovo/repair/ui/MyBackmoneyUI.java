/*
 * Lists the user's refunds. bindUIView shows a loading dialog and sets up a title bar whose left
 * item finishes the activity. It then requests refunds for the stored phone number. loadOk builds
 * a new BackmoneyAdapter when curPage is 1 and appends on later pages, then shows or hides the
 * empty-state layout. refresh resets curPage to 1 before the base class reloads, so a
 * pull-to-refresh replaces the list instead of appending to it.
 */
package cn.dalvovo.repair.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.adapter.BackmoneyAdapter;
import cn.dalvovo.repair.bean.OrderInfo;
import cn.dalvovo.repair.util.Holder;

import java.util.List;

import tan.data.AbsLUI;
import tan.data.NetRequest;
import tan.data.api.Api;

public class MyBackmoneyUI extends AbsLUI<OrderInfo> implements View.OnClickListener {
  private LinearLayout noLayout;
  private BackmoneyAdapter adapter;
  /**
   * Decides in loadOk whether a result replaces the list (1) or is appended to it (any other
   * page).
   */
  private int curPage = 1;
  private SharedPreferences sp;

  @Override
  public int bindUILayout() {
    return R.layout.activity_backmoney;
  }

  @Override
  public void bindUIView(Bundle savedInstanceState) {
    super.bindUIView(savedInstanceState);
    load(this, "喝口茶,请稍后...");
    sp = getSharedPreferences("userInfo", MODE_PRIVATE);
    TextView title = (TextView) findViewById(R.id.public_title);
    title.setText("我的退款");
    TextView backView = (TextView) findViewById(R.id.main_position);
    // The text is cleared so the back item shows only the left arrow icon.
    backView.setText("");
    backView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.public_left_ico, 0, 0, 0);
    backView.setOnClickListener(this);

    noLayout = (LinearLayout) findViewById(R.id.public_no_data_layout);

    requestNetwork(1, 10);
    this.getListView().setPullRefreshEnable(true);

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.main_position:
        this.finish();
        break;

    }

  }

  @Override
  public void bindItemValue(Holder holder, OrderInfo item) {

  }

  @Override
  public void loadOk(List<OrderInfo> list) {
    if (list != null) {
      if (curPage == 1) {
        adapter = new BackmoneyAdapter(this, list);
        getListView().setAdapter(adapter);
      } else {
        adapter.getList().addAll(list);
        adapter.notifyDataSetChanged();
      }

    }

    // The count decides the empty state. A first load that returned null leaves the adapter null,
    // the count is 0 and the empty layout shows; a list of 3 items hides it.
    int size = adapter != null ? adapter.getList().size() : 0;
    if (size > 0) {
      noLayout.setVisibility(View.GONE);
    } else {
      noLayout.setVisibility(View.VISIBLE);
    }

    dismiss();
  }

  @Override
  public void requestNetwork(int page, int size) {
    curPage = page;
    // Only the phone number is sent, so page and size only change curPage and how loadOk merges
    // the result.
    Api.get(NetRequest.class).getBackMoney(sp.getString("phoneNum", ""), this);

  }

  @Override
  public int newItemView(int position) {
    return 0;
  }

  @Override
  public void loadFailed() {
    // A failed load shows the empty layout even if rows from an earlier load are still listed.
    noLayout.setVisibility(View.VISIBLE);
    dismiss();
  }

  @Override
  public void refresh() {
    curPage = 1;
    super.refresh();
  }

}
