/*
 * Stand-in for the WeChat Pay wrapper (cn.dalvovo.repair.wechat, over the WeChat Pay SDK). No
 * payment provider is reachable, so execute() answers unpaid: a Toast "支付失败" and nothing else.
 * Only a test may set testPaid to have it answer "支付成功"; lastPayment is the last payment asked
 * for, for tests.
 */
package cn.dalvovo.repair.wechat;

import android.app.Activity;
import android.widget.Toast;

public class WechatPay {
	/** Set only by a test's own call. */
	public static boolean testPaid;
	public static WechatPay lastPayment;

	private final Activity activity;
	public final String orderNo;
	public final String body;
	/** The amount in fen (1/100 yuan). */
	public final int totalFee;

	public WechatPay(Activity activity, String orderNo, String body, int totalFee) {
		this.activity = activity;
		this.orderNo = orderNo;
		this.body = body;
		this.totalFee = totalFee;
	}

	public void execute() {
		lastPayment = this;
		Toast.makeText(activity, testPaid ? "支付成功" : "支付失败", Toast.LENGTH_SHORT).show();
	}
}
