/*
 * Hosts the app's four-tab main screen, switches tabs on two broadcast actions, binds
 * DailyRecordService for the activity's lifetime and starts BootWeatherService when it is not
 * listed as running. During onCreate it also asks the server for the latest version and, when that
 * version is newer and an SD card exists, offers to download and install the new APK. onDestroy
 * releases the binding and the receiver and resets login and session preferences, so it depends on
 * onCreate having registered both.
 */
package com.cylalix.wireless.yc;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.tytx.plugin.support.v4.app.FragmentTabHost;
import com.cylalix.wicity.core.afinal.FinalHttp;
import com.cylalix.wicity.core.afinal.http.AjaxCallBack;
import com.cylalix.wireless.yc.fragment.HallFragment;
import com.cylalix.wireless.yc.fragment.HomeFragment;
import com.cylalix.wireless.yc.fragment.MyFragment;
import com.cylalix.wireless.yc.news.manager.NewsCategoryLocalDatabase;
import com.cylalix.wireless.yc.utils.AppUtils;
import com.cylalix.wireless.yc.utils.FileUtils;
import com.cylalix.wireless.yc.utils.IPUtils;
import com.cylalix.wireless.yc.utils.LogUtils;
import com.cylalix.wireless.yc.utils.PreferenceUtils;
import com.cylalix.wireless.yc.utils.StringUtil;
import com.cylalix.wireless.yc.view.DownloadingDialog;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
	/**
	 * Index i here lines up with TAB_WIDGET_ICON[i] and TO_FRAGMENT[i], and initView loops over
	 * this array's length, so all three arrays must keep the same size and order.
	 */
	private static final String[] TAB_WIDGET_TXT = new String[] { "主页", "资讯",
			"大厅", "我的" };

	private static final int[] TAB_WIDGET_ICON = new int[] {
			R.drawable.tab_main_selector, R.drawable.tab_information_selector,
			R.drawable.tab_hall_selector, R.drawable.tab_my_selector };

	/**
	 * Content classes handed to FragmentTabHost.addTab for tabs 0 to 3.
	 */
	private Class<?>[] TO_FRAGMENT = { HomeFragment.class,
			NewsNewActivity.class, HallFragment.class, MyFragment.class };
	
	private String JSESSIONID;

	/**
	 * Assigned in initView; the broadcast receiver and onKeyDown switch tabs through it, so it
	 * must be set before either runs.
	 */
	public static FragmentTabHost tabHost;

	public static final String ACTION_MORE = "com.cylalix.wireless.yc.more.action";
	public static final String ACTION_BACK = "com.cylalix.wireless.yc.back.action";
	private FinalHttp finalHttp;
	private String newApkName;
	private String downloadUrl;
	/**
	 * Parsed from the server's version string and also shown in the update dialog text.
	 */
	private float remoteVersionCode ;
	private String depict;
	private BroadcastReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.loadLibrary("wicity");
		setContentView(R.layout.yc_main);

		// Sent before the version request made in checkNewVersion.
		sendBroadcast(new Intent(
				"com.cylalix.wireless.yc.broadcast.splash.CHECK_UPGRADE"));

		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				// ACTION_BACK returns to the home tab (index 0) and ACTION_MORE opens the hall tab
				// (index 2).
				if (intent.getAction()
						.equals(ACTION_BACK)) {
					tabHost.setCurrentTab(0);
				}
				if (intent.getAction().equals(
						ACTION_MORE)) {
					tabHost.setCurrentTab(2);
				}

			}

		};

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ACTION_BACK);
		mFilter.addAction(ACTION_MORE);
		// Unregistered in onDestroy.
		registerReceiver(mReceiver, mFilter);

		// initView must run before anything touches tabHost, and initFinal must run before
		// checkNewVersion, which uses finalHttp.
		initView();
		initFinal();
		checkNewVersion();
		if(PreferenceUtils.getInstance().getSettingBool("aotu_login", false)){
			if (!StringUtil.isEmpty(PreferenceUtils.getInstance().getSettingStr("accout", ""))
					&& !StringUtil.isEmpty(PreferenceUtils.getInstance().getSettingStr("pwd", ""))) {
			}		
		}
		bindDailyRecordService();
		// Set true here and reset to false in onDestroy.
		PreferenceUtils.getInstance().SetSettingBoolean("firstenter", true);
		
		// Matched against the full class name string, so moving or renaming BootWeatherService
		// means updating this literal.
		boolean isservicerunning=isServiceWork(this,"com.cylalix.wireless.yc.BootWeatherService");
		if(!isservicerunning){
			Intent weatcherService = new Intent(MainActivity.this,
					BootWeatherService.class);
			startService(weatcherService);
		}
	}

	private void bindDailyRecordService() {
		Intent intent = new Intent();
		intent.setClass(this, DailyRecordService.class);
		// BIND_AUTO_CREATE creates the service if needed; onDestroy ends the binding with the same
		// conn.
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	private void unbindDailyRecordService() {
		this.unbindService(conn);
	}

	/**
	 * Only logs connection changes; the returned binder is not kept.
	 */
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

			LogUtils.d("whty", "断开连接");

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogUtils.d("whty", "连接成功");
		}
	};

	private void initFinal() {
		finalHttp = new FinalHttp();

		// A 30 second timeout and no retries, so one failed request simply means no update prompt
		// this launch.
		finalHttp.configTimeout(30000);
		finalHttp.configCharset("utf-8");
		finalHttp.configRequestExecutionRetryCount(0);
	}

	private void checkNewVersion() {
		String url = IPUtils.YANCHENG_URL + "/app/getVersion.json";
		finalHttp.post(url, null,
				"application/x-www-form-urlencoded;charset=utf-8",
				new AjaxCallBack<Object>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.d("whty", "t = " + t.toString());

						// Only a non-empty body is parsed; code "000000" (case-insensitive) is
						// success, and any other code or a JSONException leaves the dialog
						// unshown.
						if (!TextUtils.isEmpty(t.toString())) {
							try {
								JSONObject jsonObj = new JSONObject(
										t.toString());
								String state = jsonObj.getString("code");
								if ("000000"
										.equalsIgnoreCase(state)) {

									JSONObject jsonresult = jsonObj
											.optJSONObject("result");

									downloadUrl = jsonresult.optString("url");

									newApkName = jsonresult.optString("name");

									depict = jsonresult.optString("depict");

									// Both versions become floats for comparison: if the remote
									// string parses to 2.1 and the local one to 2.0, 2.1 > 2.0
									// triggers the prompt, while an equal or lower value does
									// nothing.
									remoteVersionCode = StringUtil
											.stringToFloag(jsonresult
													.optString("version"));

									float localVersionCode = StringUtil
											.stringToFloag(AppUtils
													.getVersionName(MainActivity.this.getActivity()));

									Log.d("whty",
											"localVersionCode = "
													+ localVersionCode
													+ ";remoteVersionCode = "
													+ remoteVersionCode);

									if (remoteVersionCode > localVersionCode) {
										// The APK is saved under FileUtils.FILE_BASE_PATH, so
										// without an SD card only a toast is shown.
										if (FileUtils.hasSDCard()) {
											showConfirmUpdateDialog();
										} else {
											Toast.makeText(
													MainActivity.this
															.getActivity(),
													"没有SD卡，无法完成应用升级",
													Toast.LENGTH_SHORT).show();
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Uses remoteVersionCode, depict, newApkName and downloadUrl as filled in by checkNewVersion's
	 * success callback.
	 */
	private void showConfirmUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("应用更新");
		builder.setMessage("发现无线盐城新版本，版本号：V" + remoteVersionCode + "\n" + depict
				+ "\n现在要更新吗？");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DownloadingDialog d = new DownloadingDialog(MainActivity.this);
				// newApkName comes from the server, so the joined path is checked first; a name
				// such as ../x.apk resolves outside the base directory and the click then does
				// nothing.
				String path = FileUtils.FILE_BASE_PATH + newApkName;
				if (!isInBasePath(path)) {
					return;
				}
				d.setPathAndUrl(path, downloadUrl);
				d.setParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				d.setGravity(Gravity.CENTER);
				d.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				d.startDownload(new DownloadingDialog.OnDownloadListener() {
					
					@Override
					public void onDownloadFinish(File file) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(
								Uri.parse("file://" + file.getAbsolutePath()),
								"application/vnd.android.package-archive");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						MainActivity.this.startActivity(intent);
					}
				});
			}
		});
		Dialog dialog = builder.create();
		dialog.getWindow()
				.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	/**
	 * Canonicalizes both paths, resolving .. segments, then requires the target to start with the
	 * base plus a separator, so a sibling directory whose name merely begins with the base name
	 * does not match. Any IOException gives false.
	 */
	private static boolean isInBasePath(String path) {
		try {
			// The parent of FILE_BASE_PATH plus a one-letter name is the directory that paths
			// built as FILE_BASE_PATH + name land in.
			File baseDir = new File(FileUtils.FILE_BASE_PATH + "a").getAbsoluteFile().getParentFile();
			if (baseDir == null) {
				return false;
			}
			String base = baseDir.getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	// 加载窗口布局
	private void initView() {
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(getActivity(), getSupportFragmentManager(),
				android.R.id.tabcontent);

		for (int i = 0; i < TAB_WIDGET_TXT.length; i++) {
			// Each tab's tag is its index as a string, "0" to "3".
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(i + "");

			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.sc_tab_item, null);
			view.findViewById(R.id.item).setBackgroundResource(
					R.drawable.sc_tab_selector);
			ImageView tab_icon = (ImageView) view.findViewById(R.id.tab_icon);
			tab_icon.setImageResource(TAB_WIDGET_ICON[i]);
			TextView tab_text = (TextView) view.findViewById(R.id.tab_title);
			tab_text.setText(TAB_WIDGET_TXT[i]);
			tabSpec.setIndicator(view);

			tabHost.addTab(tabSpec, TO_FRAGMENT[i], null);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the binding made in bindDailyRecordService.
		unbindService(conn);
		this.unregisterReceiver(mReceiver);
		// Clears login state, session id, cached weather and news history so the next launch
		// starts logged out.
		WirelessYCApplication.isLogin = false;
		
		PreferenceUtils.getInstance().SetSettingBoolean("enter", false);
		PreferenceUtils.getInstance().SetSettingBoolean("enter1", false);
		
		PreferenceUtils.getInstance().SetSettingString("name", "点击登录");
		NewsCategoryLocalDatabase.getInstence(MainActivity.this).clearHistory();
		NewsCategoryLocalDatabase.getInstence(MainActivity.this).clearHistoryNo();
		PreferenceUtils.getInstance().SetSettingString("JSESSIONID", "");	
		PreferenceUtils.getInstance().SetSettingString("weatherdetail", "");	
		PreferenceUtils.getInstance().SetSettingBoolean("firstenter", false);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat count 0 ignores auto-repeats from a held key; back on the home tab closes the
		// activity, on any other tab it returns to home, and the event is consumed either way.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (tabHost.getCurrentTab() == 0) {
				finish();
			} else {
				tabHost.setCurrentTab(0);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	

	public boolean isServiceWork(Context mContext, String serviceName) {
		boolean isWork = false;
		ActivityManager myAM = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 40 running services are scanned; an empty list gives false.
		List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(40);
		if (myList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < myList.size(); i++) {
			String mName = myList.get(i).service.getClassName();
			if (mName.equals(serviceName)) {
				isWork = true;
				break;
			}
		}
		return isWork;
	}
	
}
