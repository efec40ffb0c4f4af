/*
 * Stand-in for the maker's core library class com.cylalix.wicity.core.Log: writes to Android's log.
 * Only the members the app calls.
 */
package com.cylalix.wicity.core;

public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
