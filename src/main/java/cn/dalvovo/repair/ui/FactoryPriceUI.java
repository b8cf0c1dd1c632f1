package cn.dalvovo.repair.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cn.dalvovo.repair.R;

/**
 * Host screen for FactoryPriceFM, the quotes for the request in userInfo "orderNo". The fragment
 * hides its own title bar, so this screen gives the title and a back button. Cancelling the
 * request in the fragment opens MainUI and closes this screen.
 */
public class FactoryPriceUI extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_fm);
		((TextView) findViewById(R.id.public_title)).setText("修理商报价");
		TextView backView = (TextView) findViewById(R.id.main_position);
		backView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.public_left_ico, 0, 0, 0);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getSupportFragmentManager().beginTransaction().replace(R.id.order_fm_main_layout, new FactoryPriceFM()).commit();
	}
}
