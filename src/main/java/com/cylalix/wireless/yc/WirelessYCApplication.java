/*
 * The running Application is kept in a static field for getInstance, and activities handed to
 * addActivity are collected in call order. The image loader is set up in onCreate, before any
 * activity of the process is created, and names its disk cache files with ImageNameGenerator.
 */
package com.cylalix.wireless.yc;

import android.app.Activity;
import android.app.Application;

import com.cylalix.wireless.yc.utils.ImageNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class WirelessYCApplication extends Application {
	/**
	 * Login state of this run; set by login and auto-login, cleared by logout and MainActivity.onDestroy.
	 */
	public static boolean isLogin = false;

	/**
	 * This field is assigned in onCreate and is null until then.
	 */
	private static WirelessYCApplication instance;

	/**
	 * The list holds strong references, appended in the order addActivity is called.
	 */
	private List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		initImageLoader();
	}

	public static WirelessYCApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * ImageLoader.getInstance().init has to run before the loader displays any image, which is why
	 * it is called from onCreate.
	 */
	private void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.diskCacheFileNameGenerator(new ImageNameGenerator())
				.build();
		ImageLoader.getInstance().init(config);
	}
}
