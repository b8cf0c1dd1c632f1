/*
 * Shows three insurance plan tabs above one content area. Each tab tap restyles all three tab
 * views so only the tapped one is highlighted. It then replaces the content area with a new
 * InsuranceDiyFM whose "_type" argument is 1 for the all tab, 2 for the cheap tab and 3 for the
 * self tab. initView opens the all tab, and the back view closes the screen.
 */
package cn.dalvovo.repair.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.dalvovo.repair.R;

/**
 * 
 * 选择险种
 */
public class SelectInsuranceUI extends FragmentActivity implements View.OnClickListener{
	private TextView allView, diyView, priceView;
	private FragmentManager fmManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_insureance);
		initView();
	}
	
	private void initView(){
		TextView title = (TextView) findViewById(R.id.public_title);
		title.setText("选择险种");
		TextView backView = (TextView) findViewById(R.id.main_position);
		backView.setOnClickListener(this);
		backView.setText("");
		backView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.public_left_ico, 0, 0, 0);
		
		TextView rightView = (TextView) findViewById(R.id.public_title_right);
		rightView.setVisibility(View.VISIBLE);
		rightView.setText("完成");
		
		allView = (TextView) findViewById(R.id.insurance_all);
		diyView = (TextView) findViewById(R.id.insurance_self);
		priceView = (TextView) findViewById(R.id.insurance_cheap);
		
		allView.setOnClickListener(this);
		diyView.setOnClickListener(this);
		priceView.setOnClickListener(this);
		
		// Must be set before selectAll below, which begins a transaction on it.
		fmManager = this.getSupportFragmentManager();
		// Runs on each onCreate, so a recreated screen returns to the all tab with a new fragment.
		selectAll();
	}
	
	@Override
	public void onClick(View v) {
		// Each tab id leads to its select method; tapping the open tab again still builds and
		// swaps in a new fragment.
		switch (v.getId()) {
		case R.id.main_position:
			finish();
			break;
		case R.id.insurance_all:
			selectAll();
			break;
		case R.id.insurance_cheap:
			selectPrice();
			break;
		case R.id.insurance_self:
			selectDiy();
			break;
		}
	}
	
	private void selectPrice()
	{          
		allView.setBackgroundResource(R.drawable.price_dealist_goods_white_left);
		// The cheap tab gets the title color as a plain background and white text; the other two
		// get white backgrounds and title-colored text.
		priceView.setBackgroundColor(getResources().getColor(R.color.public_title_bg));
		diyView.setBackgroundResource(R.drawable.price_dealist_goods_white_bg);
		allView.setTextColor(getResources().getColor(R.color.public_title_bg));
		priceView.setTextColor(getResources().getColor(R.color.public_white));
		diyView.setTextColor(getResources().getColor(R.color.public_title_bg));
		
		// replace drops the fragment shown before and no back-stack entry is added, so the back
		// key does not return to the earlier tab.
		FragmentTransaction ft = fmManager.beginTransaction();
		Fragment priceFM = new InsuranceDiyFM();
		Bundle bundle = new Bundle();
		bundle.putInt("_type", 2);
		priceFM.setArguments(bundle);
		ft.replace(R.id.insurance_main_layout, priceFM);
		ft.commit();
	}
	
	private void selectDiy()
	{
		allView.setBackgroundResource(R.drawable.price_dealist_goods_white_left);
		// The cheap tab's background falls back to plain white while the self tab takes its
		// right-hand selected drawable and white text.
		priceView.setBackgroundColor(getResources().getColor(R.color.white));
		diyView.setBackgroundResource(R.drawable.price_dealist_done_right_bg);
		allView.setTextColor(getResources().getColor(R.color.public_title_bg));
		priceView.setTextColor(getResources().getColor(R.color.public_title_bg));
		diyView.setTextColor(getResources().getColor(R.color.public_white));
		
		FragmentTransaction ft = fmManager.beginTransaction();
		Fragment diyFM = new InsuranceDiyFM();
		Bundle bundle = new Bundle();
		bundle.putInt("_type", 3);
		diyFM.setArguments(bundle);
		ft.replace(R.id.insurance_main_layout, diyFM);
		ft.commit();
	}
	
	private void selectAll()
	{
		// The all tab takes the selected drawable and white text; the other two go back to white
		// backgrounds with title-colored text.
		allView.setBackgroundResource(R.drawable.price_dealist_goods_select_bg);
		priceView.setBackgroundColor(getResources().getColor(R.color.public_white));
		diyView.setBackgroundResource(R.drawable.price_dealist_goods_white_bg);
		allView.setTextColor(getResources().getColor(R.color.public_white));
		priceView.setTextColor(getResources().getColor(R.color.public_title_bg));
		diyView.setTextColor(getResources().getColor(R.color.public_title_bg));
		
		FragmentTransaction ft = fmManager.beginTransaction();
		Fragment allFM = new InsuranceDiyFM();
		Bundle bundle = new Bundle();
		bundle.putInt("_type", 1);
		allFM.setArguments(bundle);
		ft.replace(R.id.insurance_main_layout, allFM);
		ft.commit();
	}
	
	
}
