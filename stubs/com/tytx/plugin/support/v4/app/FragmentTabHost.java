/*
 * Stand-in for the plug-in framework's support class com.tytx.plugin.support.v4.app.FragmentTabHost: a
 * TabHost (inflated from XML as @android:id/tabhost, with @android:id/tabs and @android:id/tabcontent)
 * that shows one fragment per tab in the container given to setup(). A tab's fragment is made from its
 * class (no-arg constructor) the first time the tab is shown and added to the container; on a tab change
 * the old tab's fragment is hidden and the new one's shown, so each keeps its views and the fragments it
 * put into them (r7 has no child fragment managers). Fragments are first shown once the host is attached
 * to its window, as in the later support library; each change is executed at once. The content of the
 * TabSpecs is an empty view. Only the members the app calls.
 */
package com.tytx.plugin.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

	private List<TabInfo> tabs = new ArrayList<TabInfo>();
	private Context context;
	private FragmentManager fragmentManager;
	private int containerId;
	private TabInfo lastTab;
	private boolean attached;

	private static class TabInfo {
		String tag;
		Class<?> clss;
		Bundle args;
		android.support.v4.app.Fragment fragment;
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(Context context, FragmentManager manager, int containerId) {
		super.setup();
		this.context = context;
		this.fragmentManager = manager;
		this.containerId = containerId;
		setOnTabChangedListener(this);
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		tabSpec.setContent(new TabHost.TabContentFactory() {

			@Override
			public View createTabContent(String tag) {
				return new View(context);
			}
		});
		TabInfo info = new TabInfo();
		info.tag = tabSpec.getTag();
		info.clss = clss;
		info.args = args;
		tabs.add(info);
		addTab(tabSpec);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		showTab(getCurrentTabTag());
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
	}

	@Override
	public void onTabChanged(String tabId) {
		if (attached) {
			showTab(tabId);
		}
	}

	private void showTab(String tag) {
		TabInfo newTab = null;
		for (TabInfo tab : tabs) {
			if (tab.tag.equals(tag)) {
				newTab = tab;
			}
		}
		if (newTab == lastTab) {
			return;
		}
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (lastTab != null) {
			ft.hide(lastTab.fragment);
		}
		if (newTab.fragment == null) {
			newTab.fragment = android.support.v4.app.Fragment.instantiate(context,
					newTab.clss.getName(), newTab.args);
			ft.add(containerId, newTab.fragment, newTab.tag);
		} else {
			ft.show(newTab.fragment);
		}
		lastTab = newTab;
		ft.commit();
		fragmentManager.executePendingTransactions();
	}
}
