/*
 * Splash screen that opens MainUI and finishes after about three seconds. The first post waits one
 * second, and the runnable reposts itself while time counts 2, 1, 0, launching on its third run.
 */
package cn.dalvovo.repair.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.dalvovo.repair.R;

import tan.data.AbsUI;

/**
 * @desc logo页
 * 
 */
public class LogoUI extends AbsUI {
	private Handler handler=new Handler();
	private int time=2;
	private Runnable runnable=new Runnable(){

		@Override
		public void run() {
			if(time>0){
				time--;
				handler.postDelayed(runnable, 1000);
			}else{
				Intent i=new Intent(LogoUI.this,MainUI.class);
				startActivity(i);
				finish();
			}
		}
		
	};
	
	@Override
	public int bindUILayout() {
		return R.layout.activity_logo;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
	handler.postDelayed(runnable, 1000);
	}
}
