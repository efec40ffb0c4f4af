/*
 * Forwards debug messages to android.util.Log.d with the given tag.
 */
package com.cylalix.wireless.yc.utils;

import android.util.Log;

public class LogUtils {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
