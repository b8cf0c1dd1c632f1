/*
 * Screen for entering vehicle details, whose right-hand title text is made visible and set to
 * "添加"; the only wired control is a round check button that flips between selected and unselected
 * drawables on each tap.
 */
package cn.dalvovo.repair.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalvovo.repair.R;

import tan.data.AbsUI;

public class InBJ_Info_ShowUI extends AbsUI implements View.OnClickListener {
	private TextView title_right;
	private RelativeLayout top_layout;
	private Button checkBtn;
	private Button goCount;
	/**
	 * True while the check button shows the unselected drawable; each tap inverts it together with
	 * the background.
	 */
	private boolean unselected = true;
	@Override
	public int bindUILayout() {
		return R.layout.activity_in_bj__info__show_ui;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		setTitle("填写代办车辆信息");
		initView();
	}

	private void initView() {
		top_layout= (RelativeLayout) findViewById(R.id.public_top_layout);
		title_right= (TextView) findViewById(R.id.public_title_right);
		title_right.setVisibility(View.VISIBLE);
		title_right.setText("添加");
		checkBtn= (Button) findViewById(R.id.in_bj_checkBtn);
		goCount= (Button) findViewById(R.id.in_bj_goCount);
		checkBtn.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.in_bj_checkBtn:
			// The first tap selects and the second restores; the field initializer resets it to
			// unselected whenever the activity is created again.
			if(unselected){
				checkBtn.setBackground(getResources().getDrawable(R.drawable.public_round_selected));
				unselected=false;
			}else{
				checkBtn.setBackground(getResources().getDrawable(R.drawable.public_round_select));
				unselected=true;
			}
			
			break;

		default:
			break;
		}
		
	}
}
