/*
 * Binds a list of repair orders to list rows, showing each order's state label and up to two
 * action buttons whose text and click action depend on the order's state number, repair type,
 * refund, comment and complaint fields. getView fills a reused row through the ViewHolder and
 * calls showOrderState to set labels and attach the button listeners. It also sends row and
 * factory-area clicks to other screens. Each button action either opens another activity with the
 * order's fields as extras or sends a cancelOrder request with this adapter as the Retrofit
 * callback. The shared fields index and clickType record which row and action the pending request
 * belongs to, and success() removes the row at the most recently set index and broadcasts refresh
 * intents.
 */
package cn.dalvovo.repair.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.OrderInfo;
import cn.dalvovo.repair.ui.FactoryHome;
import cn.dalvovo.repair.ui.InBJCardDealist;
import cn.dalvovo.repair.ui.OrderAppeal;
import cn.dalvovo.repair.ui.OrderAppendComment;
import cn.dalvovo.repair.ui.OrderCommentUI;
import cn.dalvovo.repair.ui.PayUI;
import cn.dalvovo.repair.ui.Refund;
import cn.dalvovo.repair.ui.RepairProgessUI;
import cn.dalvovo.repair.ui.UpkeepFactoryPriceUI;
import cn.dalvovo.repair.util.ImageTools;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tan.data.Abs;
import tan.data.NetRequest;
import tan.data.api.Api;

/**
 * The adapter is its own Callback<Abs>, so every cancelOrder request started from any row reports
 * back to the single success/failure pair below.
 */
public class MyOrderAdapter extends BaseAdapter implements Callback<Abs> {
	public Activity activity;
	public Context context;
	public List<OrderInfo> list;
	public int type = 1;

	public String flag = "";
	public DisplayImageOptions options;
	public ImageLoader loader;
	/**
	 * Position of the row whose button was clicked last; both listeners set it before acting, and
	 * success() removes the list entry at this position.
	 */
	public int index = 0;

	/**
	 * Set to 1 when a state-5 order is confirmed, back to 0 by any btn1 request. success() then
	 * also sends the "refersh" broadcast.
	 */
	public int clickType = 0;

	/**
	 * The list is kept by reference, so later changes made through getList() or elsewhere show up
	 * on the next notifyDataSetChanged. The image options are built once here and shared by every
	 * row, and the loader is the library's shared instance.
	 */
	public MyOrderAdapter(Activity activity, Context context,
			List<OrderInfo> list, int type) {
		super();
		this.activity = activity;
		this.context = context;
		this.list = list;
		options = new ImageTools().getImgOptions(10, R.drawable.ic_launcher,
				R.drawable.ic_launcher, R.drawable.ic_launcher);
		loader = ImageLoader.getInstance();
	}

	public List<OrderInfo> getList() {
		return list;
	}

