/*
 * Stand-in for the plug-in framework's support class com.tytx.plugin.support.v4.app.BaseFragmentActivity,
 * a thin layer over support-v4's FragmentActivity. Run as a plain app (no plug-in host), the activity is
 * its own host: getActivity() returns it, and getSupportFragmentManager() returns the tytx FragmentManager,
 * one per activity, over FragmentActivity's own manager. Only the members the app calls.
 */
package com.tytx.plugin.support.v4.app;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {

	private FragmentManager fragmentManager;

	public Activity getActivity() {
		return this;
	}

	@Override
	public FragmentManager getSupportFragmentManager() {
		if (fragmentManager == null) {
			fragmentManager = new FragmentManager(super.getSupportFragmentManager());
		}
		return fragmentManager;
	}
}
