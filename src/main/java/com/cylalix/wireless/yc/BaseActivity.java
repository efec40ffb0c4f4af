/*
 * Base class for the app's activities: each one registers itself with the WirelessYCApplication
 * singleton when it is created.
 */
package com.cylalix.wireless.yc;

import android.os.Bundle;

import com.tytx.plugin.support.v4.app.BaseFragmentActivity;

public class BaseActivity extends BaseFragmentActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WirelessYCApplication.getInstance().addActivity(this);
	}

}
