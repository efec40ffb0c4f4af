/*
 * Builds the home screen: a looping banner carousel, a row of shortcut tiles whose targets can
 * come from a server-supplied ordering, fixed service icons, a sign-in button, and a single
 * location fix that the bicycle page uses. The banner comes from a chain of requests started in
 * onActivityCreated. The weather listener stores one weather entry and calls getAdData; the ad
 * listener either builds the banner from seven or more ads or adds their count to countnumber and
 * calls getData; the news listener fills the slots left under eight and then calls setupADView.
 * These listeners share mWeather, adData, adDataFinally, newsDataFinally, temp and countnumber, so
 * the order of the chain matters. setupADView pads the item list with wrap-around copies, and the
 * page listener, ScrollTimerTask and handler keep the pager position, indicator dots and title in
 * step, while receivers registered in onResume rerun the chain on a weather refresh and update the
 * title on login.
 */
package com.cylalix.wireless.yc.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cylalix.wicity.core.DataUtils;
import com.cylalix.wicity.core.afinal.FinalHttp;
import com.cylalix.wicity.core.afinal.http.AjaxCallBack;
import com.cylalix.wireless.yc.BrowserWapActivity;
import com.cylalix.wireless.yc.HomeSignActivity;
import com.cylalix.wireless.yc.MainActivity;
import com.cylalix.wireless.yc.R;
import com.cylalix.wireless.yc.WirelessYCApplication;
import com.cylalix.wireless.yc.adapter.AdViewAdapter;
import com.cylalix.wireless.yc.hall.activity.HydropowerInquiryActivity;
import com.cylalix.wireless.yc.hall.activity.PublicTransitActivity;
import com.cylalix.wireless.yc.hall.activity.TrafficInquiryActivity;
import com.cylalix.wireless.yc.home.bean.WeatherCity;
import com.cylalix.wireless.yc.home.manager.ADManager;
import com.cylalix.wireless.yc.home.manager.AppSortManager;
import com.cylalix.wireless.yc.home.manager.WeatherHomeManager;
import com.cylalix.wireless.yc.manager.AbstractWebLoadManager.OnWebLoadListener;
import com.cylalix.wireless.yc.my.activity.LoginActivity;
import com.cylalix.wireless.yc.news.entity.NewsEntity;
import com.cylalix.wireless.yc.news.entity.NewsListEntity;
import com.cylalix.wireless.yc.news.manager.NewsCategoryLocalDatabase;
import com.cylalix.wireless.yc.news.manager.NewspapersNewsListWebManager;
import com.cylalix.wireless.yc.utils.AppUtils;
import com.cylalix.wireless.yc.utils.DateTimeUtils;
import com.cylalix.wireless.yc.utils.FileUtils;
import com.cylalix.wireless.yc.utils.IPUtils;
import com.cylalix.wireless.yc.utils.LogUtils;
import com.cylalix.wireless.yc.utils.PreferenceUtils;
import com.cylalix.wireless.yc.utils.StringUtil;
import com.cylalix.wireless.yc.view.AdvertNewView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home界面Fragment
 * 
 */
public class HomeFragment extends BaseFragment implements OnClickListener {
	/**
	 * Set to the hosting activity in onActivityCreated and used for the banner adapter, the
	 * indicator dots and goToBrowserWap, so those work only after that callback.
	 */
	private Context mContext;
	private LinearLayout flag_layout;// 用来显示点图标容器
	private AdvertNewView viewpager;// 滚动广告
	private AdViewAdapter adAdapter;
	/**
	 * Shows the title of the banner entry that is currently selected, read from temp by
	 * generatePageControl.
	 */
	private TextView mAdTtile;
	/**
	 * Drives automatic banner scrolling; it is cancelled and recreated on every page selection,
	 * and cancelled in onDestroy.
	 */
	private Timer timer = null;
	/**
	 * Adapter list with a copy of the last item in front and a copy of the first item at the end;
	 * for example, items [A, B, C] give [C, A, B, C, A], and a single item gives just [A].
	 */
	private List<NewsEntity> allItems;
	/**
	 * After setupADView this is the same list object that was passed in, which is temp in every
	 * caller, so index i here and index i in temp refer to the same entry.
	 */
	private List<NewsEntity> items;// 定义一个泛型集合,实现自动添加不同数量的点
	/**
	 * Set to items.size() in setupADView; below 2 the dot container is hidden.
	 */
	private int dot_count = 0;// 需要显示点图标的ViewPager数量 头尾多于2个页面时，
								// 第一页在最后一个点显示，最后一页在第一个点显示
	private List<NewsEntity> temp = new ArrayList<NewsEntity>();
	private View root;
	DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	private ImageView ad_default;

	/**
	 * Shared client for the sign-in, sign-in lookup, auto-login and weather detail requests; it is
	 * configured in initFinal, which must run before any of them.
	 */
	private FinalHttp mFinalHttp;
	private TextView index_title;
	private TextView mSign;

	/**
	 * Shown by showDialog when a sign-in starts; dismissDialog is also called from the banner
	 * chain's error paths, where it acts only if a dialog is showing.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Server-supplied function ids in tile order; it stays empty until a response with at least
	 * seven ids arrives, and while it is empty onclickAppSort falls back to fixed targets.
	 */
	private List<String> appSortList = new ArrayList<String>();
	/**
	 * Ads from the latest ad response; cleared at the start of each ad response and on ad error,
	 * and appended after the news and weather entries when the banner is assembled.
	 */
	private List<NewsEntity> adData = new ArrayList<NewsEntity>();
	/**
	 * Working list that the listeners rebuild before truncating it into temp.
	 */
	private List<NewsEntity> adDataFinally = new ArrayList<NewsEntity>();
	/**
	 * News entries chosen to fill banner slots; it is cleared only when a response brings a
	 * non-empty list, so a failed news reply reuses the previous selection.
	 */
	private List<NewsEntity> newsDataFinally = new ArrayList<NewsEntity>();

	/**
	 * Weather banner entry from the last successful weather reply; a later failed reply leaves the
	 * old value in place.
	 */
	private NewsEntity mWeather;
	private String currentQtime = "";

	/**
	 * Action handled by ReceiveBroadCast, which reruns the whole banner chain from getWeather.
	 */
	private String action = "com.yc.refresh_weather";
	/**
	 * Action handled by LoginReceiveBroadCast; login() sends it itself after a successful
	 * auto-login so the title updates.
	 */
	private String login_action = "com.yc.refresh_login";
	private ReceiveBroadCast receiveBroadCast;
	private LoginReceiveBroadCast loginReceiveBroadCast;

	private ImageView mTopAd;
	/**
	 * The first seven of these tiles map to positions 0 to 6 of onclickAppSort; the last one sends
	 * the ACTION_MORE broadcast.
	 */
	private LinearLayout mWeigui;
	private LinearLayout mChaxun;
	private LinearLayout mWujia;
	private LinearLayout mZhaopin;
	private LinearLayout mShiyao;
	private LinearLayout mGuahao;
	private LinearLayout mBus;
	private LinearLayout mMore;

	/**
	 * Fixed service icons, handled directly in onClick rather than through the server ordering.
	 */
	private ImageView mFundInquiry;
	private ImageView mSocialSecurityQuery;
	private ImageView mMedicareInquiry;
	private ImageView mPrepaidRrecharge;
	private ImageView mHydropowerInquiry;
	private ImageView mTrainTimeQuery;
	private ImageView mBusMaster;
	private ImageView mPublicBicycles;
	private ImageView mFlights;
	private ImageView mEasyWork;
	private ImageView mYiDongShangc;

