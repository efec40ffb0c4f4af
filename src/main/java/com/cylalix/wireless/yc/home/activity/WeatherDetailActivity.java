/*
 * Shows a weather screen for one area, chosen from a list of per-area weather records. The list
 * comes either from a network request through WeatherDetailsManager or from a JSON string cached
 * in preferences. Both sources end in all_weatherDetails. setData then picks the record whose
 * areaId matches the saved "areaId" preference, or 101190701 when none is saved, and
 * setObjectForData fills the views, icon, background, index lines and forecast rows. The first
 * launch and each pull-down start a network load, while picking an area in the dialog only
 * re-selects from the list already held. init must run after setContentView and before any data
 * arrives, because every other method uses the views it looks up.
 */
package com.cylalix.wireless.yc.home.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylalix.wicity.core.DataUtils;
import com.cylalix.wireless.yc.BaseActivity;
import com.cylalix.wireless.yc.R;
import com.cylalix.wireless.yc.home.adapter.CityAdapter;
import com.cylalix.wireless.yc.home.bean.WeatherCity;
import com.cylalix.wireless.yc.home.bean.WeatherDetails;
import com.cylalix.wireless.yc.home.bean.WeatherIndex;
import com.cylalix.wireless.yc.home.bean.WeatherPm25;
import com.cylalix.wireless.yc.home.bean.WeatherStateTemp;
import com.cylalix.wireless.yc.home.manager.WeatherDetailsManager;
import com.cylalix.wireless.yc.manager.AbstractWebLoadManager;
import com.cylalix.wireless.yc.utils.DateTimeUtils;
import com.cylalix.wireless.yc.utils.IPUtils;
import com.cylalix.wireless.yc.utils.LogUtils;
import com.cylalix.wireless.yc.utils.PreferenceUtils;
import com.cylalix.wireless.yc.utils.StringUtil;
import com.cylalix.wireless.yc.view.PullDownElasticImp;
import com.cylalix.wireless.yc.view.PullDownScrollView;
import com.cylalix.wireless.yc.view.WebImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own pull-to-refresh listener and as the click listener for the back button, the area
 * picker and the air-quality text.
 */
