/*
 * Reuses the `public_transit` layout for road-information links. The three rows are relabelled as
 * road conditions, highway entrances and national/provincial roads. Their icons are hidden, and
 * the third row and `view_button` are made visible. Each row opens a fixed page in
 * `BrowserWapActivity`, and no login check is made.
 */
package com.cylalix.wireless.yc.hall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cylalix.wireless.yc.BaseActivity;
import com.cylalix.wireless.yc.BrowserWapActivity;
import com.cylalix.wireless.yc.R;

/**
 * 出行交通 路况查询
 */
public class TrafficInquiryActivity extends BaseActivity {
	/**
	 * These fields are filled by `ViewUtils.inject`, so every id must exist in the
	 * `public_transit` layout.
	 */
	@ViewInject(R.id.lly_bus_master)
	private LinearLayout mBusMaster;
	@ViewInject(R.id.lly_public_bicycles)
	private LinearLayout mPublicBicycles;
	@ViewInject(R.id.lly_taxi)
	private LinearLayout mTaxi;
	@ViewInject(R.id.lly_back_btn)
	private LinearLayout mBack;

	@ViewInject(R.id.iv_bus_master)
	private ImageView mBusIcon;
	@ViewInject(R.id.iv_public_bicycles)
	private ImageView mPublicIcon;
	@ViewInject(R.id.iv_taxi)
	private ImageView mTaxIcon;

	@ViewInject(R.id.tv_bus_master)
	private TextView mBusTv;
	@ViewInject(R.id.tv_public_bicycles)
	private TextView mPublicTv;
	@ViewInject(R.id.tv_taxi)
	private TextView mTaxTv;

	@ViewInject(R.id.view_button)
	private View mView;

	private TextView mTitle;
	private String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.public_transit);
		// Must follow `setContentView` so the injected views resolve, and `initView` depends on
		// them.
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.tv_title_name);
		// `title` keeps its field initializer here, since the intent is not read.
		mTitle.setText(title);
		mBusIcon.setVisibility(View.GONE);
		mPublicIcon.setVisibility(View.GONE);
		mBusTv.setText("路况查询");
		mPublicTv.setText("高速入口");
		mTaxTv.setText("国省道情况");
		// Shown here because this screen uses the third row.
		mTaxi.setVisibility(View.VISIBLE);
		mTaxIcon.setVisibility(View.GONE);
		mView.setVisibility(View.VISIBLE);
	}

	/**
	 * 高速入口
	 * 
	 * @param view
	 */
	@OnClick(R.id.lly_public_bicycles)
	public void fastRegisterOnClick(View view) {
		// The row with id `lly_public_bicycles` is the highway-entrance link; the ids keep the
		// transit names while the labels change.
		goToBrowserWap("http://203.0.113.12:8080/html/lkcx/gslk/index.htm",
				"高速入口");
	}

	/**
	 * 路况查询
	 * 
	 * @param view
	 */
	@OnClick(R.id.lly_bus_master)
	public void busMasterOnClick(View view) {
		// The `lly_bus_master` row is relabelled as road conditions.
		goToBrowserWap("http://203.0.113.12:8080/html/lkcx/sqlk/index.htm",
				"路况查询");
	}

	/**
	 * 国省道情况
	 * 
	 * @param view
	 */
	@OnClick(R.id.lly_taxi)
	public void taxiOnClick(View view) {
		// The `lly_taxi` row is relabelled as national/provincial roads.
		goToBrowserWap("http://203.0.113.12:8080/html/lkcx/qmsm/index.htm",
				"国省道情况");
	}

	@OnClick(R.id.lly_back_btn)
	public void backOnClick(View view) {
		finish();
	}

	/**
	 * 打开新的wap窗口
	 */
	public void goToBrowserWap(String url, String title) {
		// Sends the URL under `StartWidgetUUID` and the title under `TITLE`, with the browser's
		// header hidden and `FLAG_ACTIVITY_NEW_TASK` added.
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(this, BrowserWapActivity.class);
		intent.putExtra("StartWidgetUUID", url);
		intent.putExtra("isShowHeader", false);
		intent.putExtra("TITLE", title);
		startActivity(intent);
	}
}
