/*
 * Lazily created singleton for string, boolean and long settings. Every getter falls back to its
 * default when the key is absent, and every setter writes synchronously with commit.
 */
package com.cylalix.wireless.yc.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cylalix.wireless.yc.WirelessYCApplication;

/**
 * The app's settings, one SharedPreferences file reached through the application context.
 */
public class PreferenceUtils {
	private static final String PREFERENCE_NAME = "wireless_yc";

	private static PreferenceUtils instance;

	public static PreferenceUtils getInstance() {
		// The instance holds no state; each accessor fetches the preferences again through
		// WirelessYCApplication, so a settings change made elsewhere is seen at once.
		if (instance == null) {
			instance = new PreferenceUtils();
		}
		return instance;
	}

	private SharedPreferences getPreferences() {
		return WirelessYCApplication.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public String getSettingStr(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public void SetSettingString(String key, String value) {
		// commit blocks until the write finishes and returns a success flag, which is ignored
		// here.
		getPreferences().edit().putString(key, value).commit();
	}

	public boolean getSettingBool(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	public void SetSettingBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}

	public long getSettingLong(String key, long defValue) {
		return getPreferences().getLong(key, defValue);
	}

	public void SetSettingLong(String key, long value) {
		getPreferences().edit().putLong(key, value).commit();
	}
}
