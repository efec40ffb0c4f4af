package com.cylalix.wireless.yc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.wireless.yc.R;

/**
 * A horizontally scrolling row of titled tabs (after ViewPagerIndicator's TabPageIndicator, without
 * a ViewPager). Each tab is R.layout.vpi__tab, styled by the theme's vpiTabPageIndicatorStyle and
 * vpiTabTextStyle; the selected tab is the one in the selected state.
 */
public class TabPageIndicator extends HorizontalScrollView {

	public interface OnTabChangeListener {
		/**
		 * Called after a clicked tab has been selected.
		 */
		void tabChange(TabView v);
	}

	private LinearLayout mTabLayout;
	private LayoutInflater mInflater;
	private OnTabChangeListener mOnTabChangeListener;
	private Runnable mTabSelector;

	/**
	 * The tab is selected before the listener hears of it.
	 */
	private OnClickListener mTabClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			TabView tabView = (TabView) view;
			setCurrentItem(tabView.getIndex());
			if (mOnTabChangeListener != null) {
				mOnTabChangeListener.tabChange(tabView);
			}
		}
	};

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mInflater = LayoutInflater.from(context);
		mTabLayout = new LinearLayout(context);
		// A wrap_content width lets the tabs grow past the screen and scroll.
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Replaces all tabs by one tab per title; none is selected until setCurrentItem.
	 */
	public void setTitle(String[] titles) {
		mTabLayout.removeAllViews();
		for (int i = 0; i < titles.length; i++) {
			// The root of vpi__tab must be a TabView holding a TextView with id
			// android.R.id.text1.
			TabView tabView = (TabView) mInflater.inflate(R.layout.vpi__tab, mTabLayout, false);
			// The index is the title's position in the array; a click reports it back.
			tabView.init(titles[i], i);
			tabView.setOnClickListener(mTabClickListener);
			mTabLayout.addView(tabView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Selects the tab at index and scrolls it into the middle; the listener is not called.
	 */
	public void setCurrentItem(int index) {
		// An index out of range deselects every tab and does not scroll.
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			mTabLayout.getChildAt(i).setSelected(i == index);
		}
		if (index >= 0 && index < mTabLayout.getChildCount()) {
			animateToTab(index);
		}
	}

	public void setOnTabChangeListener(OnTabChangeListener l) {
		mOnTabChangeListener = l;
	}

	/**
	 * Scrolls after the next layout, so a tab added just now has its position.
	 */
	private void animateToTab(final int index) {
		final View tabView = mTabLayout.getChildAt(index);
		// A scroll still pending for an earlier tab is dropped, so quick selections end on the
		// last one.
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
		mTabSelector = new Runnable() {
			public void run() {
				// Centres the tab: left 500, width 100, view 400 gives 500 - 150 = 350.
				int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
				smoothScrollTo(scrollPos, 0);
				mTabSelector = null;
			}
		};
		post(mTabSelector);
	}

	public static class TabView extends LinearLayout {
		private int mIndex;

		public TabView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		/**
		 * Private, but the outer class can still call it.
		 */
		private void init(String title, int index) {
			mIndex = index;
			((TextView) findViewById(android.R.id.text1)).setText(title);
		}

		public int getIndex() {
			return mIndex;
		}
	}
}
