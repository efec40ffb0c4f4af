/*
 * Shows an air-quality screen built from two values passed in the launching intent: a WeatherPm25
 * object and a numeric weather code string. The onCreate order matters: init looks up the views,
 * initData turns the pollutant readings into six name/value TabBean rows, setBg picks a background
 * from the weather code, and loadLastDayData inflates one row view per entry. The back button
 * closes the screen.
 */
package com.cylalix.wireless.yc.home.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.wireless.yc.BaseActivity;
import com.cylalix.wireless.yc.R;
import com.cylalix.wireless.yc.home.bean.WeatherPm25;
import com.cylalix.wireless.yc.news.bean.TabBean;
import com.cylalix.wireless.yc.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AirQualityActivity extends BaseActivity implements
		View.OnClickListener {
	
	/**
	 * Display rows in screen order; each TabBean's cmsid field carries the pollutant reading shown
	 * as the value text.
	 */
	private List<TabBean> mData = new ArrayList<TabBean>();
	private TextView mTitle;
	private LinearLayout mBack;
	private LinearLayout mAirQuality;

	private LinearLayout mParentBg;
	private WeatherPm25 weatherPm25;

	private String dayWeatherNo = "";

	/**
	 * Indices 0 to 4 are relied on by setBg: sunny, cloudy, rain, snow, fog.
	 */
	private int[] bgDrawable = { R.drawable.sunshine, R.drawable.cloudy,
			R.drawable.rain, R.drawable.snow, R.drawable.wu };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_quality);
		// Must be present, since initData calls its getters without a null check.
		weatherPm25 = (WeatherPm25) getIntent().getSerializableExtra("air");
		dayWeatherNo = getIntent().getStringExtra("dayWeatherNo");
		init();
		initData();
		setBg();
		loadLastDayData();
	}
	private void initData() {
		// Clearing first keeps a repeated call from duplicating the six rows.
		mData.clear();
		TabBean t = new TabBean();
		t.setName("PM10");
		t.setCmsid(weatherPm25.getPm10());
		LogUtils.d("whty","weatherPm25.getPm10() = " + weatherPm25.getPm10());
		mData.add(t);
		
		t = new TabBean();
		t.setName("PM2.5");
		t.setCmsid(weatherPm25.getPm2_5());
		LogUtils.d("whty","weatherPm25.getPm2_5() = " + weatherPm25.getPm2_5());
		mData.add(t);
		
		t = new TabBean();
		t.setName("NO2");
		t.setCmsid(weatherPm25.getNo2());
		LogUtils.d("whty","weatherPm25.getNo2() = " + weatherPm25.getNo2());
		mData.add(t);
		
		t = new TabBean();
		t.setName("SO2");
		t.setCmsid(weatherPm25.getSo2());
		LogUtils.d("whty","weatherPm25.getSo2() = " + weatherPm25.getSo2());
		mData.add(t);
		
		t = new TabBean();
		t.setName("O3");
		t.setCmsid(weatherPm25.getO3());
		LogUtils.d("whty","weatherPm25.getO3() = " + weatherPm25.getO3());
		mData.add(t);
		
		t = new TabBean();
		t.setName("CO");
		t.setCmsid(weatherPm25.getCo());
		LogUtils.d("whty","weatherPm25.getCo() = " + weatherPm25.getCo());
		mData.add(t);
	}
	private void init() {
		mTitle = (TextView) findViewById(R.id.tv_title_name);
		mTitle.setText("空气质量");
		mBack = (LinearLayout) findViewById(R.id.lly_back_btn);
		mBack.setOnClickListener(this);
		
		mAirQuality = (LinearLayout) findViewById(R.id.lly_related_link);
		mParentBg = (LinearLayout) findViewById(R.id.lly_parnet_bg);
	}
	
	protected void loadLastDayData() {
		// Dropping earlier rows keeps a repeated call from stacking a second set under the first.
		mAirQuality.removeAllViews();
			if (mData != null && mData.size() > 0) {
				for(int i = 0;i < mData.size();i++){
				// With a null parent, the item's root layout parameters are not applied when it is
				// added to the container.
				View view = LayoutInflater.from(this).inflate(
						R.layout.air_quality_item, null);
				TabBean t = new TabBean();
				t = mData.get(i);
				TextView mName = (TextView) view.findViewById(R.id.tv_name);
				TextView mValue = (TextView) view.findViewById(R.id.tv_value);
				mName.setText(t.getName());
				mValue.setText(t.getCmsid());
				mAirQuality.addView(view);
				}
			}
	}

	// Chooses the page background from the day's weather code
	private void setBg() {
		// The extra must be a decimal integer string, or Integer.valueOf throws
		// NumberFormatException.
		int img_index = Integer.valueOf(dayWeatherNo);
		// Rain is set first and then replaced by whichever branch below matches.
		mParentBg.setBackgroundResource(bgDrawable[2]);
		// Examples: code 2 gives cloudy, code 4 gives rain, code 14 gives snow, and codes 18 and
		// 20 fall through to fog.
		if (img_index == 0) {
			mParentBg.setBackgroundResource(bgDrawable[0]);
		} else if (img_index == 1 || img_index == 2) {
			mParentBg.setBackgroundResource(bgDrawable[1]);
		} else if (img_index == 3 || img_index == 6 || img_index == 7
				|| img_index == 8 || img_index == 9 || img_index == 10
				|| img_index == 11 || img_index == 12 || img_index == 19
				|| img_index == 21 || img_index == 22 || img_index == 23
				|| img_index == 24 || img_index == 25 || img_index == 4
				|| img_index == 5) {
			mParentBg.setBackgroundResource(bgDrawable[2]);
		} else if (img_index == 13 || img_index == 14 || img_index == 15
				|| img_index == 16 || img_index == 17 || img_index == 26
				|| img_index == 27 || img_index == 28) {
			mParentBg.setBackgroundResource(bgDrawable[3]);
		} else {
			mParentBg.setBackgroundResource(bgDrawable[4]);
		}
	}
	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so every other id is ignored.
		switch (v.getId()) {
		case R.id.lly_back_btn:
			finish();
			break;
		default:
			break;
		}

	}

}
