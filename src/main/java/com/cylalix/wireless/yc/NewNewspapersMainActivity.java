/*
 * Shows a tab host with a single "news" tab whose content is NewsNewActivity and selects that tab
 * at once. The static bookChange and bookCountChange flags are reset to true whenever the activity
 * finishes.
 */
package com.cylalix.wireless.yc;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TabHost;

import com.tytx.plugin.support.v4.app.BaseFragmentActivity;
import com.tytx.plugin.support.v4.app.FragmentTabHost;

public class NewNewspapersMainActivity extends BaseFragmentActivity implements
		CompoundButton.OnCheckedChangeListener {
	private FragmentTabHost tabHost;
	public String whichTab = "";
	public static boolean bookChange = true;
	public static boolean bookCountChange = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 System.loadLibrary("wicity");
		setContentView(R.layout.newspapers_main);
		InitialTab();

	}

	/**
	 * 初始化TAB布局
	 */
	private void InitialTab() {
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(getActivity(), getSupportFragmentManager(),
				android.R.id.tabcontent);
		tabHost.addTab(
				buildTabSpec("news", R.string.newspapers_news,
						R.drawable.ic_launcher_wicity),
				NewsNewActivity.class, null);

		tabHost.setCurrentTabByTag("news");
	}

	/**
	 * Builds a tab spec whose indicator shows the given string resource as label and the drawable
	 * resource as icon.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon) {
		return tabHost
				.newTabSpec(tag)
				.setIndicator(getActivity().getString(resLabel),
						getActivity().getResources().getDrawable(resIcon));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	@Override
	public void finish() {
		// Both static flags are set to true before the activity closes, even if it finishes before
		// its tab is shown.
		bookChange = true;
		bookCountChange = true;
		super.finish();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}
	@Override
	 public void onResume() {
		super.onResume();
		 
	}

}
