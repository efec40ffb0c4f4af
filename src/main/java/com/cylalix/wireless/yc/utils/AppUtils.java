/*
 * Static helpers around PackageManager and activity starts: reading this app's version name,
 * testing whether a package is installed, launching another app, and handing an APK file to the
 * system installer.
 */
package com.cylalix.wireless.yc.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AppUtils {
	/**
	 * Returns "" when the package is not found (as CountDatabase.getVersionName).
	 */
	public static String getVersionName(Context context) {
		String version = "";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}

	public static boolean isAPkInstall(Context context, String packageName) {
		try {
			// Flags 0 asks for no extra package data; only whether the lookup throws
			// NameNotFoundException decides the answer.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void openApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// With no launch intent (package absent or nothing launchable), nothing starts and no
		// error is raised.
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	public static void installApk(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
