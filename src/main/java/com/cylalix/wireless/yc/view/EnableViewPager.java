/*
 * A ViewPager whose paging can be switched off. When disabled, it neither intercepts nor handles
 * touches and returns false from both methods, so it ignores swipes. Touches are then left to
 * child views or passed back to parents.
 */
package com.cylalix.wireless.yc.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class EnableViewPager extends ViewPager {

    /**
     * Starts true, so the pager pages normally until setViewPagerEnable(false) is called.
     */
    private boolean isEnable = true;

    public EnableViewPager(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public EnableViewPager(Context context) {
	this(context, null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
	if (isEnable) {
	    return super.onInterceptTouchEvent(ev);
	}
	return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
	if (isEnable) {
	    return super.onTouchEvent(event);
	}
	return false;
    }

    public void setViewPagerEnable(boolean isEnable) {
	this.isEnable = isEnable;
    }
}
