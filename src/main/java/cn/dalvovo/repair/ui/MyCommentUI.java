/*
 * Lists the user's comments page by page through the paging base class, keyed by the phone number
 * kept in the "userInfo" preferences. requestNetwork records the page and asks getMyComment for
 * it. loadOk then builds a fresh MyCommentAdapter for page 1 or appends later pages, and switches
 * the empty-data panel. Rows are drawn by MyCommentAdapter, not by bindItemValue or newItemView.
 */
package cn.dalvovo.repair.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.adapter.MyCommentAdapter;
import cn.dalvovo.repair.bean.CommentInfo;
import cn.dalvovo.repair.util.Holder;

import java.util.List;

import tan.data.AbsLUI;
import tan.data.NetRequest;
import tan.data.api.Api;

public class MyCommentUI extends AbsLUI<CommentInfo> implements
		View.OnClickListener {

	private MyCommentAdapter adapter;
	private LinearLayout noDataLayout;
	private SharedPreferences sp;
	private int curPage = 1;

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		super.bindUIView(savedInstanceState);
		load(this, "加载评论中...");
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		noDataLayout = (LinearLayout) findViewById(R.id.public_no_data_layout);
		((TextView) findViewById(R.id.public_title)).setText("我的评论");
		TextView backView = (TextView) findViewById(R.id.main_position);
		backView.setText("");
		backView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.public_left_ico, 0, 0, 0);
		backView.setOnClickListener(this);

		getListView().setPullRefreshEnable(true);
		// Asks for the first page of 10 rows. The dialog opened above is closed by loadOk or
		// loadFailed.
		requestNetwork(1, 10);
	}

	@Override
	public int bindUILayout() {
		return R.layout.activity_my_comment;
	}

	@Override
	public void bindItemValue(Holder holder, CommentInfo item) {

	}

	@Override
	public void requestNetwork(int curPage, int pageSize) {
		// Stored so loadOk can tell page 1, which replaces the adapter, from a later page, which
		// is appended.
		this.curPage = curPage;

		Api.get(NetRequest.class).getMyComment(curPage, pageSize,
				sp.getString("phoneNum", ""), this);

	}

	@Override
	public int newItemView(int position) {
		return 0;
	}

	@Override
	public void loadOk(List<CommentInfo> list) {
		if (list != null) {
			if (curPage == 1) {
				adapter = new MyCommentAdapter(MyCommentUI.this, list);
				getListView().setAdapter(adapter);
			} else {
				adapter.getList().addAll(list);
				adapter.notifyDataSetChanged();
			}
		}

		// The panel follows the adapter's total size, so an empty later page keeps it hidden.
		if (adapter != null && adapter.getList().size() > 0) {
			noDataLayout.setVisibility(View.GONE);
		} else {
			noDataLayout.setVisibility(View.VISIBLE);
		}
		dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_position:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void loadFailed() {
		noDataLayout.setVisibility(View.VISIBLE);
		dismiss();
	}

	@Override
	public void refresh() {
		// Reset before super.refresh() so the reloaded result replaces the list instead of being
		// appended to it.
		curPage = 1;
		super.refresh();
	}

}