public class WeatherDetailActivity extends BaseActivity implements
		PullDownScrollView.RefreshListener, View.OnClickListener {
	private LinearLayout mBack;
	private String currentQtime = "";
	private WebImageView mChooseCounty;
	private WebImageView mIcon;
	private LinearLayout mParentBg;
	private TextView mTemp, mQingKuang, mChuanYi, mKongQi, mFengSu, mWuRan,
			mChenLian, mGaoDi, mTitle;
	private PullDownScrollView mPullDownScrollView;
	/**
	 * Holds the latest record list, written by either the network listener or localWeather and
	 * read by setData; a completed refresh replaces it with whatever list the manager parsed.
	 */
	private List<WeatherDetails> all_weatherDetails = new ArrayList<WeatherDetails>();
	private LinearLayout mLastThree;
	/**
	 * Together with dayWeatherNo, taken from the record setObjectForData last showed and forwarded
	 * by onClick; both stay null until a record has been shown.
	 */
	private WeatherPm25 weatherPm25;
	private String dayWeatherNo;
	/**
	 * Maps a numeric dayWeatherNo to an icon by array position: position n is weathern, for
	 * positions 0 to 31.
	 */
	private int[] drawable = { R.drawable.weather0, R.drawable.weather1,
			R.drawable.weather2, R.drawable.weather3, R.drawable.weather4,
			R.drawable.weather5, R.drawable.weather6, R.drawable.weather7,
			R.drawable.weather8, R.drawable.weather9, R.drawable.weather10,
			R.drawable.weather11, R.drawable.weather12, R.drawable.weather13,
			R.drawable.weather14, R.drawable.weather15, R.drawable.weather16,
			R.drawable.weather17, R.drawable.weather18, R.drawable.weather19, R.drawable.weather20,
			R.drawable.weather21, R.drawable.weather22, R.drawable.weather23,
			R.drawable.weather24, R.drawable.weather25, R.drawable.weather26,
			R.drawable.weather27, R.drawable.weather28, R.drawable.weather29,
			R.drawable.weather30, R.drawable.weather31 };
	
	/**
	 * Backgrounds picked by the branch chain in setObjectForData, which addresses them by
	 * position, so their order must match those branches.
	 */
	private int[] bgDrawable = { R.drawable.sunshine, R.drawable.cloudy,
			R.drawable.rain, R.drawable.snow, R.drawable.wu };
	
	private View main_ly;

	/**
	 * Receives the result of the request started in getWeatherInfor; OnStart and OnCancel do
	 * nothing.
	 */
	private AbstractWebLoadManager.OnWebLoadListener<List<WeatherDetails>> onWeatherLoadListener = new AbstractWebLoadManager.OnWebLoadListener<List<WeatherDetails>>() {

		@Override
		public void OnStart() {

		}

		@Override
		public void OnCancel() {

		}

		@Override
		public void OnError(String str) {
			// Ends the refresh animation but keeps the last-refresh label unchanged by reading it
			// back from the refresh_time view, since no new data arrived.
			mPullDownScrollView.finishRefresh(((TextView) findViewById(R.id.refresh_time)).getText().toString());
			Toast.makeText(WeatherDetailActivity.this, "获取天气信息失败！！！", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void OnPaserComplete(List<WeatherDetails> t) {
			// A successful load always reports zero elapsed time, and the timestamp stored here is
			// what init later subtracts from to label the next visit.
			String refreshtime = "0秒";
			mPullDownScrollView.finishRefresh("上次刷新:" + refreshtime + "前");
			PreferenceUtils.getInstance().SetSettingLong("refreshtime", DateTimeUtils.getDateTimeNow().getTime());
			all_weatherDetails = t;
			setData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_details);

		init();
		// Keeps the first ten characters of the date string and drops the dashes, so a value
		// shaped "YYYY-MM-DD hh:mm" becomes "YYYYMMDD"; substring throws if the string is shorter
		// than ten characters.
		currentQtime = DateTimeUtils.getCurrentDate().substring(0, 10).replaceAll("-", "");
		LogUtils.d("whty", "时间 = " + currentQtime);
		String weatherdetail = PreferenceUtils.getInstance().getSettingStr("weatherdetail", "");
		// The "firstenter" flag defaults to true, so the very first launch always fetches from the
		// network and clears the flag; later launches use the cached JSON unless it is null or
		// empty.
		boolean isFirstEnter = PreferenceUtils.getInstance().getSettingBool("firstenter", true);
    if (isFirstEnter) {// 第一次进入
			PreferenceUtils.getInstance().SetSettingBoolean("firstenter", false);
			getWeatherInfor();
		} else {
			if (weatherdetail == null || StringUtil.isEmpty(weatherdetail)) {
				getWeatherInfor();
			} else {
				localWeather(weatherdetail);
			}
		}
	}
	
	/**
	 * Builds the last-refresh label before looking up views: a stored time of 0 means no refresh
	 * was ever recorded and shows zero seconds, otherwise the difference of the two getTime()
	 * values goes through DateTimeUtils.formatDuring.
	 */
	private void init() {
		Long currenttime = DateTimeUtils.getDateTimeNow().getTime();
		String refreshtime = "";
		if (0l == PreferenceUtils.getInstance().getSettingLong("refreshtime", 0l)) {
			refreshtime = "0秒";
		} else {
			refreshtime = DateTimeUtils.formatDuring((currenttime - PreferenceUtils.getInstance().getSettingLong("refreshtime", 0l)));
		}
		LogUtils.d("whty", " refreshtime  = " + refreshtime);
		mTitle = (TextView) findViewById(R.id.tv_title_name);
		mTitle.setText("天气");
		
		mChooseCounty = (WebImageView) findViewById(R.id.wv_choose_county);
		mChooseCounty.setOnClickListener(this);
		mIcon = (WebImageView) findViewById(R.id.wv_icon);
		mParentBg = (LinearLayout) findViewById(R.id.lly_parnet_bg);
		mPullDownScrollView = (PullDownScrollView) findViewById(R.id.refresh_root);
		// A pull-down now calls onRefresh, which starts a fresh network load.
		mPullDownScrollView.setRefreshListener(this);
		mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(this));
		mPullDownScrollView.setLastUpdateText("上次刷新:" + refreshtime + "前");
		main_ly = findViewById(R.id.main_ly);
		mTemp = (TextView) findViewById(R.id.tv_temp);
		mQingKuang = (TextView) findViewById(R.id.tv_qingkuang);
		mChuanYi = (TextView) findViewById(R.id.tv_chuanyi);
		mKongQi = (TextView) findViewById(R.id.tv_kongqi);
		mFengSu = (TextView) findViewById(R.id.tv_fengsu);
		mWuRan = (TextView) findViewById(R.id.tv_wuran);
		mChenLian = (TextView) findViewById(R.id.tv_chenlian);
		mGaoDi = (TextView) findViewById(R.id.tv_gaodi);
		mLastThree = (LinearLayout) findViewById(R.id.lly_related_link);
		// Only the air-quality text, back button and area picker get click handlers, and onClick
		// dispatches on exactly their ids.
		mKongQi.setOnClickListener(this);
		mBack = (LinearLayout) findViewById(R.id.lly_back_btn);
		mBack.setOnClickListener(this);
	}

	@Override
	public void onRefresh(PullDownScrollView view) {
		getWeatherInfor();
	}

	/**
	 * Creates a new manager for each request against the weather-detail URL and registers the
	 * shared listener before starting it, so results always arrive in onWeatherLoadListener.
	 */
	private void getWeatherInfor() {
		WeatherDetailsManager manager = new WeatherDetailsManager(WeatherDetailActivity.this, IPUtils.YANCHENG_WEARTHER_URL + "/wxyc/" + "weather/getWeatherDetail.do");
		manager.setManagerListener(onWeatherLoadListener);
		manager.startManager();
	}

	/**
	 * Rebuilds the forecast rows from scratch: clearing the container first keeps repeated
	 * refreshes or area changes from stacking rows, and each list entry becomes one inflated
	 * weather_link_item row.
	 */
	protected void loadLastDayData(List<WeatherStateTemp> t) {
		mLastThree.removeAllViews();
		if (t != null && t.size() > 0) {
			for (int i = 0; i < t.size(); i++) {
				View view = LayoutInflater.from(WeatherDetailActivity.this).inflate(R.layout.weather_link_item, null);
				WeatherStateTemp mWeatherStateTemp = t.get(i);
				TextView mWeek = (TextView) view.findViewById(R.id.tv_week);
				TextView mRqi = (TextView) view.findViewById(R.id.tv_riqi);
				TextView mTqqk = (TextView) view.findViewById(R.id.tv_tianqiqinqgk);
				TextView mHt = (TextView) view.findViewById(R.id.tv_h_temp);
				TextView mLt = (TextView) view.findViewById(R.id.tv_l_temp);
				WebImageView wv_icon = (WebImageView) view.findViewById(R.id.wv_icon);
				mWeek.setText(mWeatherStateTemp.getWeekDay());
				mRqi.setText(mWeatherStateTemp.getToDay());
				mTqqk.setText(mWeatherStateTemp.getDayWeatherName());
				mHt.setText(mWeatherStateTemp.getDayTemp());
				mLt.setText("   " + mWeatherStateTemp.getNightTemp());
				// dayWeatherNo is parsed as an int and used directly as an index into drawable. A
				// non-numeric or empty value throws NumberFormatException, and any value above 31
				// or below 0 throws ArrayIndexOutOfBoundsException.
				int img_index = Integer.valueOf(mWeatherStateTemp.getDayWeatherNo());
				wv_icon.setImageResource(drawable[img_index]);
				mLastThree.addView(view);
			}
		}
	}

  /**
   * Turns the cached JSON array into records with one getSimWeather call per element; when
   * stringToJsonArray returns null or an empty array the list stays empty, so setData shows the
   * failure toast.
   */
  private void localWeather(String json) {
    List<WeatherDetails> weatherDetails = new ArrayList<WeatherDetails>();
    JSONArray WeatherDetailsArray = DataUtils.stringToJsonArray(json);
    if (WeatherDetailsArray != null && WeatherDetailsArray.length() > 0) {
      for (int i = 0; i < WeatherDetailsArray.length(); i++) {
        WeatherDetails mWeatherDetails = new WeatherDetails();
        JSONObject wratherIndexJson = WeatherDetailsArray.optJSONObject(i);
        mWeatherDetails = getSimWeather(wratherIndexJson);
        weatherDetails.add(mWeatherDetails);
      }
    }

    all_weatherDetails = weatherDetails;
    setData();
  }

  /**
   * Scans the records in order, shows only the first whose areaId matches, then returns. With no
   * saved areaId the match is against 101190701 and the title is fixed; otherwise the title comes
   * from the WeatherCity with the same id. If no record matches, main_ly is made visible but the
   * views keep whatever they held before.
   */
  private void setData() {
    String areaId = PreferenceUtils.getInstance().getSettingStr("areaId", "");
    if (all_weatherDetails != null && all_weatherDetails.size() > 0) {
      main_ly.setVisibility(android.view.View.VISIBLE);
      for (int j = 0; j < all_weatherDetails.size(); j++) {
        if (StringUtil.isEmpty(areaId)) { // 默认的是盐城
          if ("101190701".equalsIgnoreCase(all_weatherDetails.get(j).getAreaId())) {
            mTitle.setText("盐城天气");
            WeatherDetails t = all_weatherDetails.get(j);
            setObjectForData(t);
            return;
          }
        } else {
          if (all_weatherDetails.get(j).getAreaId().equalsIgnoreCase(areaId)) {
            // If no city in WeatherCity.getAllCity() has this id, the title is left as it was.
            for (WeatherCity weatherCity : WeatherCity.getAllCity()) {
              if (weatherCity.getAreaId().equalsIgnoreCase(
                      all_weatherDetails.get(j).getAreaId())) {
                mTitle.setText(weatherCity.getAreaName()
                    + "天气");
                break;
              }
            }
            WeatherDetails t = all_weatherDetails.get(j);
            setObjectForData(t);
            return;
          }
        }
      }
    } else {
      // A null or empty list only shows the failure toast and leaves main_ly's visibility as it
      // was.
      Toast.makeText(WeatherDetailActivity.this, "获取天气信息失败！！！", Toast.LENGTH_SHORT)
          .show();
    }
  }

  /**
   * Copies one area's JSON into a WeatherDetails. optString gives an empty string and optLong
   * gives 0 for a missing key, so absent scalar fields never come back null. The index and
   * forecast lists are set only when their arrays exist and are non-empty; otherwise they keep
   * WeatherDetails' initial value, which setObjectForData checks for null or empty.
   */
  private WeatherDetails getSimWeather(JSONObject json) {
    WeatherDetails weatherDetails = new WeatherDetails();
    weatherDetails.setAreaId(json.optString("areaId"));
    weatherDetails.setDayWeatherName(json.optString("dayWeatherName"));
    weatherDetails.setDayWindirName(json.optString("dayWindirName"));
    weatherDetails.setDayWindpowerName(json.optString("dayWindpowerName"));
    weatherDetails.setCurrentTemp(json.optString("currentTemp"));
    weatherDetails.setDayWeatherNo(json.optString("dayWeatherNo"));
    weatherDetails.setDayTemp(json.optString("dayTemp"));
    weatherDetails.setNightTemp(json.optString("nightTemp"));
    weatherDetails.setToDay(json.optString("toDay"));
    weatherDetails.setWeekDay(json.optString("weekDay"));
    weatherDetails.setApi(json.optString("api"));
    weatherDetails.setQuality(json.optString("quality"));

    WeatherPm25 weatherPm25 = new WeatherPm25();
    // An area without a "weatherPm25" object (no air-quality data) gets empty readings.
    JSONObject weatherPm25Object = json.optJSONObject("weatherPm25");
    if (weatherPm25Object == null) {
      weatherPm25Object = new JSONObject();
    }
    weatherPm25.setPmId(weatherPm25Object.optLong("pmId"));
    weatherPm25.setToDay(weatherPm25Object.optString("toDay"));
    weatherPm25.setArea(weatherPm25Object.optString("area"));
    weatherPm25.setPosition_name(weatherPm25Object.optString("position_name"));
    weatherPm25.setStation_code(weatherPm25Object.optString("station_code"));
    weatherPm25.setSo2(weatherPm25Object.optString("so2"));
    weatherPm25.setSo2_24h(weatherPm25Object.optString("so2_24h"));
    weatherPm25.setNo2(weatherPm25Object.optString("no2"));
    weatherPm25.setNo2_24h(weatherPm25Object.optString("no2_24h"));
    weatherPm25.setPm10(weatherPm25Object.optString("pm10"));
    weatherPm25.setCo(weatherPm25Object.optString("co"));
    weatherPm25.setO3(weatherPm25Object.optString("o3"));
    weatherPm25.setO3_24h(weatherPm25Object.optString("o3_24h"));
    weatherPm25.setO3_8h(weatherPm25Object.optString("o3_8h"));
    weatherPm25.setO3_8h_24h(weatherPm25Object.optString("o3_8h_24h"));
    weatherPm25.setPm2_5(weatherPm25Object.optString("pm2_5"));
    weatherPm25.setPm2_5_24h(weatherPm25Object.optString("pm2_5_24h"));
    weatherPm25.setPrimary_pollutant(weatherPm25Object
        .optString("primary_pollutant"));
    weatherPm25.setQuality(weatherPm25Object.optString("quality"));
    weatherPm25.setTime_point(weatherPm25Object.optString("time_point"));
    weatherDetails.setWeatherPm25(weatherPm25);

    JSONArray WeatherIndexsArray = json.optJSONArray("WeatherIndexs");
    if (WeatherIndexsArray != null && WeatherIndexsArray.length() > 0) {
      List<WeatherIndex> WeatherIndexs = new ArrayList<WeatherIndex>();
      for (int i = 0; i < WeatherIndexsArray.length(); i++) {
        WeatherIndex mWeatherIndex = new WeatherIndex();
        JSONObject wratherIndexJson = WeatherIndexsArray.optJSONObject(i);
        mWeatherIndex.setIndexId(wratherIndexJson.optLong("IndexId"));
        mWeatherIndex.setToDay(wratherIndexJson.optString("toDay"));
        mWeatherIndex.setAreaId(wratherIndexJson.optString("areaId"));
        mWeatherIndex.setIndexAbName(wratherIndexJson.optString("indexAbName"));
        mWeatherIndex.setIndexCn(wratherIndexJson.optString("indexCn"));
        mWeatherIndex.setIndexLv(wratherIndexJson.optString("indexLv"));
        mWeatherIndex.setDecribeCn(wratherIndexJson.optString("decribeCn"));
        WeatherIndexs.add(mWeatherIndex);
      }
      weatherDetails.setWeatherIndexs(WeatherIndexs);
    }

    // Each forecast entry keeps dayWeatherNo as a string; loadLastDayData later parses it into an
    // icon index.
    JSONArray weatherStateTemp = json.optJSONArray("weatherStateTemps");
    if (weatherStateTemp != null && weatherStateTemp.length() > 0) {
      List<WeatherStateTemp> weatherStateTemps = new ArrayList<WeatherStateTemp>();
      for (int i = 0; i < weatherStateTemp.length(); i++) {
        WeatherStateTemp mWeatherStateTemp = new WeatherStateTemp();
        JSONObject weatherStateTempJson = weatherStateTemp.optJSONObject(i);
        mWeatherStateTemp.setAreaId(weatherStateTempJson.optString("areaId"));
        mWeatherStateTemp.setDayWeatherName(weatherStateTempJson.optString("dayWeatherName"));
        mWeatherStateTemp.setDayTemp(weatherStateTempJson.optString("dayTemp"));
        mWeatherStateTemp.setNightTemp(weatherStateTempJson.optString("nightTemp"));
        mWeatherStateTemp.setToDay(weatherStateTempJson.optString("toDay"));
        mWeatherStateTemp.setWeekDay(weatherStateTempJson.optString("weekDay"));
        mWeatherStateTemp.setDayWeatherNo(weatherStateTempJson.optString("dayWeatherNo"));
        weatherStateTemps.add(mWeatherStateTemp);
      }
      weatherDetails.setWeatherStateTemps(weatherStateTemps);
    }
    return weatherDetails;
  }

  /**
   * Fills every main view from one record and stores its PM data and weather number for onClick.
   */
  private void setObjectForData(WeatherDetails t) {

    weatherPm25 = t.getWeatherPm25();
    dayWeatherNo = t.getDayWeatherNo();
    mTemp.setText(t.getCurrentTemp());
    mQingKuang.setText(t.getDayWeatherName());
    mKongQi.setText(t.getApi());
    mFengSu.setText(t.getDayWindirName() + t.getDayWindpowerName());
    mWuRan.setText(t.getQuality());
    mGaoDi.setText("H" + t.getDayTemp() + "℃    " + "L" + t.getNightTemp() + "℃");
    // The weather number is parsed and used as a drawable index as in loadLastDayData, so the same
    // exceptions apply; when it is empty, the icon and background keep their previous images.
    if (!StringUtil.isEmpty(t.getDayWeatherNo()) && t.getDayWeatherNo() != null) {
      int img_index = Integer.valueOf(t.getDayWeatherNo());
      // The bgDrawable[2] background is set first and then overwritten by the chain below, where
      // the first matching branch decides. 0 gives bgDrawable[0], 1 or 2 give bgDrawable[1], and
      // the long list gives bgDrawable[2]. 13 to 17 and 26 to 28 give bgDrawable[3], and any other
      // number gets bgDrawable[4]. For example, 14 passes the first four tests and gets
      // bgDrawable[3], while 30 falls through to bgDrawable[4].
      mParentBg.setBackgroundResource(bgDrawable[2]);
      mIcon.setImageResource(drawable[img_index]);
//  		配置背景图
      if (img_index == 0) {
        mParentBg.setBackgroundResource(bgDrawable[0]);
      } else if (img_index == 1 || img_index == 2) {
        mParentBg.setBackgroundResource(bgDrawable[1]);
      } else if (img_index == 3 || img_index == 6 || img_index == 7
          || img_index == 8 || img_index == 9 || img_index == 10
          || img_index == 11 || img_index == 12 || img_index == 19
          || img_index == 21 || img_index == 22 || img_index == 23
          || img_index == 24 || img_index == 25 || img_index == 4 || img_index == 5) {
        mParentBg.setBackgroundResource(bgDrawable[2]);
      } else if (img_index == 4 || img_index == 5) {
        mParentBg.setBackgroundResource(bgDrawable[3]);
      } else if (img_index == 13 || img_index == 14 || img_index == 15
          || img_index == 16 || img_index == 17 || img_index == 26
          || img_index == 27 || img_index == 28) {
        mParentBg.setBackgroundResource(bgDrawable[3]);
      } else {
        mParentBg.setBackgroundResource(bgDrawable[4]);
      }
    }
    // Only indexes abbreviated "cl" or "ct" are shown, as "name：level"; if the list holds several
    // of one kind the later one wins, and a kind that is absent leaves its TextView's earlier
    // text.
    List<WeatherIndex> mWeatherIndexs = t.getWeatherIndexs();
    if (mWeatherIndexs != null && mWeatherIndexs.size() > 0) {
      for (int i = 0; i < mWeatherIndexs.size(); i++) {
        WeatherIndex mWeatherIndex = mWeatherIndexs.get(i);
        if ("cl".equalsIgnoreCase(mWeatherIndex.getIndexAbName())) {
          mChenLian.setText(mWeatherIndex.getIndexCn() + "：" + mWeatherIndex.getIndexLv());
        } else if ("ct".equalsIgnoreCase(mWeatherIndex.getIndexAbName())) {
          mChuanYi.setText(mWeatherIndex.getIndexCn() + "：" + mWeatherIndex.getIndexLv());
        }
      }

    }
    // Forecast rows are rebuilt only when this record has some; otherwise the rows from a
    // previously shown record remain.
    List<WeatherStateTemp> weatherStateTemps = t.getWeatherStateTemps();
    if (weatherStateTemps != null && weatherStateTemps.size() > 0) {
      loadLastDayData(weatherStateTemps);
    }
  }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lly_back_btn: {
			finish();
		}
			break;
		case R.id.wv_choose_county: {
			//弹出区县列表
			popCity();
		}
			break;
		// Passes the stored PM data and weather number, both null if no record has been shown yet.
		case R.id.tv_kongqi: {
			Intent airIntent = new Intent(WeatherDetailActivity.this,
					AirQualityActivity.class);
			airIntent.putExtra("air", weatherPm25);
			airIntent.putExtra("dayWeatherNo", dayWeatherNo);
			startActivity(airIntent);
		}
			break;
		default:
			break;
		}

	}
	
	/**
	 * Shows a dialog listing every WeatherCity. Picking one saves its areaId, redisplays from the
	 * records already loaded without a new request, and broadcasts the "com.yc.refresh_weather"
	 * action to any receiver registered for it.
	 */
	private void popCity() {
		
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_city_select);
		dialog.setTitle("请选择区县");
		
		ListView listView=(ListView) dialog.findViewById(R.id.listView);
		listView.setAdapter(new CityAdapter(this, WeatherCity.getAllCity()));
		dialog.show();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
				dialog.dismiss();
				WeatherCity mWeatherCity = (WeatherCity) adapter.getAdapter().getItem(pos);
				PreferenceUtils.getInstance().SetSettingString("areaId", mWeatherCity.getAreaId());
				// setData reads the areaId just saved, so the preference has to be written before
				// this call.
				setData();
				//通知刷新天气
				Intent intent = new Intent();
				intent.setAction("com.yc.refresh_weather");
				sendBroadcast(intent);
			}
		});
		
	}
}
