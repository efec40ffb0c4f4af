/*
 * Shows a grid of service tiles, each tied to a string id, and opens the matching screen or web
 * page when a tile is tapped. Once the activity is created, initView wires up the grid and starts
 * a single location fix, and getAppSort asks the server for the list of tile ids. The load
 * listener turns the reply into HallBean items for HallAdapter; a null reply or an error uses a
 * built-in default list instead. appSortList and mHallBean are kept in the same order, so a grid
 * position maps to an id. A tap records the id and then branches on it, with some branches
 * requiring the login flag and one requiring a location fix.
 */
package com.cylalix.wireless.yc.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.cylalix.wireless.yc.BrowserWapActivity;
import com.cylalix.wireless.yc.MainActivity;
import com.cylalix.wireless.yc.R;
import com.cylalix.wireless.yc.WirelessYCApplication;
import com.cylalix.wireless.yc.hall.activity.HydropowerInquiryActivity;
import com.cylalix.wireless.yc.hall.activity.PublicTransitActivity;
import com.cylalix.wireless.yc.hall.activity.TrafficInquiryActivity;
import com.cylalix.wireless.yc.hall.adapter.HallAdapter;
import com.cylalix.wireless.yc.hall.bean.HallBean;
import com.cylalix.wireless.yc.home.manager.AppSortManager;
import com.cylalix.wireless.yc.manager.AbstractWebLoadManager;
import com.cylalix.wireless.yc.my.activity.LoginActivity;
import com.cylalix.wireless.yc.news.manager.NewsCategoryLocalDatabase;
import com.cylalix.wireless.yc.utils.AppUtils;
import com.cylalix.wireless.yc.utils.FileUtils;
import com.cylalix.wireless.yc.utils.IPUtils;
import com.cylalix.wireless.yc.utils.LoadingDialog;
import com.cylalix.wireless.yc.utils.PreferenceUtils;
import com.cylalix.wireless.yc.utils.StringUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class HallFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Inflated only on the first onCreateView call and reused after that, so the fragment keeps a
	 * single view tree.
	 */
	private View root;
	private HallAdapter mHallAdapter;
	private GridView gview;
	private LoadingDialog dialog;
	/**
	 * Tile models shown by the grid; the item at position i describes the id at position i of
	 * appSortList.
	 */
	private List<HallBean> mHallBean = new ArrayList<HallBean>();
	private LinearLayout mTishi;
	private TextView mTitle;
	/**
	 * Ids behind the grid, kept in the same order as mHallBean; replaced by the server list or
	 * filled by showDefault.
	 */
	private List<String> appSortList = new ArrayList<String>();
	/**
	 * Set by the location listener when the first fix arrives and null until then, which makes the
	 * id 2020 branch do nothing.
	 */
	private MyLocationData locData;
	/**
	 * A new client is created on every initView call and stopped in onDestroyView.
	 */
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (root == null) {
			root = inflater.inflate(R.layout.fragment_hall, null);
		}
		// A View can have only one parent, so the cached root is removed from the container it was
		// last attached to before it is returned again.
		ViewGroup parent = (ViewGroup) root.getParent();
		if (parent != null) {
			parent.removeView(root);
		}

		return root;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first, because the load callbacks call setData, which uses gview.
		initView();
		getAppSort();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops location requests if the view goes away before the listener has stopped them after
		// a first fix.
		mLocClient.stop();
	}

	private void initView() {
		mTishi = (LinearLayout) root.findViewById(R.id.lly_tishi);
		mTishi.setVisibility(View.GONE);
		gview = (GridView) root.findViewById(R.id.gview);
		// The tapped position is used as an index into appSortList, which depends on both lists
		// being in the same order.
		gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onclickAppSort(position);
			}
		});

		mTitle = (TextView) root.findViewById(R.id.tv_title_name);
		mTitle.setText(getResources().getString(R.string.hall));

		LinearLayout closeBtn = (LinearLayout) root.findViewById(R.id.lly_back_btn);
		// Going back is left to the hosting activity, which is told through a broadcast with
		// MainActivity.ACTION_BACK.
		closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                mIntent.setAction(MainActivity.ACTION_BACK);
                getActivity().sendBroadcast(mIntent);
            }
        });
		// 自动定位
		mLocClient = new LocationClient(getActivity());
		// The listener is registered before start so that it receives the first result.
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Requests repeat at this span until the listener stops the client after its first usable
		// result.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null result is ignored and the client keeps running, so a later callback can still
			// deliver a fix.
			if (location == null)
				return;
			// Only accuracy, latitude and longitude come from the fix, and onclickAppSort later
			// reads just longitude and latitude.
			locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// 拿到一次位置后停止接收
			if (locData != null) {
				// locData is never null here because build just returned it, so the first non-null
				// location ends all updates.
				mLocClient.unRegisterLocationListener(myListener);
				mLocClient.stop();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * A new adapter is created on every load, so the grid shows mHallBean as it is at that moment.
	 */
	private void setData() {
		mHallAdapter = new HallAdapter(getActivity(), mHallBean);
		gview.setAdapter(mHallAdapter);

	}

	/**
	 * A single LoadingDialog is created lazily and reused; its message is updated even when it is
	 * already showing, and nothing happens once the activity is finishing.
	 */
	protected void showDialog(String msg) {
		if (!getActivity().isFinishing()) {
			if (dialog == null) {
				dialog = new LoadingDialog(getActivity(), R.style.Loading);
			}
			dialog.setMessage(msg);

			if (!dialog.isShowing()) {
				dialog.show();
			}
		}
	}

	protected void showDialog() {
		showDialog("正在加载数据...");
	}

	/**
	 * Does nothing if showDialog has never created a dialog.
	 */
	protected void dismissdialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();

	}

	/**
	 * The URL is passed under the StartWidgetUUID extra key and the caption under TITLE.
	 */
	public void goToBrowserWap(String url, String title) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(getActivity(), BrowserWapActivity.class);
		intent.putExtra("StartWidgetUUID", url);
		intent.putExtra("TITLE", title);
		getActivity().startActivity(intent);
	}

	/**
	 * appName is used both as the key for the stored package name and as the asset file name.
	 * Example: for "x", if the package saved under "x" is installed, FILE_SAVE_PATH + "x.apk" is
	 * deleted and the app is opened. Otherwise x.apk is copied from the assets to that path, its
	 * package name is read and saved under "x", and the installer is started. An empty stored
	 * value counts as not installed.
	 */
	private void startOrInstallApk(String appName) {

		boolean isapkstall = false;

		String appPkg = PreferenceUtils.getInstance().getSettingStr(appName, "");
		if (!StringUtil.isEmpty(appPkg)) {
			isapkstall = AppUtils.isAPkInstall(getActivity(), appPkg);
		}

		if (isapkstall) {
			FileUtils.deleteFile(FileUtils.FILE_SAVE_PATH + appName + ".apk");
			AppUtils.openApp(getActivity(), appPkg);
		} else {
			boolean issuccess = FileUtils.copyFileFromAssets(getActivity(), appName + ".apk", new File(FileUtils.FILE_SAVE_PATH + appName + ".apk"));
			// If copying the asset fails, nothing is stored and no install is started.
			if (issuccess) {
				String appPkg2 = getAppPkg(FileUtils.FILE_SAVE_PATH + appName + ".apk");
				PreferenceUtils.getInstance().SetSettingString(appName, appPkg2);
				AppUtils.installApk(getActivity(), FileUtils.FILE_SAVE_PATH + appName + ".apk");
			}
		}

	}

	/**
	 * Reads the package name from the archive file without installing it, and returns null when
	 * the file cannot be parsed.
	 */
	private String getAppPkg(String apkPath) {
		PackageInfo info = getActivity().getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
		if (info != null) {
			return info.applicationInfo.packageName;
		}
		return null;
	}

	@Override
	public void loaddata(String reason) {

	}

	private void getAppSort() {
		// The reply is handled by onAppSortLoadListener, either as parsed ids or as an error.
		AppSortManager manager = new AppSortManager(getActivity(), IPUtils.YANCHENG_URL + "/func/findFunction.json");
		manager.setManagerListener(onAppSortLoadListener);
		manager.startManager(appSortHttpEntity());
	}

	/**
	 * Builds the string {"body":{"flag":"01"}} as a UTF-8 entity. A JSON error leaves params
	 * without the body, and an encoding error makes this return null.
	 */
	private StringEntity appSortHttpEntity() {
		// 创建JSONObject
		JSONObject params = new JSONObject();
		JSONObject body = new JSONObject();
		try {
			body.put("flag", "01");
			params.put("body", body);
		} catch (JSONException e) {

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

	private AbstractWebLoadManager.OnWebLoadListener<List<String>> onAppSortLoadListener = new AbstractWebLoadManager.OnWebLoadListener<List<String>>() {

		@Override
		public void OnPaserComplete(List<String> bean) {

			// A null list falls back to the built-in defaults, the same as a network error.
			if (bean != null) {
				// clear empties the previous list; appSortList then refers to the list that was
				// passed in, not to a copy of it.
				appSortList.clear();
				appSortList = bean;
				mHallBean.clear();
				// Tiles are built in the order the server gives, which keeps mHallBean in step
				// with appSortList.
				for (int i = 0; i < bean.size(); i++) {
					mHallBean.add(setAppSort(bean.get(i)));
				}

				setData();
			} else {

				showDefault();

			}
		}

		@Override
		public void OnStart() {
		}

		@Override
		public void OnCancel() {
		}

		@Override
		public void OnError(String error) {
			showDefault();
		}
	};

	/**
	 * Fills both lists with the same 15 ids in the same order. Adding or moving an id in one list
	 * must be done in the other as well, or a tap opens the wrong entry.
	 */
	private void showDefault() {
		mHallBean.clear();
		mHallBean.add(setAppSort("2006"));
		mHallBean.add(setAppSort("2005"));
		mHallBean.add(setAppSort("2004"));
		mHallBean.add(setAppSort("2008"));
		mHallBean.add(setAppSort("2007"));
		mHallBean.add(setAppSort("2015"));
		mHallBean.add(setAppSort("2014"));
		mHallBean.add(setAppSort("2018"));
		mHallBean.add(setAppSort("2012"));
		mHallBean.add(setAppSort("2016"));
		mHallBean.add(setAppSort("2017"));
		mHallBean.add(setAppSort("2011"));
		mHallBean.add(setAppSort("2010"));

		mHallBean.add(setAppSort("2001"));
		mHallBean.add(setAppSort("2002"));

		appSortList.clear();
		appSortList.add("2006");
		appSortList.add("2005");
		appSortList.add("2004");
		appSortList.add("2008");
		appSortList.add("2007");
		appSortList.add("2015");
		appSortList.add("2014");
		appSortList.add("2018");
		appSortList.add("2012");
		appSortList.add("2016");
		appSortList.add("2017");
		appSortList.add("2011");
		appSortList.add("2010");

		appSortList.add("2001");
		appSortList.add("2002");

		setData();
	}

	/**
	 * The comparison ignores case. An id with no branch gives a HallBean with no icon and no
	 * title, and that tile is still added to the grid.
	 */
	private HallBean setAppSort(String id) {
		HallBean bean = new HallBean();
		if ("2001".equalsIgnoreCase(id)) {
			bean.setIcon(R.drawable.ic_1);
			bean.setTitle("社保查询");
		} else if ("2002".equalsIgnoreCase(id)) {
			bean.setIcon(R.drawable.ic_2);
			bean.setTitle("医保查询");
		} else if ("2003".equalsIgnoreCase(id)) {
			bean.setIcon(R.drawable.ic_3);
			bean.setTitle("公积金查询");
		} else if ("2004".equalsIgnoreCase(id)) {
			bean.setIcon(R.drawable.ic_4);
			bean.setTitle("水电费查询");
		} else if ("2005".equalsIgnoreCase(id)) {
			bean.setIcon(R.drawable.ic_5);
			bean.setTitle("交通违规");
		} else if ("2006".equalsIgnoreCase(id)) {
			bean.setIcon(R.drawable.ic_6);
			bean.setTitle("路况查询");
		} else if ("2007".equalsIgnoreCase(id)) {
			bean.setIcon(R.drawable.ic_7);
			bean.setTitle("公共交通");
		} else if ("2008".equalsIgnoreCase(id)) {
			bean.setIcon(R.drawable.ic_8);
			bean.setTitle("盐城招聘");
		} else if ("2009".equalsIgnoreCase(id)) {
			bean.setIcon(R.drawable.ic_10);
			bean.setTitle("掌上食药");
		} else if ("2010".equalsIgnoreCase(id)) {
			bean.setIcon(R.drawable.ic_11);
			bean.setTitle("预约挂号");
		} else if ("2011".equalsIgnoreCase(id)) {
			bean.setIcon(R.drawable.ic_12);
			bean.setTitle("办事易");
		} else if ("2012".equalsIgnoreCase(id)) {
			bean.setIcon(R.drawable.ic_13);
			bean.setTitle("长途车查询");
		} else if ("2013".equalsIgnoreCase(id)) {
			bean.setIcon(R.drawable.ic_14);
			bean.setTitle("掌上公交");
		} else if ("2014".equalsIgnoreCase(id)) {
			bean.setIcon(R.drawable.ic_15);
			bean.setTitle("流量查询");
		} else if ("2015".equalsIgnoreCase(id)) {
			bean.setIcon(R.drawable.ic_16);
			bean.setTitle("账单查询");
		} else if ("2016".equalsIgnoreCase(id)) {
			bean.setIcon(R.drawable.ic_17);
			bean.setTitle("航班查询");
		} else if ("2017".equalsIgnoreCase(id)) {
			bean.setIcon(R.drawable.ic_18);
			bean.setTitle("火车时刻查询");
		} else if ("2018".equalsIgnoreCase(id)) {
			bean.setIcon(R.drawable.ic_19);
			bean.setTitle("移动充值");
		} else if ("2019".equalsIgnoreCase(id)) {
			bean.setIcon(R.drawable.ic_9);
			bean.setTitle("盐城物价");
		} else if ("2020".equalsIgnoreCase(id)) {
			bean.setIcon(R.drawable.ic_20);
			bean.setTitle("公共自行车");
		} else if ("2021".equalsIgnoreCase(id)) {
			bean.setIcon(R.drawable.ic_21);
			bean.setTitle("水费查询");
		} else if ("2022".equalsIgnoreCase(id)) {
			bean.setIcon(R.drawable.ic_22);
			bean.setTitle("电费查询");
		} else if ("2023".equalsIgnoreCase(id)) {
			bean.setIcon(R.drawable.ic_23);
			bean.setTitle("燃气费查询");
		}
		return bean;
	}

	/**
	 * i must be a valid index into appSortList, which holds while the grid is built from mHallBean
	 * in the same order.
	 */
	private void onclickAppSort(int i) {
		String id = appSortList.get(i);

		// 记录个人所点击的app记录
		NewsCategoryLocalDatabase.getInstence(getActivity()).insertDailyRecord(id, PreferenceUtils.getInstance().getSettingStr("accout", ""),
				String.valueOf(System.currentTimeMillis()));

		// Branches that need login and show a toast also open LoginActivity; ids 2008 and 2013
		// open it without a toast.
		if ("2001".equalsIgnoreCase(id)) {
			if (WirelessYCApplication.isLogin) {
				// The stored account is passed through StringUtil.encryption before it is added as
				// the phone parameter; ids 2002, 2005, 2021 and 2022 follow the same pattern.
				goToBrowserWap("http://203.0.113.10:8083/wxycinsura/insuracity/topensionIndex.do?phone="
						+ StringUtil.encryption(PreferenceUtils.getInstance().getSettingStr("accout", "")), "社保查询");
			} else {

				Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
				Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(loginIntent);
			}

		} else if ("2002".equalsIgnoreCase(id)) {

			if (WirelessYCApplication.isLogin) {
				goToBrowserWap("http://203.0.113.10:8083/wxycinsura/insuracity/tomedicareIndex.do?phone="
						+ StringUtil.encryption(PreferenceUtils.getInstance().getSettingStr("accout", "")), "医保查询");
			} else {
				Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
				Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(loginIntent);
			}
		} else if ("2003".equalsIgnoreCase(id)) {
			// Shows a message for this tap without opening any screen.
			Toast.makeText(getActivity(), "建设中……", Toast.LENGTH_SHORT).show();
		} else if ("2004".equalsIgnoreCase(id)) {
			// This native screen and PublicTransitActivity get their caption in the title extra;
			// TrafficInquiryActivity gets none.
			Intent hyIntent = new Intent(getActivity(), HydropowerInquiryActivity.class);
			hyIntent.putExtra("title", "水电气查询");
			getActivity().startActivity(hyIntent);
		} else if ("2005".equalsIgnoreCase(id)) {
			if (WirelessYCApplication.isLogin) {
				goToBrowserWap("http://203.0.113.10:8083/wxyc/trafficViolate/toqueryIndex.do?phone="
						+ StringUtil.encryption(PreferenceUtils.getInstance().getSettingStr("accout", "")), "交通违规");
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
				
				// The query is built from stored settings plus an md5 value computed by StringUtil
				// from a fixed prefix joined to the account.
				goToBrowserWap("http://m.zp515.com/index.php?pz="
						+ PreferenceUtils.getInstance().getSettingStr("accout", "")
						+ "&pm="
						+ PreferenceUtils.getInstance().getSettingStr("pwd", "")
						+ "&ps="
						+ StringUtil.md5("wxyc"+ PreferenceUtils.getInstance().getSettingStr("accout", ""))
						, "盐城招聘");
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
				// The account is added as it is stored, without StringUtil.encryption.
				goToBrowserWap("http://203.0.113.11:8085/wxycgjds/buscity/toqueryIndex.do?type=0&sid="
						+ PreferenceUtils.getInstance().getSettingStr("accout", ""), "掌上公交");
			}
		} else if ("2014".equalsIgnoreCase(id)) {
			goToBrowserWap("http://wap.js.chinamobile.com/LLZQNEWS.thtml", "流量查询");
		} else if ("2015".equalsIgnoreCase(id)) {
			// 账单查询
			goToBrowserWap("http://wap.js.10086.cn/ZDCX.thtml", "账单查询");
		} else if ("2016".equalsIgnoreCase(id)) {

			goToBrowserWap("http://www.yccas.com/hangbanxx_1.asp?wz=出港航班", "航班查询");

		} else if ("2017".equalsIgnoreCase(id)) {
			goToBrowserWap("http://m.ctrip.com/html5/Trains/", "火车时刻查询");
		} else if ("2018".equalsIgnoreCase(id)) {
			goToBrowserWap("http://wap.js.10086.cn/wr", "移动充值");
		} else if ("2019".equalsIgnoreCase(id)) {
			goToBrowserWap("http://203.0.113.11:8085/wxycpcs/dynamicprice/toqueryIndex.do", "盐城物价");
		} else if ("2020".equalsIgnoreCase(id)) {
			if (WirelessYCApplication.isLogin) {
				// Without a first fix locData is null, and the tap does nothing and shows no
				// message.
				if (locData != null) {
					// Longitude is sent as jd and latitude as wd.
					goToBrowserWap(IPUtils.YANCHENG_WEARTHER_B + "/wxyczxc/bikestation/toqueryIndex.do?jd=" + locData.longitude + "&wd="
							+ locData.latitude, "公共自行车");
				}
			} else {

				Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
				Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(loginIntent);
			}

		} else if ("2021".equalsIgnoreCase(id)) {
			if (WirelessYCApplication.isLogin) {
				goToBrowserWap("http://203.0.113.10:8083/wxyc/waterfee/toqueryIndex.do?phone="
						+ StringUtil.encryption(PreferenceUtils.getInstance().getSettingStr("accout", "")), "水费查询");
			} else {
				Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
				Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(loginIntent);
			}
		} else if ("2022".equalsIgnoreCase(id)) {
			if (WirelessYCApplication.isLogin) {
				goToBrowserWap("http://203.0.113.10:8083/wxyc/eletricity/index.do?phone="
						+ StringUtil.encryption(PreferenceUtils.getInstance().getSettingStr("accout", "")), "电费查询");
			} else {
				Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
				Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(loginIntent);
			}
		} else if ("2023".equalsIgnoreCase(id)) {
			// Shows the same message as id 2003; an id that matches no branch gets only the click
			// record.
			Toast.makeText(getActivity(), "建设中……", Toast.LENGTH_SHORT).show();
		}
	}
}
