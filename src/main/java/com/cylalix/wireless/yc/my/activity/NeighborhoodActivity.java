/*
 * Shows nearby places of one of three kinds around the device's position. The location client
 * reports a fix, and the first fix starts a nearby keyword search for the selected tab; the answer
 * is handed to a NeighborhoodFragment that replaces the content frame. The tab clicks, the
 * location listener and the search callback share four fields: mJumpLocation (which keyword),
 * locData (where), mPoiInfo (the last list) and isDownload (whether an answer may still be shown).
 * Every search reads locData, so no search may start before the first fix has set it.
 */
package com.cylalix.wireless.yc.my.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.tytx.plugin.support.v4.app.Fragment;
import com.tytx.plugin.support.v4.app.FragmentManager;
import com.cylalix.wireless.yc.BaseActivity;
import com.cylalix.wireless.yc.R;
import com.cylalix.wireless.yc.utils.LoadingDialog;

import java.util.List;

public class NeighborhoodActivity extends BaseActivity implements OnGetPoiSearchResultListener, 
	OnGetSuggestionResultListener, View.OnClickListener{
	
	private LinearLayout mBack;
	
	private FragmentManager mFragmentManager;
	private Fragment mFragment;
	
	private LoadingDialog dialog;

	/**
	 * Fixed at three; a tab's tag picks both its view here and its keyword in Title at the same
	 * index.
	 */
	private LinearLayout tabs[] = new LinearLayout[3];
	
	private String Title[] = {"公厕", "图书馆", "停车场"};
	
	
	LocationClient mLocClient;
	private MyLocationData locData;
	public MyLocationListenner myListener = new MyLocationListenner();
	
	private List<PoiInfo> mPoiInfo;
	
	/**
	 * Set before each tab search and cleared once an answer is shown; while it is false, a
	 * successful answer changes nothing on screen.
	 */
	private boolean isDownload = true;
	
	private PoiSearch mPoiSearch = null;
	private SuggestionSearch mSuggestionSearch = null;
	
	/**
	 * Index of the selected tab, first taken from the launching intent; it must be 0 to 2 or
	 * tabs[mJumpLocation] throws.
	 */
	private int mJumpLocation = 0;

	/** Searches under way; only the last one's answer is shown. */
	private int mSearching = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.neighborhood);
		
		mJumpLocation = getIntent().getIntExtra("jumplocation", 0);
		init();
	}
	
	
	private void init(){
		mBack = (LinearLayout) findViewById(R.id.lly_back_btn);
		mBack.setOnClickListener(this);
		
		mFragmentManager = getSupportFragmentManager();
		
		tabs[0] = (LinearLayout) findViewById(R.id.tab0);
		tabs[1] = (LinearLayout) findViewById(R.id.tab1);
		tabs[2] = (LinearLayout) findViewById(R.id.tab2);
		for(int i=0; i < tabs.length; i++){
			tabs[i].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Re-arming the flag and emptying the old list must come first, because
					// onGetPoiResult shows a non-empty leftover list instead of the new result.
					isDownload = true;
					if(null != mPoiInfo && mPoiInfo.size() > 0){
						mPoiInfo.clear();
					}
					// The tag must parse as an int from 0 to 2; a non-numeric tag throws
					// NumberFormatException, and a larger one makes forTabSelected select nothing.
					int nTag = Integer.parseInt(v.getTag().toString());
					forTabSelected(nTag);
				}
			});
		}
		
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 1000 ms, but only the first fix is used because the listener
		// unregisters itself after it.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		// Highlight only; the search for this tab waits for the first fix in MyLocationListenner.
		tabs[mJumpLocation].setSelected(true);
	}
	
	/**
	 * Selects one tab and clears the rest; a search starts only when a location is already known,
	 * so a tap before the first fix changes the highlight and the first fix searches that tab.
	 */
	private void forTabSelected(int nTag){
		mJumpLocation = nTag;
		for(int i=0; i < tabs.length; i++){
			if(nTag == i){
				tabs[i].setSelected(true);
				if(null != locData){
					searchNeihborhoodKey(Title[i]);
				}
			}else{
				tabs[i].setSelected(false);
			}
		}
	}
	
	/**
	 * Needs locData to be non-null. It shows the loading dialog, counts the search and asks for
	 * page 0 of places within 5000 m that match the keyword; the answer arrives in onGetPoiResult.
	 */
	public void searchNeihborhoodKey(String strkey){ 
		showDialog();
		mSearching++;
		PoiNearbySearchOption option = new PoiNearbySearchOption();
		option.location(new LatLng(locData.latitude, locData.longitude));
		option.keyword(strkey);
		option.radius(5000);
		option.pageNum(0);
		mPoiSearch.searchNearby(option);
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// the answer to a tab that another tab's tap has since replaced
		if (--mSearching > 0) {
			return;
		}
		dismissdialog();
		// The fragment is still replaced, using whatever mPoiInfo holds: empty after a tab click,
		// or null before any answer. As a result, earlier places do not stay on screen.
		if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(this, "未找到结果", Toast.LENGTH_LONG)
					.show();
			isDownload = false;
			mFragment = new NeighborhoodFragment(mPoiInfo, new LatLng(locData.latitude, locData.longitude));
			if(null != mFragmentManager){
				mFragmentManager
						.beginTransaction()
						.replace(R.id.fly_content,
								mFragment).commitAllowingStateLoss();
			}
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			if(isDownload){
				
				// A non-empty leftover list means the new result is dropped and that list is shown
				// again.
				if(null != mPoiInfo && mPoiInfo.size() > 0){
					isDownload = false;
				}else{
					// If getAllPoi gives null, nothing is shown and isDownload stays true.
					mPoiInfo = result.getAllPoi();
				}

				if(null != mPoiInfo){
					mFragment = new NeighborhoodFragment(mPoiInfo, new LatLng(locData.latitude, locData.longitude));
					
					if(null != mFragmentManager){
						mFragmentManager
								.beginTransaction()
								.replace(R.id.fly_content,
										mFragment).commitAllowingStateLoss();
					}
					
					if(mPoiInfo.size() <= 0){
						Toast.makeText(getActivity(), "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
					}
					
					if(null != mPoiInfo && mPoiInfo.size() > 0){
						for(int i = 0; i < mPoiInfo.size(); i++){
							Log.d("whty", "mPoiInfo["+i+"] = "+mPoiInfo.get(i).address);
						}
					}
					// Clearing it makes any further answer without a new tab click leave the
					// screen as it is.
					isDownload = false;
				}
			}
			
		}else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			//当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
			String strInfo = "在";
			// Builds the message city by city; for two cities A and B it reads "在A,B,找到结果", with
			// the trailing comma kept.
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			Toast.makeText(this, strInfo, Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		
	}
	/**
	 * One LoadingDialog is created lazily and reused for every search; nothing is shown once the
	 * activity is finishing.
	 */
	protected void showDialog(String msg) {
		if (!isFinishing()) {
			if (dialog == null)
				dialog = new LoadingDialog(this, R.style.Loading);
			dialog.setMessage(msg);
			if(!dialog.isShowing()){
				dialog.show();
			}
		}
	}

	protected void showDialog() {
		showDialog("正在加载...");
	}
	
	protected void dismissdialog() {
		
		if (dialog != null) {
			dialog.dismiss();
		}
		
	}

	@Override
	protected void onDestroy() {
		// Stops the location updates and frees both search objects before the base class tears the
		// activity down.
		mLocClient.stop();
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lly_back_btn:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Runs on each fix from mLocClient and stores the position in locData, which every later
	 * search reads.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			// Accuracy comes from the fix radius, and the coordinates are in the bd09ll type set
			// in init.
			locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			
			if(null != locData){
				// The first fix searches the selected tab; unregistering afterwards keeps later
				// fixes from starting more searches.
				searchNeihborhoodKey(Title[mJumpLocation]);
				mLocClient.unRegisterLocationListener(myListener);
			}
		}
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
