/*
 * A ViewPager for rotating pictures that, on every key event, intercept check and touch event,
 * calls requestDisallowInterceptTouchEvent(true) on a separately supplied pager. That stops the
 * supplied pager and its ancestors from taking over the gesture, so swipes stay with this view.
 * Until setPagerView is called with a non-null pager, it behaves as a plain ViewPager.
 */
package com.cylalix.wireless.yc.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * the viewgroup for auto-rotation picture
 * 
 */
public class AdvertNewView  extends ViewPager{

	/**
	 * The pager told to stop intercepting; it may be null.
	 */
	private ViewPager viewPager;


	public AdvertNewView(Context context) {
		this(context, null);
	}

	public AdvertNewView(Context context, AttributeSet attrs)  {
		super(context, attrs);
	}

	public void setPagerView(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (viewPager != null) {
			viewPager.requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchKeyEvent(event);
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.ViewPager#onInterceptTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (viewPager != null) {
			viewPager.requestDisallowInterceptTouchEvent(true);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (viewPager != null) {
			viewPager.requestDisallowInterceptTouchEvent(true);
		}
		return super.onTouchEvent(ev);
	}

}