	/**
	 * Seven recommended-slot icon and label pairs, filled by setTuijian from the server ids in the
	 * same order as the tiles.
	 */
	private ImageView mIvDy1;
	private ImageView mIvDy2;
	private ImageView mIvDy3;
	private ImageView mIvDy4;
	private ImageView mIvDy5;
	private ImageView mIvDy6;
	private ImageView mIvDy7;

	private TextView mTvDy1;
	private TextView mTvDy2;
	private TextView mTvDy3;
	private TextView mTvDy4;
	private TextView mTvDy5;
	private TextView mTvDy6;
	private TextView mTvDy7;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Inflates the layout once and reuses it when the view is recreated; the view is detached from
	 * any previous parent first, because Android rejects adding a view that already has a parent.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (root == null)
			root = inflater.inflate(R.layout.fragment_home, null);
		ViewGroup parent = (ViewGroup) root.getParent();
		if (parent != null)
			parent.removeView(root);
		return root;
	}

	/**
	 * Order matters: initFinal creates the HTTP client that login uses, and initView binds the
	 * views that the weather, ad, news and function-order listeners later write into. Auto-login
	 * runs only when the "aotu_login" setting is true, the stored account and password are both
	 * non-empty, and the app is not already logged in.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(R.drawable.index_5)
				.showImageOnFail(R.drawable.index_5).build();
		// Keeps the first ten characters of the current date string and removes every hyphen.
		currentQtime = DateTimeUtils.getCurrentDate().substring(0, 10).replaceAll("-", "");
		initFinal();
		initView();
		getWeather();
		getAppSore();
		if (PreferenceUtils.getInstance().getSettingBool("aotu_login", false)
				&& !StringUtil.isEmpty(PreferenceUtils.getInstance().getSettingStr("accout", ""))
				&& !StringUtil.isEmpty(PreferenceUtils.getInstance().getSettingStr("pwd", "")) && !WirelessYCApplication.isLogin) {
			login(PreferenceUtils.getInstance().getSettingStr("accout", ""), PreferenceUtils.getInstance().getSettingStr("pwd", ""));
		}
	}

	/**
	 * 30000 ms timeout, UTF-8 bodies and no retries on failure.
	 */
	private void initFinal() {
		mFinalHttp = new FinalHttp();
		mFinalHttp.configTimeout(30000);
		mFinalHttp.configCharset("utf-8");
		mFinalHttp.configRequestExecutionRetryCount(0);
	}

	/**
	 * Banner slots already taken before news is fetched: set to 1 when a weather entry exists,
	 * then increased by the ad count when fewer than seven ads arrive; the news listener takes up
	 * to 8 - countnumber items.
	 */
	private int countnumber = 0;

	/**
	 * Starts the banner chain. It uses the stored areaId, or a fixed default area id when none is
	 * stored, and the manager reports back to onWeatherLoadListener.
	 */
	private void getWeather() {
		String weatherUrl;
		String areaId = PreferenceUtils.getInstance().getSettingStr("areaId", "");
		String accout = PreferenceUtils.getInstance().getSettingStr("accout", "");
		if (!StringUtil.isEmpty(areaId)) {
			weatherUrl = IPUtils.YANCHENG_WEARTHER_URL + "/wxyc/weather/getHomeWeather.do?areaId=" + areaId;
		} else {
			weatherUrl = IPUtils.YANCHENG_WEARTHER_URL + "/wxyc/weather/getHomeWeather.do?areaId=101190701";
		}
		WeatherHomeManager wvManager = new WeatherHomeManager(getActivity(), weatherUrl, 3000);
		wvManager.setManagerListener(onWeatherLoadListener);
		wvManager.startManager();
	}

	private OnWebLoadListener<NewsListEntity> onWeatherLoadListener = new OnWebLoadListener<NewsListEntity>() {

		@Override
		public void OnStart() {
		}

		// Only a "000000" code with a non-empty list yields a weather entry, taken from the first
		// element. Every outcome, including a null result, a failure code or OnError, continues to
		// getAdData, so the banner is still built without weather.
		@Override
		public void OnPaserComplete(NewsListEntity t) {
			if (t != null) {
				// "000000"-请求成功
				if ("000000".equals(t.getCode())) {
					if (t.getAllList() != null && t.getAllList().size() > 0) {
						NewsEntity tianqi = new NewsEntity();
						tianqi = t.getAllList().get(0);
						tianqi.setAdtype(tianqi.getAdtype());
						tianqi.setTemp(tianqi.getTemp());
						tianqi.setDate_y(tianqi.getDate_y());
						tianqi.setWeek(tianqi.getWeek());
						tianqi.setAqivalue(tianqi.getAqivalue());
						tianqi.setAqilevel(tianqi.getAqilevel());
						tianqi.setDay_img(tianqi.getDay_img());

						// With a stored areaId, the title becomes the matching city's name plus
						// "天气"; if no city matches, the server's title is kept. Without an areaId
						// the default title is used.
						String areaId = PreferenceUtils.getInstance().getSettingStr("areaId", "");
						if (!StringUtil.isEmpty(areaId)) {
							// 未匹配到城市时不设置标题
							for (WeatherCity city : WeatherCity.getAllCity()) {
								if (city.getAreaId().equalsIgnoreCase(areaId)) {
									tianqi.setTitle(city.getAreaName() + "天气");
									break;
								}
							}
						} else {
							tianqi.setTitle("盐城天气");
						}
						mWeather = tianqi;
						if (mWeather != null) {
							// Counts the weather entry as one of the eight banner slots.
							countnumber = 1;
						}
					}
				} else {
					// A failure code still shows the server message before the chain moves on.
					Toast.makeText(getActivity(), t.message, Toast.LENGTH_LONG).show();
				}
			}
			// Runs after both the success path and the failure-code path, so the chain continues
			// whatever the reply.
			getAdData();
		}

		@Override
		public void OnError(String error) {
			dismissDialog();
			getAdData();
		}

		@Override
		public void OnCancel() {
		}
	};

	/**
	 * Second step of the chain; its listener decides whether news is needed.
	 */
	private void getAdData() {
		ADManager adManager = new ADManager(getActivity(), IPUtils.YANCHENG_URL + "/func/findAdvert.json");
		adManager.setManagerListener(onAdLoadListener);
		adManager.startManager();
	}

	private OnWebLoadListener<NewsListEntity> onAdLoadListener = new OnWebLoadListener<NewsListEntity>() {

		@Override
		public void OnStart() {
		}

		// With fewer than seven ads (including none after a failure code or a null result), the ad
		// count is added to countnumber and news is fetched to fill the remaining slots. With
		// seven or more, the banner is built right away from weather first and then the ads, cut
		// to eight: weather plus nine ads gives ten entries, of which weather and the first seven
		// ads are kept.
		@Override
		public void OnPaserComplete(NewsListEntity t) {
			adData.clear();
			if (t != null) {
				// "000000"-请求成功
				if ("000000".equals(t.code)) {
					if (t.getAllList() != null && t.getAllList().size() > 0) {
						List<NewsEntity> tempdata = t.getAllList();
						if (tempdata != null) {
							adData.addAll(t.getAllList());
						}
					}
				} else {
					Toast.makeText(getActivity(), t.message, Toast.LENGTH_LONG).show();
				}
			} 
			
			if (adData != null && adData.size() < 7) {
				countnumber += adData.size();
				getData();
			}else if(adData != null && adData.size() >= 7){
				// Weather goes first in this branch, unlike the news branch, where it follows the
				// news items.
				adDataFinally.clear();
				if (mWeather != null) {
					adDataFinally.add(mWeather);
				}
				adDataFinally.addAll(adData);
		
				if (adDataFinally != null && adDataFinally.size() <= 8) {
					// A copy, not an alias, so later clears of adDataFinally do not empty the
					// banner list.
					temp = new ArrayList<NewsEntity>(adDataFinally);
				} else if (adDataFinally != null && adDataFinally.size() > 8) {
					temp.clear();
					for (int i = 0; i < 8; i++) {
						temp.add(adDataFinally.get(i));
					}
				}
				setupADView(temp);
			}
		}

		// Drops any ads and moves on to news, so weather and news can still fill the banner.
		@Override
		public void OnError(String error) {
			dismissDialog();
			adData.clear();
			getData();
		}

		@Override
		public void OnCancel() {
		}
	};

	/**
	 * Third step of the chain; posts the request body from buildHttpEntity() to the news endpoint.
	 */
	private void getData() {
		NewspapersNewsListWebManager newslistmanager = new NewspapersNewsListWebManager(getActivity(), IPUtils.YANCHENG_URL + "/news/findNews.json");
		newslistmanager.setManagerListener(onNewsLoadListener);
		newslistmanager.startManager(buildHttpEntity());
	}

	/**
	 * Produces {"body":{"catid":"","flag":"02"},"currentPage":"1"}; it returns null only if the
	 * UTF-8 encoding is rejected.
	 */
	private StringEntity buildHttpEntity() {
		JSONObject params = new JSONObject();
		JSONObject body = new JSONObject();

		try {
			body.put("catid", "");
			body.put("flag", "02");
			params.put("body", body);
			params.put("currentPage", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		StringEntity httpEntity = null;
		try {
			LogUtils.d("whty", "params = " + params.toString());
			httpEntity = new StringEntity(params.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return httpEntity;
	}

	private OnWebLoadListener<NewsListEntity> onNewsLoadListener = new OnWebLoadListener<NewsListEntity>() {

		@Override
		public void OnStart() {
		}

		// Takes the first 8 - countnumber news items; with weather and three ads, countnumber is 4
		// and at most four news items are used. The final order is news, then weather, then ads,
		// and the list is cut to eight, so ads at the end are the ones dropped.
		@Override
		public void OnPaserComplete(NewsListEntity t) {
			if (t != null && "000000".equals(t.code)) {
				if (t.getAllList() != null && t.getAllList().size() > 0) {
					List<NewsEntity> tempdata = t.getAllList();
					if (tempdata != null && tempdata.size() > 0) {
						newsDataFinally.clear();
						for (int i = 0; i < 8 - countnumber && i < tempdata.size(); i++) {
							newsDataFinally.add(tempdata.get(i));
						}
					}
				}
			}
			adDataFinally.clear();
			if (newsDataFinally != null && newsDataFinally.size() > 0) {
				adDataFinally.addAll(newsDataFinally);
			}

			if (mWeather != null) {
				adDataFinally.add(mWeather);
			}
			adDataFinally.addAll(adData);
			if (adDataFinally != null && adDataFinally.size() <= 8) {
				temp = new ArrayList<NewsEntity>(adDataFinally);
			} else if (adDataFinally != null && adDataFinally.size() > 8) {
				temp.clear();
				for (int i = 0; i < 8; i++) {
					if (adDataFinally.size() > 0) {
						temp.add(adDataFinally.get(i));
					}

				}
			}
			setupADView(temp);
		}

		// Builds the banner from weather and ads only, in the same order as the seven-ad branch.
		@Override
		public void OnError(String error) {
			dismissDialog();
			adDataFinally.clear();
			if (mWeather != null) {
				adDataFinally.add(mWeather);
			}
			adDataFinally.addAll(adData);
			if (adDataFinally != null && adDataFinally.size() <= 8) {
				temp = new ArrayList<NewsEntity>(adDataFinally);
			} else if (adDataFinally != null && adDataFinally.size() > 8) {
				temp.clear();
				for (int i = 0; i < 8; i++) {
					temp.add(adDataFinally.get(i));
				}
			}
			setupADView(temp);
		}

		@Override
		public void OnCancel() {
		}
	};

	/**
	 * Refreshes the title for the current login state, then swaps in fresh receivers. The old ones
	 * are unregistered first, and the exception raised when nothing is registered yet is printed
	 * and ignored. Receivers registered here are released in onDestroy.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (WirelessYCApplication.isLogin) {
			index_title.setText("欢迎您，" + PreferenceUtils.getInstance().getSettingStr("accout", ""));
			index_title.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		} else {
			index_title.setText("用户登录");
			index_title.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(loginIntent);
				}
			});
		}

		try {
			getActivity().unregisterReceiver(receiveBroadCast);
			getActivity().unregisterReceiver(loginReceiveBroadCast);
		} catch (Exception e) {
			e.printStackTrace();
		}

		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(action);
		getActivity().registerReceiver(receiveBroadCast, filter);

		loginReceiveBroadCast = new LoginReceiveBroadCast();
		IntentFilter loginFilter = new IntentFilter();
		loginFilter.addAction(login_action);
		getActivity().registerReceiver(loginReceiveBroadCast, loginFilter);
	}

	/**
	 * Stops the location client started in initView, in case no fix arrived before the view went
	 * away.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mLocClient.stop();
	}

	/**
	 * Releases the receivers registered in onResume and stops the banner timer thread.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiveBroadCast);
		getActivity().unregisterReceiver(loginReceiveBroadCast);
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Binds the title, sign button, tiles, icons and recommended slots, routes their clicks to
	 * onClick, and starts the location client.
	 */
	private void initView() {
		index_title = (TextView) root.findViewById(R.id.index_title);
		mSign = (TextView) root.findViewById(R.id.index_sign);
		mSign.setOnClickListener(this);
		if (WirelessYCApplication.isLogin) {
			index_title.setText("欢迎您，" + PreferenceUtils.getInstance().getSettingStr("accout", ""));
			index_title.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		} else {
			index_title.setText("用户登录");
			index_title.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(loginIntent);
				}
			});
		}

		mTopAd = (ImageView) root.findViewById(R.id.igv_banner);
		mTopAd.setOnClickListener(this);

		mWeigui = (LinearLayout) root.findViewById(R.id.lly_weigui);
		mChaxun = (LinearLayout) root.findViewById(R.id.lly_chaxun);
		mWujia = (LinearLayout) root.findViewById(R.id.lly_wujia);
		mZhaopin = (LinearLayout) root.findViewById(R.id.lly_zhaopin);
		mShiyao = (LinearLayout) root.findViewById(R.id.lly_shiyao);
		mGuahao = (LinearLayout) root.findViewById(R.id.lly_guahao);
		mBus = (LinearLayout) root.findViewById(R.id.lly_bus);
		mMore = (LinearLayout) root.findViewById(R.id.lly_more);

		mFundInquiry = (ImageView) root.findViewById(R.id.iv_fund_inquiry);
		mSocialSecurityQuery = (ImageView) root.findViewById(R.id.iv_social_security_query);
		mMedicareInquiry = (ImageView) root.findViewById(R.id.iv_medicare_inquiry);
		mPrepaidRrecharge = (ImageView) root.findViewById(R.id.iv_prepaid_rrecharge);
		mHydropowerInquiry = (ImageView) root.findViewById(R.id.iv_hydropower_inquiry);
		mTrainTimeQuery = (ImageView) root.findViewById(R.id.iv_train_time_query);
		mBusMaster = (ImageView) root.findViewById(R.id.iv_bus_master);
		mPublicBicycles = (ImageView) root.findViewById(R.id.iv_public_bicycles);
		mFlights = (ImageView) root.findViewById(R.id.iv_flights);
		mEasyWork = (ImageView) root.findViewById(R.id.iv_easy_work);
		mYiDongShangc = (ImageView) root.findViewById(R.id.iv_yidong_shangc);

		mWeigui.setOnClickListener(this);
		mChaxun.setOnClickListener(this);
		mWujia.setOnClickListener(this);
		mZhaopin.setOnClickListener(this);
		mShiyao.setOnClickListener(this);
		mGuahao.setOnClickListener(this);
		mBus.setOnClickListener(this);
		mMore.setOnClickListener(this);

		mFundInquiry.setOnClickListener(this);
		mSocialSecurityQuery.setOnClickListener(this);
		mMedicareInquiry.setOnClickListener(this);
		mPrepaidRrecharge.setOnClickListener(this);
		mHydropowerInquiry.setOnClickListener(this);
		mTrainTimeQuery.setOnClickListener(this);
		mBusMaster.setOnClickListener(this);
		mPublicBicycles.setOnClickListener(this);
		mFlights.setOnClickListener(this);
		mEasyWork.setOnClickListener(this);
		mYiDongShangc.setOnClickListener(this);

		mIvDy1 = (ImageView) root.findViewById(R.id.iv_dy_1);
		mIvDy2 = (ImageView) root.findViewById(R.id.iv_dy_2);
		mIvDy3 = (ImageView) root.findViewById(R.id.iv_dy_3);
		mIvDy4 = (ImageView) root.findViewById(R.id.iv_dy_4);
		mIvDy5 = (ImageView) root.findViewById(R.id.iv_dy_5);
		mIvDy6 = (ImageView) root.findViewById(R.id.iv_dy_6);

		mIvDy7 = (ImageView) root.findViewById(R.id.iv_dy_7);

		mTvDy1 = (TextView) root.findViewById(R.id.tv_dy_1);
		mTvDy2 = (TextView) root.findViewById(R.id.tv_dy_2);
		mTvDy3 = (TextView) root.findViewById(R.id.tv_dy_3);
		mTvDy4 = (TextView) root.findViewById(R.id.tv_dy_4);
		mTvDy5 = (TextView) root.findViewById(R.id.tv_dy_5);
		mTvDy6 = (TextView) root.findViewById(R.id.tv_dy_6);
		mTvDy7 = (TextView) root.findViewById(R.id.tv_dy_7);

		// GPS is enabled, coordinates come in bd09ll, and a scan span of 1000 ms is requested;
		// MyLocationListenner stops the client after the first fix.
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * 初始化广告数据
	 */
	private void setupADView(List<NewsEntity> items_temp) {
		// Does nothing for an empty list, which leaves the default image in place. Otherwise it
		// builds allItems with wrap-around copies, rebinds the pager to a new adapter, hides the
		// placeholder and, when there are two or more items, shows index 1, the first real entry.
		if (items_temp == null || items_temp.size() == 0) {
			return;
		}
		allItems = new ArrayList<NewsEntity>();
		items = new ArrayList<NewsEntity>();
		items.clear();
		items = items_temp;
		allItems.add(items.get(items.size() - 1));
		if (items.size() > 1) {
			allItems.addAll(items);
			allItems.add(items.get(0));
		}

		// Dots count only the real items, not the two wrap-around copies.
		dot_count = items.size();
		initAdView();

		adAdapter = new AdViewAdapter(mContext, allItems, options);
		viewpager.setAdapter(adAdapter);
		ad_default.setVisibility(View.GONE);
		viewpager.setVisibility(View.VISIBLE);
		if (items.size() > 1) {
			// Index 0 is the copy of the last item, so starting at 1 lets the user swipe backwards
			// straight away.
			viewpager.setCurrentItem(1);
		}
		// Marks the first item's dot and title, which also covers the single-item case where the
		// pager stays at index 0.
		generatePageControl(0);
	}

	private MyLocationData locData;

	/**
	 * 初始化控件资源
	 */
	private void initAdView() {
		// Rebinds the pager views and the page listener each time the banner is rebuilt.
		viewpager = (AdvertNewView) root.findViewById(R.id.viewpager);
		viewpager.setPagerView(new ViewPager(mContext));
		ad_default = (ImageView) root.findViewById(R.id.ad_default);
		flag_layout = (LinearLayout) root.findViewById(R.id.page_layout);
		flag_layout.setAlpha(50);
		mAdTtile = (TextView) root.findViewById(R.id.tv_ad_title);
		viewpager.setOnPageChangeListener(new OnPageChangeListener() {

			// With wrap-around copies, landing on a copy jumps without animation to the real item.
			// With three items (allItems of five), index 0 jumps to 3 and marks dot 2, index 4
			// jumps to 1 and marks dot 0, and any index k in between marks dot k - 1. Each
			// selection, manual or automatic, restarts the timer, so the next automatic move comes
			// five seconds after the last change.
			@Override
			public void onPageSelected(int index) {
				if (allItems.size() > 2) {
					if (index < 1) {
						int count = items.size();
						viewpager.setCurrentItem(count, false);
						generatePageControl(count - 1);
					} else if (index > items.size()) {
						viewpager.setCurrentItem(1, false);
						generatePageControl(0);
					} else {
						generatePageControl(index - 1);
					}
				} else {
					generatePageControl(index);
				}
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				timer.schedule(new ScrollTimerTask(), 5000, 5000);// 每5秒循环执行轮播图切换操作
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Created on the main thread, so messages from the timer thread are handled where views may be
	 * touched. msg.what is the target pager index; with wrap-around copies the dot index is one
	 * less.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			viewpager.setCurrentItem(msg.what);
			if (allItems.size() > 2) {
				generatePageControl(msg.what - 1);
			} else {
				generatePageControl(msg.what);
			}
		}
	};

	/**
	 * 为指示点添加点图标
	 * 
	 * @param selectIndex
	 */
	private void generatePageControl(int selectIndex) {
		// selectIndex is a 0-based index into the real items, so it must be below temp.size(). All
		// dots are rebuilt on each call, and only the selected one is drawn as selected.
		if (temp != null && temp.size() > 0) {
			mAdTtile.setText(temp.get(selectIndex).getTitle());
		}
		flag_layout.removeAllViews();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.rightMargin = 3;
		if (dot_count < 2) {
			flag_layout.setVisibility(View.GONE);
		} else {
			flag_layout.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < dot_count; i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setLayoutParams(layoutParams);
			if (i == selectIndex) {
				imageView.setImageResource(R.drawable.point_selected);
			} else {
				imageView.setImageResource(R.drawable.point_normal);
			}
			flag_layout.addView(imageView);
		}
	}

	/**
	 * Runs on the Timer's background thread and only posts the next index to handler. The next
	 * index is current % (count - 2) + 1: with allItems of five, 1 goes to 2, 2 goes to 3, and 3
	 * goes back to 1. With two or fewer entries, or if reading the pager throws, index 0 is sent.
	 */
	private class ScrollTimerTask extends TimerTask {// 用来循环切换图片
		@Override
		public void run() {
			int count = allItems.size();
			int sendIndex = 0;
			if (count > 2) {
				try {
					int current_index = (viewpager.getCurrentItem() % (count - 2));
					sendIndex = current_index + 1;
				} catch (Exception e) {

				}
			}
			handler.sendEmptyMessage(sendIndex);
		}
	}

	/**
	 * Dispatches every clickable view bound in initView; ids that are not listed fall to the
	 * default toast.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//签到
		case R.id.index_sign:
			// The button reads "签到" until a sign-in or a sign-in lookup replaces its text with the
			// points total; after that, clicks only show the already-signed toast.
			if (WirelessYCApplication.isLogin) {
				if ("签到".equalsIgnoreCase(mSign.getText().toString())) {
					homeSign(PreferenceUtils.getInstance().getSettingStr("accout", ""));
				} else {
					Toast.makeText(getActivity(), "您已签到！", Toast.LENGTH_SHORT).show();
				}
			} else {
				Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(loginIntent);
			}
			break;
		case R.id.igv_banner:
			break;
		case R.id.lly_weigui:																			  // 交通违规
			// Each tile passes its position; onclickAppSort maps it to a target through the server
			// ordering or the fixed fallback.
			onclickAppSort(0);
			break;
		case R.id.lly_chaxun:																		      // 掌上查询
			onclickAppSort(1);
			break;
		case R.id.lly_wujia:																			  // 盐城物价
			onclickAppSort(2);
			break;
		case R.id.lly_zhaopin:																			  // 盐城招聘
			onclickAppSort(3);
			break;
		case R.id.lly_shiyao:																			  // 掌上食药
			onclickAppSort(4);
			break;
		case R.id.lly_guahao:																			  // 预约挂号
			onclickAppSort(5);
			break;
		case R.id.lly_bus:																				  // 公共交通
			onclickAppSort(6);																			
			break;
		case R.id.lly_more:																					// 更多查询
			// Sends MainActivity.ACTION_MORE instead of starting an activity here.
			Intent mIntent = new Intent();
			mIntent.setAction(MainActivity.ACTION_MORE);
			getActivity().sendBroadcast(mIntent);
			break;
		case R.id.iv_fund_inquiry:												                          // 住房公积金
			Toast.makeText(getActivity(), "建设中……", Toast.LENGTH_SHORT).show();
			break;
		case R.id.iv_social_security_query:																   // 社保查询
			if (WirelessYCApplication.isLogin) {
				// The stored account is passed through StringUtil.encryption before it is joined
				// into the query string.
				goToBrowserWap(
						"http://203.0.113.10:8083/wxycinsura/insuracity/topensionIndex.do?phone="
								+ StringUtil.encryption(PreferenceUtils.getInstance().getSettingStr("accout", "")), "社保查询");
			} else {
				Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
				Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(loginIntent);
			}
			break;
		case R.id.iv_medicare_inquiry:																     // 医保查询
			if (WirelessYCApplication.isLogin) {
				goToBrowserWap(
						"http://203.0.113.10:8083/wxycinsura/insuracity/tomedicareIndex.do?phone="
								+ StringUtil.encryption(PreferenceUtils.getInstance().getSettingStr("accout", "")), "医保查询");
			} else {
				Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
				Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(loginIntent);
			}
			break;
		case R.id.iv_prepaid_rrecharge:																	// 在线充值
			goToBrowserWap("http://wap.js.10086.cn/wr", "在线充值");
			break;
		case R.id.iv_hydropower_inquiry:																// 水电气查询
			Intent hyIntent = new Intent(getActivity(), HydropowerInquiryActivity.class);
			hyIntent.putExtra("title", "水电气查询");
			getActivity().startActivity(hyIntent);
			break;
		case R.id.iv_train_time_query:																  // 火车时刻查询
			goToBrowserWap("http://m.ctrip.com/html5/Trains/", "火车时刻查询");
			break;
		case R.id.iv_bus_master:																      // 掌上公交
			if (!WirelessYCApplication.isLogin) {
				Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(loginIntent);
			} else {
				goToBrowserWap("http://203.0.113.11:8085/wxycgjds/buscity/toqueryIndex.do?type=0&sid="
						+ PreferenceUtils.getInstance().getSettingStr("accout", ""), "掌上公交");
			}
			break;
		case R.id.iv_public_bicycles:																	// 公共自行车
			if (WirelessYCApplication.isLogin) {
				// Does nothing until the location listener has produced a fix.
				if (locData != null) {
					goToBrowserWap(IPUtils.YANCHENG_WEARTHER_B + "/wxyczxc/bikestation/toqueryIndex.do?jd="
							+ locData.longitude + "&wd=" + locData.latitude, "公共自行车");
				}
			} else {
				Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
				Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(loginIntent);
			}
			break;
		case R.id.iv_flights:																			// 航班信息
			goToBrowserWap("http://www.yccas.com/hangbanxx_1.asp?wz=出港航班", "航班查询");
			break;
		case R.id.iv_easy_work:																			// 办事易
			goToBrowserWap("http://203.0.113.11:9001/app/pub/u001/web/init.do", "办事易");
			break;
		case R.id.iv_yidong_shangc:																		// 移动手机商城
			goToBrowserWap("http://www.js.10086.cn/2014/wap?cityNum=YCDQ&source=newWap", "移动手机商城");
			break;
		default:
			Toast.makeText(getActivity(), "建设中……", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * The target URL travels in the "StartWidgetUUID" extra and the title in "TITLE"; the activity
	 * is started from mContext with FLAG_ACTIVITY_NEW_TASK added.
	 */
	public void goToBrowserWap(String url, String title) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(mContext, BrowserWapActivity.class);
		intent.putExtra("StartWidgetUUID", url);
		intent.putExtra("TITLE", title);
		mContext.startActivity(intent);
	}

	@Override
	public void loaddata(String type) {
	}

	/**
	 * Reruns getWeather, which rebuilds the whole banner chain.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			getWeather();
		}

	}

	/**
	 * Same title switch as in onResume, applied as soon as the login action arrives.
	 */
	public class LoginReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (WirelessYCApplication.isLogin) {
				index_title.setText("欢迎您，" + PreferenceUtils.getInstance().getSettingStr("accout", ""));
				index_title.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
			} else {
				index_title.setText("用户登录");
				index_title.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
						getActivity().startActivity(loginIntent);
					}
				});
			}
		}
	}

	/**
	 * 启动或安装APk
	 * 
	 * @param appName
	 */
	private void startOrInstallApk(String appName) {
		// If the package name stored under appName is installed, the copied archive is deleted and
		// the app is opened. Otherwise the asset appName + ".apk" is copied to
		// FileUtils.FILE_SAVE_PATH, its package name is read and stored under appName for the next
		// call, and installation is started. Nothing happens if the copy fails.
		String appPkg = "";
		boolean isapkstall = false;
		appPkg = PreferenceUtils.getInstance().getSettingStr(appName, "");
		if (!StringUtil.isEmpty(appPkg)) {
			isapkstall = AppUtils.isAPkInstall(mContext, appPkg);
		}

		if (isapkstall) {
			FileUtils.deleteFile(FileUtils.FILE_SAVE_PATH + appName + ".apk");
			AppUtils.openApp(mContext, appPkg);
		} else {
			boolean issuccess = false;
			issuccess = FileUtils.copyFileFromAssets(mContext, appName + ".apk", new File(FileUtils.FILE_SAVE_PATH + appName + ".apk"));
			if (issuccess) {
				appPkg = "";
				appPkg = getAppPkg(FileUtils.FILE_SAVE_PATH + appName + ".apk");
				PreferenceUtils.getInstance().SetSettingString(appName, appPkg);
				AppUtils.installApk(mContext, FileUtils.FILE_SAVE_PATH + appName + ".apk");
			}
		}
	}

	/**
	 * Reads the package name from an archive file; getPackageArchiveInfo returns null for a file
	 * it cannot parse, and that null is passed on.
	 */
	private String getAppPkg(String url) {
		PackageInfo packageInfo = getActivity().getPackageManager().getPackageArchiveInfo(url, PackageManager.GET_ACTIVITIES);
		if (packageInfo != null) {
			return packageInfo.applicationInfo.packageName;
		}
		return null;
	}

	/**
	 * A null message is replaced by the default loading text, and the dialog can be cancelled with
	 * back. Any exception while showing it is ignored.
	 */
	protected void showDialog(CharSequence info) {
		try {
			if (info == null) {
				info = "正在加载...";
			}
			mProgressDialog = ProgressDialog.show(getActivity(), null, info);
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();
		} catch (Exception e) {
		}
	}

	protected void showDialog() {
		showDialog(null);
	}

	/**
	 * Dismisses only a dialog that exists and is showing, so it can be called from any error path.
	 */
	protected void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Created and started in initView; stopped either after the first fix or in onDestroyView.
	 */
	LocationClient mLocClient;

	/**
	 * Stores the first location fix in locData, which the bicycle shortcuts read; the client is
	 * then unregistered and stopped, so later clicks reuse that fix.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * A null location is ignored and the client keeps running until a real fix arrives. The
		 * direction is fixed at 100.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			locData = new MyLocationData.Builder().accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			// 取得一次定位后即停止监听
			if (locData != null) {
				mLocClient.unRegisterLocationListener(myListener);
				mLocClient.stop();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Requests the server's function ordering with the body from appSortHttpEntity; it runs once,
	 * from onActivityCreated.
	 */
	private void getAppSore() {
		AppSortManager appSortManager = new AppSortManager(getActivity(), IPUtils.YANCHENG_URL + "/func/findFunction.json");
		appSortManager.setManagerListener(onAppSortLoadListener);
		appSortManager.startManager(appSortHttpEntity());
	}

	/**
	 * Produces {"body":{"flag":"02"}}; it returns null only if UTF-8 is rejected.
	 */
	private StringEntity appSortHttpEntity() {
		JSONObject object = new JSONObject();
		JSONObject data = new JSONObject();
		StringEntity entity = null;
		try {
			data.put("flag", "02");
			object.put("body", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			entity = new StringEntity(object.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}

	private OnWebLoadListener<List<String>> onAppSortLoadListener = new OnWebLoadListener<List<String>>() {

		@Override
		public void OnStart() {
		}

		@Override
		public void OnCancel() {
		}

		// Only a list of seven or more ids is accepted; it replaces appSortList, and its first
		// seven ids fill the recommended slots in order. A shorter list leaves the previous
		// ordering and slots unchanged.
		@Override
		public void OnPaserComplete(List<String> t) {
			if (t != null && t.size() > 6) {
				appSortList.clear();
				appSortList = t;
				setTuijian(mIvDy1, mTvDy1, t.get(0));
				setTuijian(mIvDy2, mTvDy2, t.get(1));
				setTuijian(mIvDy3, mTvDy3, t.get(2));
				setTuijian(mIvDy4, mTvDy4, t.get(3));
				setTuijian(mIvDy5, mTvDy5, t.get(4));
				setTuijian(mIvDy6, mTvDy6, t.get(5));
				setTuijian(mIvDy7, mTvDy7, t.get(6));
			}
		}

		@Override
		public void OnError(String error) {
		}

	};

	/**
	 * Maps a function id from "2001" to "2023" to its icon and label; any other id leaves both
	 * views as they were.
	 */
	private void setTuijian(ImageView iview, TextView tview, String id) {
		if ("2001".equalsIgnoreCase(id)) {
			iview.setImageResource(R.drawable.yc_2001);
			tview.setText("社保查询");
		} else if ("2002".equalsIgnoreCase(id)) {
			iview.setImageResource(R.drawable.yc_2002);
			tview.setText("医保查询");
		} else if ("2003".equalsIgnoreCase(id)) {
			iview.setImageResource(R.drawable.yc_2003);
			tview.setText("公积金查询");
		} else if ("2004".equalsIgnoreCase(id)) {
			iview.setImageResource(R.drawable.yc_2004);
			tview.setText("水电费查询");
		} else if ("2005".equalsIgnoreCase(id)) {
			iview.setImageResource(R.drawable.yc_2005);
			tview.setText("交通违规");
		} else if ("2006".equalsIgnoreCase(id)) {
			iview.setImageResource(R.drawable.yc_2006);
			tview.setText("路况查询");
		} else if ("2007".equalsIgnoreCase(id)) {
			iview.setImageResource(R.drawable.yc_2007);
			tview.setText("公共交通");
		} else if ("2008".equalsIgnoreCase(id)) {
			iview.setImageResource(R.drawable.yc_2008);
			tview.setText("盐城招聘");
		} else if ("2009".equalsIgnoreCase(id)) {
			iview.setImageResource(R.drawable.yc_2009);
			tview.setText("掌上食药");
		} else if ("2010".equalsIgnoreCase(id)) {
			iview.setImageResource(R.drawable.yc_2010);
			tview.setText("预约挂号");
		} else if ("2011".equalsIgnoreCase(id)) {
			iview.setImageResource(R.drawable.yc_2011);
			tview.setText("办事易");
		} else if ("2012".equalsIgnoreCase(id)) {
			iview.setImageResource(R.drawable.yc_2012);
			tview.setText("长途车查询");
		} else if ("2013".equalsIgnoreCase(id)) {
			iview.setImageResource(R.drawable.yc_2013);
			tview.setText("掌上公交");
		} else if ("2014".equalsIgnoreCase(id)) {
			iview.setImageResource(R.drawable.yc_2014);
			tview.setText("流量查询");
		} else if ("2015".equalsIgnoreCase(id)) {
			iview.setImageResource(R.drawable.yc_2015);
			tview.setText("账单查询");
		} else if ("2016".equalsIgnoreCase(id)) {
			iview.setImageResource(R.drawable.yc_2016);
			tview.setText("航班查询");
		} else if ("2017".equalsIgnoreCase(id)) {
			iview.setImageResource(R.drawable.yc_2017);
			tview.setText("火车时刻查询");
		} else if ("2018".equalsIgnoreCase(id)) {
			iview.setImageResource(R.drawable.yc_2018);
			tview.setText("移动充值");
		} else if ("2019".equalsIgnoreCase(id)) {
			iview.setImageResource(R.drawable.yc_2019);
			tview.setText("盐城物价");
		} else if ("2020".equalsIgnoreCase(id)) {
			iview.setImageResource(R.drawable.yc_2020);
			tview.setText("公共自行车");
		} else if ("2021".equalsIgnoreCase(id)) {
			iview.setImageResource(R.drawable.yc_2021);
			tview.setText("水费查询");
		} else if ("2022".equalsIgnoreCase(id)) {
			iview.setImageResource(R.drawable.yc_2022);
			tview.setText("电费查询");
		} else if ("2023".equalsIgnoreCase(id)) {
			iview.setImageResource(R.drawable.yc_2023);
			tview.setText("燃气费查询");
		}
	}

	/**
	 * i is the tile position, from 0 to 6. Without a server ordering, a fixed target per position
	 * is used. With an ordering, the id at position i is recorded in the local database along with
	 * the account and the current time in milliseconds, and then dispatched on that id, matching
	 * the labels set by setTuijian; ids outside "2001" to "2023" do nothing. Login-gated pages
	 * open the login screen instead when the user is not logged in.
	 */
	private void onclickAppSort(int i) {
		if (appSortList == null || appSortList.size() == 0) {
			if (i == 0) {
				Intent TrIntent = new Intent(getActivity(), TrafficInquiryActivity.class);
				getActivity().startActivity(TrIntent);
			} else if (i == 1) {
				if (WirelessYCApplication.isLogin) {
					goToBrowserWap(
							"http://203.0.113.10:8083/wxyc/trafficViolate/toqueryIndex.do?phone="
									+ StringUtil.encryption(PreferenceUtils.getInstance().getSettingStr("accout", "")),
							"交通违规");
				} else {
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
					Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(loginIntent);
				}
			} else if (i == 2) {
				Intent hyIntent = new Intent(getActivity(), HydropowerInquiryActivity.class);
				hyIntent.putExtra("title", "水电气查询");
				getActivity().startActivity(hyIntent);
			} else if (i == 3) {
				goToBrowserWap("http://m.zp515.com/index.php?", "盐城招聘");
			} else if (i == 4) {
				Intent publiIntent = new Intent(getActivity(), PublicTransitActivity.class);
				publiIntent.putExtra("title", "公共交通");
				getActivity().startActivity(publiIntent);
			} else if (i == 5) {
				goToBrowserWap("http://wap.js.10086.cn/ZDCX.thtml", "账单查询");
			} else if (i == 6) {
				goToBrowserWap("http://wap.js.chinamobile.com/LLZQNEWS.thtml", "流量查询");
			}
		} else {
			// appSortList holds at least seven ids whenever it is non-empty, so positions 0 to 6
			// are in range.
			String id = appSortList.get(i);
			NewsCategoryLocalDatabase.getInstence(getActivity()).insertDailyRecord(id,
					PreferenceUtils.getInstance().getSettingStr("accout", ""), String.valueOf(System.currentTimeMillis()));
			if ("2001".equalsIgnoreCase(id)) {
				if (WirelessYCApplication.isLogin) {
					goToBrowserWap(
							"http://203.0.113.10:8083/wxycinsura/insuracity/topensionIndex.do?phone="
									+ StringUtil.encryption(PreferenceUtils.getInstance().getSettingStr("accout", "")), "社保查询");
				} else {
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
					Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(loginIntent);
				}
			} else if ("2002".equalsIgnoreCase(id)) {
				if (WirelessYCApplication.isLogin) {
					goToBrowserWap(
							"http://203.0.113.10:8083/wxycinsura/insuracity/tomedicareIndex.do?phone="
									+ StringUtil.encryption(PreferenceUtils.getInstance().getSettingStr("accout", "")), "医保查询");
				} else {
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
					Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(loginIntent);
				}
			} else if ("2003".equalsIgnoreCase(id)) {
				Toast.makeText(getActivity(), "建设中……", Toast.LENGTH_SHORT).show();
			} else if ("2004".equalsIgnoreCase(id)) {
				Intent hyIntent = new Intent(getActivity(), HydropowerInquiryActivity.class);
				hyIntent.putExtra("title", "水电气查询");
				getActivity().startActivity(hyIntent);
			} else if ("2005".equalsIgnoreCase(id)) {
				if (WirelessYCApplication.isLogin) {
					goToBrowserWap(
							"http://203.0.113.10:8083/wxyc/trafficViolate/toqueryIndex.do?phone="
									+ StringUtil.encryption(PreferenceUtils.getInstance().getSettingStr("accout", "")),
							"交通违规");
				} else {
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
					Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(loginIntent);
				}
			} else if ("2006".equalsIgnoreCase(id)) {
				Intent TrIntent = new Intent(getActivity(), TrafficInquiryActivity.class);
				getActivity().startActivity(TrIntent);
			} else if ("2007".equalsIgnoreCase(id)) {
				Intent publiIntent = new Intent(getActivity(), PublicTransitActivity.class);
				publiIntent.putExtra("title", "公共交通");
				getActivity().startActivity(publiIntent);
			} else if ("2008".equalsIgnoreCase(id)) {
				if (!WirelessYCApplication.isLogin) {
					Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(loginIntent);
				} else {
					goToBrowserWap(
							"http://m.zp515.com/index.php?" + "pz=" + PreferenceUtils.getInstance().getSettingStr("accout", "") + "&pm="
									+ PreferenceUtils.getInstance().getSettingStr("pwd", "") + "&ps="
									+ StringUtil.md5("MD5_SALT_PLACEHOLDER" + PreferenceUtils.getInstance().getSettingStr("accout", "")), "盐城招聘");
				}
			} else if ("2009".equalsIgnoreCase(id)) {
				goToBrowserWap(" http://m.ypfxmall.com", "掌上食药 ");
			} else if ("2010".equalsIgnoreCase(id)) {
				goToBrowserWap("http://wy.guahao.com/", "预约挂号");
			} else if ("2011".equalsIgnoreCase(id)) {
				goToBrowserWap("http://203.0.113.11:9001/app/pub/u001/web/init.do", "办事易");
			} else if ("2012".equalsIgnoreCase(id)) {
				goToBrowserWap("http://www.yc5s.com:8086/", "长途车查询");
			} else if ("2013".equalsIgnoreCase(id)) {
				if (!WirelessYCApplication.isLogin) {
					Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(loginIntent);
				} else {
					goToBrowserWap("http://203.0.113.11:8085/wxycgjds/buscity/toqueryIndex.do?type=0&sid="
							+ PreferenceUtils.getInstance().getSettingStr("accout", ""), "掌上公交");
				}
			} else if ("2014".equalsIgnoreCase(id)) {
				goToBrowserWap("http://wap.js.chinamobile.com/LLZQNEWS.thtml", "流量查询");
			} else if ("2015".equalsIgnoreCase(id)) {
				goToBrowserWap("http://wap.js.10086.cn/ZDCX.thtml", "账单查询");
			} else if ("2016".equalsIgnoreCase(id)) {
				goToBrowserWap("http://www.yccas.com/hangbanxx_1.asp?wz=出港航班", "航班查询");
			} else if ("2017".equalsIgnoreCase(id)) {
				goToBrowserWap("http://m.ctrip.com/html5/Trains/", "火车时刻查询");
			} else if ("2018".equalsIgnoreCase(id)) {
				goToBrowserWap("http://wap.js.10086.cn/WSCZYL.shtml?ch=02", "移动充值");
			} else if ("2019".equalsIgnoreCase(id)) {
				goToBrowserWap("http://203.0.113.11:8085/wxycpcs/dynamicprice/toqueryIndex.do", "盐城物价");
			} else if ("2020".equalsIgnoreCase(id)) {
				if (WirelessYCApplication.isLogin) {
					if (locData != null) {
						goToBrowserWap(IPUtils.YANCHENG_WEARTHER_B + "/wxyczxc/bikestation/toqueryIndex.do?jd=" + locData.longitude
								+ "&wd=" + locData.latitude, "公共自行车");
					}
				} else {
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
					Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(loginIntent);
				}
			} else if ("2021".equalsIgnoreCase(id)) {
				if (WirelessYCApplication.isLogin) {
					goToBrowserWap(
							"http://203.0.113.10:8083/wxyc/waterfee/toqueryIndex.do?phone="
									+ StringUtil.encryption(PreferenceUtils.getInstance().getSettingStr("accout", "")),
							"水费查询");
				} else {
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
					Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(loginIntent);
				}
			} else if ("2022".equalsIgnoreCase(id)) {
				if (WirelessYCApplication.isLogin) {
					goToBrowserWap(
							"http://203.0.113.10:8083/wxyc/eletricity/index.do?phone="
									+ StringUtil.encryption(PreferenceUtils.getInstance().getSettingStr("accout", "")),
							"电费查询");
				} else {
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
					Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(loginIntent);
				}
			} else if ("2023".equalsIgnoreCase(id)) {
				Toast.makeText(getActivity(), "建设中……", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Produces {"body":{"phone":account}} for the sign-in request.
	 */
	private StringEntity buildHttpEntity(String accout) {
		JSONObject params = new JSONObject();
		JSONObject body = new JSONObject();

		try {
			body.put("phone", accout);
			params.put("body", body);
		} catch (Exception e) {
			e.printStackTrace();
		}

		StringEntity httpEntity = null;
		try {
			LogUtils.d("whty", "params = " + params.toString());
			httpEntity = new StringEntity(params.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return httpEntity;
	}

	/**
	 * Adds type "signIn" and today true to the phone for the sign-in lookup.
	 */
	private StringEntity buildCheckHttpEntity(String accout) {
		JSONObject params = new JSONObject();
		JSONObject body = new JSONObject();

		try {
			body.put("phone", accout);
			body.put("type", "signIn");
			body.put("today", true);
			params.put("body", body);
		} catch (Exception e) {
			e.printStackTrace();
		}

		StringEntity httpEntity = null;
		try {
			LogUtils.d("whty", "params = " + params.toString());
			httpEntity = new StringEntity(params.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return httpEntity;
	}

	/**
	 * 用户签到
	 * 
	 * @param accout
	 */
	private void homeSign(final String accout) {
		// The progress dialog spans the request. On code "000000" the button text becomes the
		// points total and the sign result screen opens with the point and counts values. The
		// server message is toasted for every parsed reply, success or not.
		String desUrl = IPUtils.YANCHENG_URL + "/point/signIn.json";
		mFinalHttp.post(desUrl, buildHttpEntity(accout), "application/x-www-form-urlencoded;charset=utf-8", new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				dismissDialog();
				Toast.makeText(getActivity(), "签到失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onStart() {
				super.onStart();
				showDialog();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				dismissDialog();
				// An empty reply ends handling without a toast.
				if (StringUtil.isEmpty(t.toString()))
					return;
				LogUtils.d("whty", "t = " + t.toString());
				JSONObject obj = DataUtils.stringToJsonObject(t.toString());
				String state = obj.optString("code");
				String message = obj.optString("message");
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				if ("000000".equalsIgnoreCase(state)) {
					JSONObject jsonresult = obj.optJSONObject("result");
					String point = jsonresult.optString("point");
					String points = jsonresult.optString("points");
					String counts = jsonresult.optString("counts");
					// Replacing the "签到" text makes later clicks show the already-signed toast.
					mSign.setText(points);
					Intent signIntent = new Intent(getActivity(), HomeSignActivity.class);
					signIntent.putExtra("point", point);
					signIntent.putExtra("counts", counts);
					getActivity().startActivity(signIntent);
				}
			}

		});
	}

	/**
	 * 查询签到
	 * 
	 * @param accout
	 */
	private void checkHomeSign(final String accout) {
		// Runs after auto-login and shows the points total from the first result entry on the sign
		// button. Empty values are skipped, as is the literal "null" that optString returns for a
		// JSON null, so in those cases the button keeps "签到".
		String desUrl = IPUtils.YANCHENG_URL + "/point/findPoint.json";
		mFinalHttp.post(desUrl, buildCheckHttpEntity(accout), "application/x-www-form-urlencoded;charset=utf-8", new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if (StringUtil.isEmpty(t.toString()))
					return;
				LogUtils.d("whty", "t sign = " + t.toString());
				JSONObject obj = DataUtils.stringToJsonObject(t.toString());
				String state = obj.optString("code");
				if ("000000".equalsIgnoreCase(state)) {
					JSONArray jsonresult = obj.optJSONArray("result");
					if (jsonresult != null && jsonresult.length() > 0) {
						try {
							String points = ((JSONObject) jsonresult.get(0)).optString("points");
							if (points != null && !StringUtil.isEmpty(points) && !"null".equalsIgnoreCase(points)) {
								mSign.setText(points);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}

		});
	}

	/**
	 * On code "000000" the app is marked logged in, the name is stored, and the login action is
	 * broadcast so the title updates; the sign-in lookup and weather detail requests follow. A
	 * reply that is not valid JSON is printed and ignored.
	 */
	private void login(final String accout, final String pwd) {
		String desUrl = IPUtils.YANCHENG_URL + "/login/verify.json";
		mFinalHttp.post(desUrl, buildHttpEntity(accout, pwd), "application/x-www-form-urlencoded;charset=utf-8", new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				Toast.makeText(getActivity(), "登陆失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if (StringUtil.isEmpty(t.toString()))
					return;
				LogUtils.d("whty", "t = " + t.toString());
				try {
					JSONObject obj = new JSONObject(t.toString());
					String state = obj.optString("code");
					String message = obj.optString("message");
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
					if ("000000".equalsIgnoreCase(state)) {
						JSONObject jsonresult = obj.optJSONObject("result");
						String name = jsonresult.optString("name");
						// Sets the shared login flag that onResume, onClick and the receivers
						// read.
						WirelessYCApplication.isLogin = true;
						PreferenceUtils.getInstance().SetSettingString("name", name);

						Intent intent = new Intent();
						intent.setAction("com.yc.refresh_login");
						getActivity().sendBroadcast(intent);
						checkHomeSign(accout);
						getWeatherInfor();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Produces {"body":{"phone":account,"password":pwd}} for login.
	 */
	private StringEntity buildHttpEntity(String accout, String pwd) {
		JSONObject params = new JSONObject();
		JSONObject body = new JSONObject();

		try {
			body.put("phone", accout);
			body.put("password", pwd);
			params.put("body", body);
		} catch (Exception e) {
			e.printStackTrace();
		}

		StringEntity httpEntity = null;
		try {
			httpEntity = new StringEntity(params.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return httpEntity;
	}

	/**
	 * With a stored account, posts with no body to the weather detail URL, carrying the encrypted
	 * account and type 3, and stores the raw reply under "weatherdetail". Without an account it
	 * only writes a log line.
	 */
	private void getWeatherInfor() {
		String account = PreferenceUtils.getInstance().getSettingStr("accout", "");
		String url = IPUtils.YANCHENG_WEARTHER_URL + "/wxyc/weather/getWeatherDetail.do";
		if (!StringUtil.isEmpty(account)) {
			LogUtils.d("whty", "home !StringUtil.isEmpty(account)");
			String urlStr = IPUtils.YANCHENG_WEARTHER_URL + "/wxyc/weather/getWeatherDetail.do?" + "phone=" + StringUtil.encryption(account)
					+ "&type=3";
			mFinalHttp.post(urlStr, null, "application/x-www-form-urlencoded;charset=utf-8", new AjaxCallBack<Object>() {

				@Override
				public void onFailure(Throwable t, String strMsg) {
					super.onFailure(t, strMsg);
				}

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					if (StringUtil.isEmpty(t.toString()))
						return;
					LogUtils.d("whty", "weather t = " + t.toString());
					PreferenceUtils.getInstance().SetSettingString("weatherdetail", t.toString());
				}

			});
		} else {
			LogUtils.d("whty", "home StringUtil.isEmpty(account)");
		}
	}
}
