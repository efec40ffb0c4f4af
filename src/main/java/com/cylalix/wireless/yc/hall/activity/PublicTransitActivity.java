/*
 * Shows a transport menu whose buttons are bound by xUtils. `ViewUtils.inject` fills the
 * `@ViewInject` fields and routes clicks to the `@OnClick` methods. `initView` starts a location
 * client, and its listener stores the first fix in `locData`, then unregisters itself and stops
 * the client. The bicycle button builds its page URL from that fix, so it needs a fix to have
 * arrived first. The bus button builds a URL from the stored account, both buttons require a
 * login, and the result opens in `BrowserWapActivity`.
 */
package com.cylalix.wireless.yc.hall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cylalix.wireless.yc.BaseActivity;
import com.cylalix.wireless.yc.BrowserWapActivity;
import com.cylalix.wireless.yc.R;
import com.cylalix.wireless.yc.WirelessYCApplication;
import com.cylalix.wireless.yc.my.activity.LoginActivity;
import com.cylalix.wireless.yc.utils.IPUtils;
import com.cylalix.wireless.yc.utils.LogUtils;
import com.cylalix.wireless.yc.utils.PreferenceUtils;

/**
 * 出行交通
 */
public class PublicTransitActivity extends BaseActivity {
	/**
	 * Filled by `ViewUtils.inject`, not by `findViewById`.
	 */
	@ViewInject(R.id.lly_bus_master)
	private LinearLayout mBusMaster;
	@ViewInject(R.id.lly_public_bicycles)
	private LinearLayout mPublicBicycles;
	@ViewInject(R.id.lly_taxi)
	private LinearLayout mTaxi;
	@ViewInject(R.id.lly_back_btn)
	private LinearLayout mBack;

	/**
	 * Stays null until the listener gets its first location; the bicycle click reads it.
	 */
	private MyLocationData locData;
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private TextView mTitle;
	private String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.public_transit);
		// Must run after `setContentView`, because injection looks the ids up in the content view.
		ViewUtils.inject(this);
		title = getIntent().getStringExtra("title");
		initView();
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.tv_title_name);
		mTitle.setText(title);
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		// GPS is on, with coordinates in `bd09ll`. A scan span of 1000 ms repeats requests every
		// second until the listener stops the client.
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();

	}

	/**
	 * 公共自行车
	 * 
	 * @param view
	 */
	@OnClick(R.id.lly_public_bicycles)
	public void fastRegisterOnClick(View view) {
		if (WirelessYCApplication.isLogin) {
			// Before any fix arrives, a logged-in tap does nothing. With a fix, longitude goes in
			// `jd` and latitude in `wd`.
			if (locData != null) {
				goToBrowserWap(IPUtils.YANCHENG_WEARTHER_B
						+ "/wxyczxc/bikestation/toqueryIndex.do" + "?jd="
						+ locData.longitude + "&wd=" + locData.latitude,
						"公共自行车");
			}
		} else {
			Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
			Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
			getActivity().startActivity(loginIntent);
		}
	}

	/**
	 * 公交大师
	 * 
	 * @param view
	 */
	@OnClick(R.id.lly_bus_master)
	public void busMasterOnClick(View view) {
		// Unlike the bicycle button, this one opens the login screen without a toast.
		if (!WirelessYCApplication.isLogin) {
			Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
			getActivity().startActivity(loginIntent);
		} else {
			// This string is only logged; the same URL, with the stored account as `sid`, is
			// rebuilt for the browser call below.
			String zsgj = "http://203.0.113.11:8085/wxycgjds/buscity/toqueryIndex.do?type=0"
					+ "&" + "sid="
					+ PreferenceUtils.getInstance().getSettingStr("accout", "");
			LogUtils.d("whty", "zsgj = "+zsgj);
			goToBrowserWap(
					"http://203.0.113.11:8085/wxycgjds/buscity/toqueryIndex.do?type=0"
							+ "&" + "sid="
							+ PreferenceUtils.getInstance().getSettingStr("accout", ""), "掌上公交");
		}
	}

	/**
	 * 出租车（无）
	 * 
	 * @param view
	 */
	@OnClick(R.id.lly_taxi)
	public void taxiOnClick(View view) {
		Toast.makeText(this, "建设中……", Toast.LENGTH_SHORT).show();
	}

	@OnClick(R.id.lly_back_btn)
	public void backOnClick(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the client here too, in case no fix ever arrived to stop it earlier.
		mLocClient.stop();
	}

	/**
	 * 打开新的wap窗口
	 */
	public void goToBrowserWap(String url, String title) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(this, BrowserWapActivity.class);
		intent.putExtra("StartWidgetUUID", url);
		intent.putExtra("isShowHeader", false);
		intent.putExtra("TITLE", title);
		startActivity(intent);
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// Builds the location from the fix's radius as accuracy, a fixed direction of 100,
				// and its latitude and longitude.
				locData = new MyLocationData.Builder().accuracy(

				location.getRadius()).direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				if (locData != null) {
					// Unregistering and stopping right away means only the first fix is ever kept
					// in `locData`.
					mLocClient.unRegisterLocationListener(myListener);
					mLocClient.stop();
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
	}
}
