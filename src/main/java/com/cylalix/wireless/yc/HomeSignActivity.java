/*
 * Shows the sign-in result. It reads the "point" and "counts" string extras from the starting
 * intent and writes them into two text lines: the day count of signing in and the coins earned
 * today. The top close image and the close button both just finish the activity.
 */
package com.cylalix.wireless.yc;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class HomeSignActivity extends BaseActivity implements View.OnClickListener{
	private ImageView close_btn_top;
	private Button colse_btn;
	private TextView mCounts;
	private TextView mPoint;
	String point = "";
	String counts = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_prize_have_chance_dialog);
		// If an extra is missing, getStringExtra gives null, and string concatenation then shows
		// the text "null".
		point = getIntent().getStringExtra("point");
		counts = getIntent().getStringExtra("counts");
		initUI();
	}
	
	private void initUI(){
		close_btn_top = (ImageView) findViewById(R.id.close_btn_top);
		close_btn_top.setOnClickListener(this);
		colse_btn = (Button) findViewById(R.id.colse_btn);
		colse_btn.setOnClickListener(this);
		mCounts = (TextView) findViewById(R.id.state_tv);
		mPoint = (TextView) findViewById(R.id.go_on_tv);
		mCounts.setText("签到第"+counts+"天");
		mPoint.setText("今日签到已获取"+point+"金币");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_btn_top:
			finish();
			break;
		case R.id.colse_btn:
			finish();
			break;
		default:
			break;
		}
	}

}
