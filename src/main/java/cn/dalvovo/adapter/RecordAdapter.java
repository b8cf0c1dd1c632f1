/*
 * Lists saved violation-query records, each row showing the plate and the totals of violations,
 * points and fines, plus a delete button that shows only in edit mode. A delete asks the server
 * through NetRequest.deleteRecord. Only on a successful answer is the record removed from the
 * list, which is the caller's own list object, and the view refreshed. When the last record goes,
 * a broadcast with action "close" is sent.
 */
package cn.dalvovo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.RecordBean;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tan.data.Abs;
import tan.data.NetRequest;
import tan.data.api.Api;

/**
 * Past violation queries. In edit mode (enterEditMode) each row shows a delete button; a deleted record
 * leaves the caller's list too, and when none is left the "close" broadcast tells the screen.
 */
public class RecordAdapter extends BaseAdapter {
	private List<RecordBean> list;
	private Context context;
	private boolean isEdit = false;

	public RecordAdapter(List<RecordBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	/** 进入编辑(删除)状态 */
	public void enterEditMode() {
		// Only rows built after this call show the delete button. Rows already on screen change
		// once the list view asks getView again, for example after notifyDataSetChanged.
		isEdit = true;
	}

	/** 退出编辑状态 */
	public void exitEditMode() {
		isEdit = false;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.record_item, null);
			vh.plate = (TextView) convertView.findViewById(R.id.record_text1);
			vh.count = (TextView) convertView.findViewById(R.id.record_text2);
			vh.delete = (Button) convertView.findViewById(R.id.record_item_delete);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final RecordBean bean = list.get(position);
		vh.plate.setText(bean.PlateNo);
		vh.count.setText("违章 " + bean.WzCount + " 次 记分 " + bean.PointCount + " 分 罚款 " + bean.MoneyCount + " 元");
		vh.delete.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		// The listener is set again on every call because a recycled row must delete the record of
		// its current position, not the one it first showed.
		vh.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete(bean);
			}
		});
		return convertView;
	}

	private void delete(final RecordBean bean) {
		Api.get(NetRequest.class).deleteRecord(new Callback<Abs>() {
			@Override
			public void success(Abs abs, Response response) {
				// The server's message is shown whether or not the delete worked.
				Toast.makeText(context, abs.getMsg(), Toast.LENGTH_SHORT).show();
				if (abs.isSuccess()) {
					// remove(Object) takes out the first element equal to bean before the refresh,
					// so the following getView calls see the shortened list.
					list.remove(bean);
					notifyDataSetChanged();
					if (list.isEmpty()) {
						context.sendBroadcast(new Intent("close"));
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {
			}
		}, bean.Id, bean.DeviceNo, bean.UserTel);
	}

	class ViewHolder {
		TextView plate;//车牌
		TextView count;//违章数、扣分、罚款
		Button delete;//删除
	}
}
