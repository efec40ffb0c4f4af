/*
 * Shows a utility-bill query menu whose header title comes from the `title` extra. The water and
 * electric rows, when the user is logged in, open `BrowserWapActivity` on a query page. That page
 * gets a `phone` parameter built by passing the stored `accout` value through
 * `StringUtil.encryption`. Logged-out users get a toast and are sent to `LoginActivity`. The gas
 * row has no case of its own and shows the default "under construction" toast.
 */
package com.cylalix.wireless.yc.hall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylalix.wireless.yc.BaseActivity;
import com.cylalix.wireless.yc.BrowserWapActivity;
import com.cylalix.wireless.yc.R;
import com.cylalix.wireless.yc.WirelessYCApplication;
import com.cylalix.wireless.yc.my.activity.LoginActivity;
import com.cylalix.wireless.yc.utils.PreferenceUtils;
import com.cylalix.wireless.yc.utils.StringUtil;

/**
 * 水电费杂费查询
 *
 */
public class HydropowerInquiryActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout mBack, mWater, mElectric, mGas;
	private TextView mTitle;
	private String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hydropower_inquiry);
		// Read before `initView`, which copies it into the header.
		title = getIntent().getStringExtra("title");
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mTitle = (TextView) findViewById(R.id.tv_title_name);
		mTitle.setText(title);
		mWater = (LinearLayout) findViewById(R.id.lly_water);// 水费
		mElectric = (LinearLayout) findViewById(R.id.lly_electric);// 电费
		mGas = (LinearLayout) findViewById(R.id.lly_gas);// 燃气
		mBack = (LinearLayout) findViewById(R.id.lly_back_btn);// 返回
		mWater.setOnClickListener(this);
		mElectric.setOnClickListener(this);
		mGas.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	/**
	 * 打开新的wap窗口
	 */
	public void goToBrowserWap(String url, String title) {
		// Hands the URL to the browser screen under the `StartWidgetUUID` extra and the title
		// under `TITLE`, and asks it to hide its own header; `FLAG_ACTIVITY_NEW_TASK` is added to
		// the launch.
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(this, BrowserWapActivity.class);
		intent.putExtra("StartWidgetUUID", url);
		intent.putExtra("isShowHeader", false);
		intent.putExtra("TITLE", title);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lly_back_btn:
			this.finish();
			break;
		case R.id.lly_water:
			// Both query rows repeat the same login gate: logged in opens the page, otherwise a
			// toast and the login screen.
			if (WirelessYCApplication.isLogin) {
				// 水费查询
				goToBrowserWap("http://203.0.113.10:8083/wxyc/waterfee/toqueryIndex.do?phone="
						+ StringUtil.encryption(PreferenceUtils.getInstance().getSettingStr("accout", "")), "水费查询");
			} else {
				Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT)
						.show();
				Intent loginIntent = new Intent(getActivity(),
						LoginActivity.class);
				getActivity().startActivity(loginIntent);
			}
			break;
		case R.id.lly_electric:
			if (WirelessYCApplication.isLogin) {
				// 电费查询
				goToBrowserWap("http://203.0.113.10:8083/wxyc/eletricity/index.do?phone=" + StringUtil.encryption(PreferenceUtils.getInstance().getSettingStr("accout", "")), "电费查询");
			} else {
				Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT)
						.show();
				Intent loginIntent = new Intent(getActivity(),
						LoginActivity.class);
				getActivity().startActivity(loginIntent);
			}
			
			break;
		// `lly_gas` reaches here, as would any other registered view without a case.
		default:
			Toast.makeText(this, "建设中……", Toast.LENGTH_SHORT).show();
		}
	}
}
