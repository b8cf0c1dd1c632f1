/*
 * Lets the user edit an order note, prefilled from the "note" extra. The right title button
 * returns the note to the caller as the "str" extra with RESULT_OK.
 */
package cn.dalvovo.repair.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalvovo.repair.R;

import tan.data.AbsUI;

/**
 * @desc 订单备注
 */
public class KeepNoteUI extends AbsUI {

	@Override
	public int bindUILayout() {
		return R.layout.activity_keep_note;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		setTitle("填写备注");
		final EditText noteView=(EditText)findViewById(R.id.keep_order_note);
		final TextView right=(TextView)findViewById(R.id.public_title_right);
		right.setVisibility(View.VISIBLE);
		right.setText("提交");
		right.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Whitespace-only input is refused, but the note sent back is the untrimmed text.
				// Leaving with the back key sends no result.
				if(noteView.getText().toString().trim().equals("")){
					Toast.makeText(KeepNoteUI.this, "请输入备注", Toast.LENGTH_LONG).show();
				}else{
				Intent data=new Intent();
				data.putExtra("str", noteView.getText().toString());
				setResult(RESULT_OK, data);
				finish();
				}
			}
		
		});
		if(getIntent()!=null && getIntent().getExtras()!=null){
			String note=getIntent().getExtras().getString("note");
			noteView.setText(note);
		}
	}

}
