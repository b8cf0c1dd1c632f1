/*
 * Holds two helpers. One flattens a map into a JSON-like string; the other shows a login prompt
 * dialog. The dialog is stored in the instance field so that closeDialog can dismiss it later.
 * Showing it again replaces the stored reference with the newest dialog.
 */
package cn.dalvovo.repair.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.ui.LoginUI;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

public class Utils {
	
	public Dialog dialog;
	
	/**
	 * Keys and values are both wrapped in single quotes through string concatenation, with no
	 * escaping, so a null value becomes 'null'. Entries follow HashMap iteration order, and an
	 * empty map gives "{}".
	 */
	public static String hashMapToJson(HashMap<String,Object> map){
		String string = "{";		
		for (Iterator<Entry<String, Object>> it = map.entrySet().iterator(); it.hasNext();){
		    Entry<String, Object> e = it.next();
		    // For example, key "a" with value 1 appends "'a':'1',".
		    string += "'" + e.getKey() + "':";
		    string += "'" + e.getValue() + "',";
		}
		// 去掉末尾多余的逗号，空map时没有逗号
		int last = string.lastIndexOf(",");
		if (last >= 0) {
			string = string.substring(0, last);
		}
		string += "}";
		
		return string;
	}
	
	public void showMyDialog(final Context context){
		// Also assigned to the local final variable so that the click listeners can close this
		// exact dialog.
		final Dialog dialog = this.dialog = new Dialog(context,R.style.dialog);
		dialog.setContentView(R.layout.dialog_view);
		// Back and outside taps cannot close it, so only the two buttons do.
		dialog.setCancelable(false);
		
		((TextView)dialog.findViewById(R.id.dialog_hint_text)).setText("请先登录");
		((TextView)dialog.findViewById(R.id.dialog_content_text)).setText("您还没有登录！如需继续,请先登录。");
		
		TextView okView = (TextView)dialog.findViewById(R.id.dialog_ok);
		okView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes the prompt, then opens the login screen from the given context.
				dialog.dismiss();
				Intent intent = new Intent(context,LoginUI.class);
				context.startActivity(intent);
			}
		});
		
		TextView cancelView = (TextView)dialog.findViewById(R.id.dialog_cancel);
		cancelView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
		// Animation and gravity are set after show, on the shown window.
		dialog.getWindow().setWindowAnimations(R.anim.abs_dialog_center_in);
		dialog.getWindow().setGravity(Gravity.CENTER);
	}
	
	public void closeDialog(){
		// Does nothing if no dialog was made or it is already closed.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}

}
