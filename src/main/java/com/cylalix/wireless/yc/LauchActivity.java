/*
 * Launch screen that shows the lauch layout for two seconds, then opens MainActivity and closes
 * itself. A one-shot Timer fires after 2000 ms on its own thread and posts message 1 to a Handler,
 * which calls goHome.
 */
package com.cylalix.wireless.yc;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class LauchActivity extends BaseActivity{
	Drawable d1;
	private View view;
	private int type = 1;
	private Timer timer;
	private TimerTask tt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lauch);

		init();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Back before the two seconds pass: the main screen is not opened.
		timer.cancel();
		// A message the timer has already sent stays queued after cancel, so it is removed here to
		// keep goHome from running.
		handle.removeMessages(1);
	}

	/**
	 * 初始化
	 */

	private void init() {
		timer = new Timer();
		tt=new TimerTask() {
			
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				handle.sendMessage(msg);
			}
		};
		timer.schedule(tt, 2000);
	}
	Handler handle = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){
				goHome();
			}
		}
		
	};

	/**
	 * 跳转
	 */
	protected void goHome() {
		
		Intent mainIntent = new Intent(this, MainActivity.class);
		startActivity(mainIntent);
		// Finishing removes the launch screen from the back stack, so Back from MainActivity does
		// not return here.
		finish();

	}
}