	/**
	 * Only swaps the reference; nothing redraws until the caller also calls notifyDataSetChanged.
	 */
	public void setList(List<OrderInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must be non-null from construction on, or the ListView's first count query
		// throws.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever success() removes a row above.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a fresh row: inflate it, look up every child once and keep the
		// lookups in a ViewHolder stored as the tag. A reused row skips the lookups and only
		// rebinds the data below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_order, null);
			holder.bigLayout = (LinearLayout) convertView
					.findViewById(R.id.item_order_layout);
			holder.factoryLayout = (RelativeLayout) convertView
					.findViewById(R.id.order_factory_item_name);
			holder.imgView = (ImageView) convertView
					.findViewById(R.id.order_project_img);
			holder.projectNameView = (TextView) convertView
					.findViewById(R.id.order_project_name);
			holder.sumView = (TextView) convertView
					.findViewById(R.id.order_project_sum);
			holder.factoryNameView = (TextView) convertView
					.findViewById(R.id.order_factory_name);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.order_project_time);
			holder.nameRightIco = (ImageView) convertView
					.findViewById(R.id.order_name_ico);
			holder.rightIco = (ImageView) convertView
					.findViewById(R.id.order_right_ico);
			holder.stateView = (TextView) convertView
					.findViewById(R.id.order_state);
			holder.payStateView = (TextView) convertView
					.findViewById(R.id.order_pay_state);
			holder.btn1 = (TextView) convertView.findViewById(R.id.order_btn1);
			holder.btn2 = (TextView) convertView.findViewById(R.id.order_btn2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image loads asynchronously into the holder's ImageView; binding it on every call
		// keeps a reused row from showing the previous order's picture.
		loader.displayImage(list.get(position).projectImg, holder.imgView,
				options);

		holder.factoryNameView.setText(list.get(position).factoryName);
		holder.projectNameView.setText("项目：" + list.get(position).projectName);
		holder.sumView.setText("总价：￥" + list.get(position).sumMoney);

		// For RepairType 1004 the price line is overwritten: an order with sumMoney "3" shows
		// "商家报时：3" instead of "总价：￥3".
		if (list.get(position).RepairType == 1004) {
			holder.sumView.setText("商家报时：" + list.get(position).sumMoney);
		}

		holder.timeView.setText("时间：" + list.get(position).time);

		showOrderState(list.get(position).RepairType, holder.btn1,
				holder.btn2, holder.payStateView,
				list.get(position).orderState, position);

		// The listener captures this call's position, so it acts on the order bound now. States 0
		// and 1 open the price screen keyed by orderNo, and every other state opens the factory's
		// home screen with its name and number.
		holder.factoryLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (list.get(position).orderState == 0
						|| list.get(position).orderState == 1) {
					Intent intent = new Intent(context,
							UpkeepFactoryPriceUI.class);
					intent.putExtra("orderNo", list.get(position).orderNo);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, FactoryHome.class);
					intent.putExtra("factoryName",
							list.get(position).factoryName);
					intent.putExtra("factoryNo", list.get(position).factoryNo);
					context.startActivity(intent);
				}

			}
		});

		// Read after showOrderState has set the label, so the detail screen gets the text shown in
		// this row rather than the state number.
		final String stateValue = holder.payStateView.getText().toString();

		holder.bigLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the captured label text, not orderState, as the "orderState" extra.
				toOrderDes(list.get(position), stateValue);
			}
		});
		return convertView;
	}

	/**
	 * 跳转到订单详情
	 */
	private void toOrderDes(OrderInfo item, String orderState) {
		Intent intent = null;

		// Only RepairType 2002 has a detail screen. For any other type intent stays null and a row
		// click does nothing.
		switch (item.RepairType) {
		case 2002:
			intent = new Intent(context, InBJCardDealist.class);
			break;
		}
		if (intent != null) {
			// The context may not be an Activity, and starting an activity from a non-Activity
			// context requires FLAG_ACTIVITY_NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("orderState", orderState);
			intent.putExtra("orderNo", item.orderNo);
			intent.putExtra("name", item.factoryName);
			intent.putExtra("address", item.address);
			intent.putExtra("phone", item.phone);
			intent.putExtra("factoryNo", item.factoryNo);
			context.startActivity(intent);
		}
	}

	/**
	 * 显示当前维修订单状态
	 */
	private void showOrderState(final int repairType, TextView btn1,
			TextView btn2, TextView stateView, final int state,
			final int position) {
		// States 0 to 7 decide the labels and which buttons show. Any other value leaves the
		// buttons as they were last bound. Each case sets visibility itself because a recycled row
		// may still carry another state's layout; both buttons start enabled for the same reason.
		btn1.setEnabled(true);
		btn2.setEnabled(true);
		switch (state) {
		case 0:
		case 1:
			stateView.setText("商家报价中");
			// The repair type refines the label: state 1 with type 1004 shows "商家报时中", with type
			// 2002 "等待商家处理", and with any other type "商家报价中".
			if (repairType == 1004) {
				stateView.setText("商家报时中");
			} else if (repairType == 2002) {
				stateView.setText("等待商家处理");
			}
			btn1.setText("取消订单");
			btn1.setVisibility(View.VISIBLE);
			btn1.setFocusable(true);
			btn1.setClickable(true);
			btn2.setVisibility(View.GONE);
			break;
		case 2:
			stateView.setText("待支付");
			btn1.setVisibility(View.VISIBLE);
			btn1.setText("取消订单");
			btn2.setVisibility(View.VISIBLE);
			btn2.setText("我要支付");
			break;
		case 3:
			stateView.setText("等待商家处理");
			btn1.setVisibility(View.VISIBLE);
			btn1.setText("我要退款");
			btn2.setVisibility(View.VISIBLE);
			btn2.setText("查看进度");
			// isRefund 1, 2 and 3 each freeze btn1 on a final label, disabled. Any other value
			// restores the refund and progress buttons, enabled.
			if (list.get(position).isRefund == 1) {
				btn1.setText("退款中");
				btn1.setEnabled(false);
			} else if (list.get(position).isRefund == 2) {
				btn1.setText("退款成功");
				btn1.setEnabled(false);
			} else if (list.get(position).isRefund == 3) {
				btn1.setText("退款失败");
				btn1.setEnabled(false);
			} else {
				btn1.setEnabled(true);
				btn2.setEnabled(true);

				btn1.setVisibility(View.VISIBLE);
				btn1.setText("我要退款");
				btn2.setVisibility(View.VISIBLE);
				btn2.setText("查看进度");
			}

			// This reads the row's own RepairType, the same value getView passed as repairType, so
			// a 1004 order never shows the refund button whatever its refund status.
			if (list.get(position).RepairType == 1004) {
				// 报时不显示退款按钮
				btn1.setVisibility(View.GONE);
			}
			break;
		case 4:
			stateView.setText("修理中");

			if (repairType == 1004 || repairType == 1005 || repairType == 2002) {
				stateView.setText("办理中");
			}

			btn1.setVisibility(View.VISIBLE);
			btn1.setText("查看进度");
			btn2.setVisibility(View.GONE);
			// btn2 is hidden in this state, so the text set here is not seen until a later bind
			// makes it visible again.
			btn2.setText("确认完成");
			break;
		case 5:
			stateView.setText("维修完成");

			if (repairType == 1004 || repairType == 1005 || repairType == 2002) {
				stateView.setText("办理完成");
			}
			btn1.setVisibility(View.VISIBLE);
			btn1.setText("我要申诉");
			btn2.setVisibility(View.VISIBLE);
			btn2.setText("确认完成");
			break;
		case 6:
			stateView.setText("交易完成");
			btn1.setText("我要申诉");
			btn2.setText("我要评价");
			// The nine branches form a grid. commentState 0, 1 and 2 pick btn1's label (evaluate,
			// append comment, delete order), and isComplaint 0, 1 and 2 pick btn2's label, enabled
			// only for 0. For example, commentState 1 with isComplaint 2 gives "我要追评" and a
			// disabled "申诉已处理". Any pair outside 0–2 falls to the final else.
			if (list.get(position).commentState == 0
					&& list.get(position).isComplaint == 0) {
				btn1.setText("我要评价");
				btn2.setText("我要申诉");
				btn1.setClickable(true);
				btn1.setFocusable(true);
				btn2.setEnabled(true);
				btn1.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.VISIBLE);
			} else if (list.get(position).commentState == 0
					&& list.get(position).isComplaint == 1) {
				btn1.setText("我要评价");
				btn2.setText("申诉处理中");
				btn1.setClickable(true);
				btn1.setFocusable(true);
				btn2.setEnabled(false);
				btn1.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.VISIBLE);
			} else if (list.get(position).commentState == 0
					&& list.get(position).isComplaint == 2) {
				btn1.setText("我要评价");
				btn2.setText("申诉已处理");
				btn1.setClickable(true);
				btn1.setFocusable(true);
				btn2.setEnabled(false);
				btn1.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.VISIBLE);
			} else if (list.get(position).commentState == 1
					&& list.get(position).isComplaint == 0) {
				btn1.setText("我要追评");
				btn2.setText("我要申诉");
				btn1.setClickable(true);
				btn1.setFocusable(true);
				btn2.setEnabled(true);
				btn1.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.VISIBLE);
			} else if (list.get(position).commentState == 1
					&& list.get(position).isComplaint == 1) {
				btn1.setText("我要追评");
				btn2.setText("申诉处理中");
				btn1.setClickable(true);
				btn1.setFocusable(true);
				btn2.setEnabled(false);
				btn1.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.VISIBLE);
			} else if (list.get(position).commentState == 1
					&& list.get(position).isComplaint == 2) {
				btn1.setText("我要追评");
				btn2.setText("申诉已处理");
				btn1.setClickable(true);
				btn1.setFocusable(true);
				btn2.setEnabled(false);
				btn1.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.VISIBLE);
			} else if (list.get(position).commentState == 2
					&& list.get(position).isComplaint == 0) {
				btn1.setText("删除订单");
				btn2.setText("我要申诉");
				btn1.setClickable(true);
				btn1.setFocusable(true);
				btn2.setEnabled(true);
				btn1.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.VISIBLE);
			} else if (list.get(position).commentState == 2
					&& list.get(position).isComplaint == 1) {
				btn1.setText("删除订单");
				btn2.setText("申诉处理中");
				btn1.setClickable(true);
				btn1.setFocusable(true);
				btn2.setEnabled(false);
				btn1.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.VISIBLE);
			} else if (list.get(position).commentState == 2
					&& list.get(position).isComplaint == 2) {
				btn1.setText("删除订单");
				btn2.setText("申诉已处理");
				btn1.setClickable(true);
				btn1.setFocusable(true);
				btn2.setEnabled(false);
				btn1.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.VISIBLE);
			} else {
				btn2.setText("我要申诉");
				btn1.setText("我要评价");
				btn2.setEnabled(true);
				btn1.setClickable(true);
				btn1.setFocusable(true);
				btn1.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.VISIBLE);
			}

			break;
		case 7:
			stateView.setText("已取消");
			btn1.setText("删除订单");
			btn1.setVisibility(View.VISIBLE);
			btn2.setVisibility(View.GONE);
			break;
		}

		// A new listener replaces the old one on each bind, capturing this bind's state and
		// position, so a reused row's button acts on its current order.
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				index = position;
				// Resetting to 0 here keeps an earlier confirm click from making success() also
				// send the "refersh" broadcast for this request.
				clickType = 0;
				switch (state) {
				case 0:
				case 1:
					flag = "cancel";
					// Cancel, delete and confirm all go through cancelOrder and differ only in the
					// code string: "7" here, "8" for deletion and "6" for confirmation in btn2.
					Api.get(NetRequest.class).cancelOrder(
							list.get(position).orderNo, "7",
							MyOrderAdapter.this);
					break;
				case 2:
					flag = "cancel";
					Api.get(NetRequest.class).cancelOrder(
							list.get(position).orderNo, "7",
							MyOrderAdapter.this);
					break;
				case 3:
					Intent intent = new Intent(context, Refund.class);
					intent.putExtra("orderNo", list.get(position).orderNo);
					intent.putExtra("factoryNo", list.get(position).factoryNo);
					intent.putExtra("money", list.get(position).sumMoney);
					// The position is passed on so the refund screen can refer back to this row.
					intent.putExtra("index", position);
					context.startActivity(intent);
					break;
				case 4:
					Intent progess = new Intent(context, RepairProgessUI.class);
					progess.putExtra("pic", list.get(position).projectImg);
					progess.putExtra("name", list.get(position).factoryName);
					progess.putExtra("address", list.get(position).address);
					progess.putExtra("phoneNum", list.get(position).phone);
					progess.putExtra("orderNo", list.get(position).orderNo);
					context.startActivity(progess);
					break;
				case 5:
					Intent appealIntent = new Intent(context, OrderAppeal.class);
					appealIntent.putExtra("index", position);
					appealIntent.putExtra("orderNo", list.get(position).orderNo);
					appealIntent.putExtra("factoryNo", list.get(position).factoryNo);
					context.startActivity(appealIntent);
					break;
				case 6:
					// Only commentState decides the action, matching the label chosen above: 0
					// opens the comment screen, 1 the append-comment screen, and 2 sends a delete
					// request. Any other value does nothing.
					if (list.get(position).commentState == 0) {
						// 评论
						Intent intent_comment = new Intent(context,
								OrderCommentUI.class);
						intent_comment.putExtra("orderNo",
								list.get(position).orderNo);
						intent_comment.putExtra("factoryNo",
								list.get(position).factoryNo);
						intent_comment.putExtra("factoryName",
								list.get(position).factoryName);
						intent_comment.putExtra("price",
								list.get(position).sumMoney);
						intent_comment.putExtra("time",
								list.get(position).time);
						intent_comment.putExtra("name",
								list.get(position).projectName);
						intent_comment.putExtra("index", position);

						context.startActivity(intent_comment);
					} else if (list.get(position).commentState == 1) {
						// 追评
						intent = new Intent(context,
								OrderAppendComment.class);
						intent.putExtra("orderNo", list.get(position).orderNo);
						intent.putExtra("index", position);
						context.startActivity(intent);
					} else if (list.get(position).commentState == 2) {
						// 删除
						flag = "del";
						Api.get(NetRequest.class).cancelOrder(
								list.get(position).orderNo, "8",
								MyOrderAdapter.this);
					}
					break;
				case 7:
					flag = "del";
					Api.get(NetRequest.class)
							.cancelOrder(list.get(position).orderNo, "8",
									MyOrderAdapter.this);
					break;
				}

			}
		});

		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				index = position;
				// btn2 is hidden in states 0, 1, 4 and 7, so those states need no case. In state 6
				// it opens the appeal screen, and a disabled btn2 (complaint 1 or 2) delivers no
				// click.
				switch (state) {
				case 2:
					Intent intent = new Intent(context, PayUI.class);
					intent.putExtra("name", list.get(position).projectName);
					intent.putExtra("info", list.get(position).projectName
							+ "费用");
					intent.putExtra("price", list.get(position).sumMoney);
					intent.putExtra("orderNo", list.get(position).orderNo);
					intent.putExtra("repairType", list.get(position).RepairType);
					context.startActivity(intent);
					break;
				case 3:
					Intent progess = new Intent(context, RepairProgessUI.class);
					progess.putExtra("pic", list.get(position).projectImg);
					progess.putExtra("name", list.get(position).factoryName);
					progess.putExtra("address", list.get(position).address);
					progess.putExtra("phoneNum", list.get(position).phone);
					progess.putExtra("orderNo", list.get(position).orderNo);
					context.startActivity(progess);
					break;
				case 5:
					clickType = 1;// 用于判断当前点击按钮
					Api.get(NetRequest.class).cancelOrder(
							list.get(position).orderNo, "6",
							MyOrderAdapter.this);
					break;
				case 6:
					Intent appealIntent = new Intent(context, OrderAppeal.class);
					appealIntent.putExtra("index", position);
					appealIntent.putExtra("orderNo", list.get(position).orderNo);
					appealIntent.putExtra("factoryNo", list.get(position).factoryNo);
					context.startActivity(appealIntent);
					break;
				}

			}
		});
	}

	@Override
	public void failure(RetrofitError error) {

	}

	@Override
	public void success(Abs abs, Response response) {
		// The server's message is shown whatever the result; the list changes only when
		// isSuccess() is true.
		Toast.makeText(context, abs.getMsg(), Toast.LENGTH_LONG).show();
		if (abs.isSuccess()) {
			Intent intent = new Intent();
			// Every successful reply sends "refershKeepItem" before the row goes. Removing
			// position index then shifts later rows up: with five orders and index 2, the list
			// drops to four and the old fourth order shows at position 2 after
			// notifyDataSetChanged.
			intent.setAction("refershKeepItem");
			context.sendBroadcast(intent);

			list.remove(index);
			notifyDataSetChanged();
			if (clickType == 1) {
				Intent refershIntent = new Intent();
				refershIntent.setAction("refersh");
				// Only a confirm-completion reply adds this second broadcast, with fixed extras
				// that do not depend on the removed row.
				refershIntent.putExtra("refersh", 5);
				refershIntent.putExtra("index", 0);
				context.sendBroadcast(refershIntent);
			}
		}
	}

	/**
	 * Per-row cache of the child views, created once per inflated row and reached through the
	 * row's tag.
	 */
	class ViewHolder {
		LinearLayout bigLayout;
		RelativeLayout factoryLayout;
		ImageView imgView;
		TextView projectNameView;
		TextView sumView;
		TextView factoryNameView;
		TextView timeView;
		ImageView nameRightIco;
		ImageView rightIco;
		TextView stateView;
		TextView payStateView;
		TextView btn1;
		TextView btn2;
	}
}
