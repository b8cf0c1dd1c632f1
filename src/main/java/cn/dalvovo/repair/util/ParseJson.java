/*
 * Activity that shows the activity_sending layout and does nothing else; it handles no JSON.
 */
package cn.dalvovo.repair.util;

import android.app.Activity;
import android.os.Bundle;

import cn.dalvovo.repair.R;

public class ParseJson extends Activity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sending);
	}
	
}
