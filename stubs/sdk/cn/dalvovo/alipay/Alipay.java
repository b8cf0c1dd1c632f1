/*
 * Stand-in for the Alipay payment wrapper (cn.dalvovo.alipay, over the Alipay SDK). No payment
 * provider is reachable, so pay() answers unpaid: a Toast "支付失败" and nothing else. Only a test
 * may set testPaid to have it answer "支付成功"; lastPayment is the last payment asked for, for
 * tests.
 */
package cn.dalvovo.alipay;

import android.app.Activity;
import android.widget.Toast;

public class Alipay {
	/** Set only by a test's own call. */
	public static boolean testPaid;
	public static Alipay lastPayment;

	private final Activity activity;
	public String info;
	public String name;
	public String orderNo;
	/** The amount in yuan, e.g. "25.8". */
	public String price;

	public Alipay(Activity activity) {
		this.activity = activity;
	}

	public void pay() {
		lastPayment = this;
		Toast.makeText(activity, testPaid ? "支付成功" : "支付失败", Toast.LENGTH_SHORT).show();
	}
}
