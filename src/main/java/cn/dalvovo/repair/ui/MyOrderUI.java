/*
 * Hosts the order list: it sets the title and a back arrow that closes the screen, then places a
 * new MyOrderFM in the order_fm_main_layout container.
 */
package cn.dalvovo.repair.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.dalvovo.repair.R;

public class MyOrderUI extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_fm);
		((TextView)findViewById(R.id.public_title)).setText("我的订单");
		TextView backView=(TextView)findViewById(R.id.main_position);
		backView.setText("");
		backView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.public_left_ico, 0, 0, 0);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		MyOrderFM orderFm=new MyOrderFM();
		FragmentManager fmManager=getSupportFragmentManager();
		FragmentTransaction tran=fmManager.beginTransaction();
		// replace() removes any fragment already in the container, so only this MyOrderFM is
		// shown.
		tran.replace(R.id.order_fm_main_layout, orderFm).commit();
	}
}
