/*
 * Returns one damaged position chosen from thirteen fixed views. The labels are built in
 * bindUIView before the views are wired, and onClick maps the tapped view to its label. The back
 * view closes without a result.
 */
package cn.dalvovo.repair.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.dalvovo.repair.R;

import java.util.ArrayList;

import tan.data.AbsUI;

public class SelectPaintPosition extends AbsUI implements View.OnClickListener{
	private int count = 0;
	private String curStr = "";
	private TextView position1View,position2View,position3View,position4View,position5View,
	position6View,position7View,position8View,position9View,position10View,position11View,
	position12View,position13View;
	private ArrayList<String> list = new ArrayList<String>();
	
	@Override
	public int bindUILayout() {
		return R.layout.activity_paint_position;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		// Must fill all 13 labels before any click, because onClick indexes list directly.
		// position_ico1 returns "位置0", and position_ico13 returns "位置12".
		for (int i = 0; i < 13; i++) {
			list.add("位置"+i);
		}
		initView();
	}
	
	/**
	 * Finds each view by id and routes all of them, including back, to this class's onClick.
	 */
	private void initView(){
		TextView title = (TextView) findViewById(R.id.public_title);
		title.setText("选择受损部位");
		
		TextView backView = (TextView) findViewById(R.id.main_position);
		backView.setText("");
		backView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.public_left_ico, 0, 0, 0);
		backView.setOnClickListener(this);
		
		position1View = (TextView) findViewById(R.id.position_ico1);
		position2View = (TextView) findViewById(R.id.position_ico2);
		position3View = (TextView) findViewById(R.id.position_ico3);
		position4View = (TextView) findViewById(R.id.position_ico4);
		position5View = (TextView) findViewById(R.id.position_ico5);
		position6View = (TextView) findViewById(R.id.position_ico6);
		position7View = (TextView) findViewById(R.id.position_ico7);
		position8View = (TextView) findViewById(R.id.position_ico8);
		position9View = (TextView) findViewById(R.id.position_ico9);
		position10View = (TextView) findViewById(R.id.position_ico10);
		position11View = (TextView) findViewById(R.id.position_ico11);
		position12View = (TextView) findViewById(R.id.position_ico12);
		position13View = (TextView) findViewById(R.id.position_ico13);
		
		position1View.setOnClickListener(this);
		position2View.setOnClickListener(this);
		position3View.setOnClickListener(this);
		position4View.setOnClickListener(this);
		position5View.setOnClickListener(this);
		position6View.setOnClickListener(this);
		position7View.setOnClickListener(this);
		position8View.setOnClickListener(this);
		position9View.setOnClickListener(this);
		position10View.setOnClickListener(this);
		position11View.setOnClickListener(this);
		position12View.setOnClickListener(this);
		position13View.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Back is checked first, so it never reaches the position loop.
		if (v.getId() == R.id.main_position) {
			finish();
			return;
		}
		// 受损部位: position_ico1..13 are list entries 0..12, returned as "position".
		TextView[] views = { position1View, position2View, position3View, position4View, position5View,
				position6View, position7View, position8View, position9View, position10View, position11View,
				position12View, position13View };
		// Compared by identity, so the order of views fixes each label. A view not in the array
		// sets no result.
		for (int i = 0; i < views.length; i++) {
			if (v == views[i]) {
				setResult(RESULT_OK, new Intent().putExtra("position", list.get(i)));
				finish();
			}
		}
	}

}
