package com.cylalix.wireless.yc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Pull-to-refresh around a ScrollView: the layout's only child is the ScrollView, and the header
 * of setPullDownElastic is put above it, hidden by a negative top margin. Pulling down while the
 * ScrollView is at its top shows the header; released once it is fully shown, the refresh starts
 * and lasts until finishRefresh.
 */
public class PullDownScrollView extends LinearLayout {

	public interface RefreshListener {
		void onRefresh(PullDownScrollView view);
	}

	/** The header shows half the finger's way. */
	private static final int RATIO = 2;

	private RefreshListener mRefreshListener;
	private IPullDownElastic mElastic;
	private ScrollView mScrollView;
	/**
	 * Starts in DONE; the first drag moves to PULL_To_REFRESH without turning the arrow.
	 */
	private int mState = IPullDownElastic.DONE;
	private float mDownY;
	private int mTouchSlop;
	private RotateAnimation mAnimation;
	private RotateAnimation mReverseAnimation;

	public PullDownScrollView(Context context) {
		this(context, null);
	}

	public PullDownScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Both turns are about the arrow's centre, taking 250 ms. setFillAfter keeps the arrow at
		// its end angle after the animation.
		mAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mAnimation.setDuration(250);
		mAnimation.setFillAfter(true);
		mReverseAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mReverseAnimation.setDuration(250);
		mReverseAnimation.setFillAfter(true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The header is not added yet, because setPullDownElastic inserts it at 0 later, so child
		// 0 is still the ScrollView.
		mScrollView = (ScrollView) getChildAt(0);
	}

	public void setRefreshListener(RefreshListener listener) {
		mRefreshListener = listener;
	}

	/**
	 * Must be called before any touch, setLastUpdateText or finishRefresh, since they all use
	 * mElastic.
	 */
	public void setPullDownElastic(IPullDownElastic elastic) {
		mElastic = elastic;
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A margin of minus its measured height hides it exactly above the ScrollView.
		lp.topMargin = -mElastic.getElasticHeight();
		addView(mElastic.getElasticLayout(), 0, lp);
		mElastic.changeElasticState(mState, true);
	}

	public void setLastUpdateText(String lastUpdateText) {
		mElastic.setLastUpdateText(lastUpdateText);
		mElastic.showLastUpdate(View.VISIBLE);
	}

	/**
	 * Ends the refresh: hides the header and shows lastUpdateText as the last refresh time.
	 */
	public void finishRefresh(String lastUpdateText) {
		changeState(IPullDownElastic.DONE);
		setLastUpdateText(lastUpdateText);
		setHeaderMargin(-mElastic.getElasticHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen Y is used in both handlers, so a down kept here compares with moves seen
			// in onTouchEvent.
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Takes the gesture from the ScrollView only for a pull down while it is at its top.
			if (mState != IPullDownElastic.REFRESHING && ev.getRawY() - mDownY > mTouchSlop
					&& mScrollView.getScrollY() == 0) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, gestures that reach this view are swallowed; onInterceptTouchEvent
		// leaves them to the ScrollView.
		if (mState == IPullDownElastic.REFRESHING) {
			return true;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int height = mElastic.getElasticHeight();
			// With an 80-pixel header, a 200-pixel pull gives 100 - 80 = 20. The result never goes
			// below -height.
			int margin = Math.max(-height, (int) (ev.getRawY() - mDownY) / RATIO - height);
			// A margin of exactly 0, the header just fully shown, already arms the refresh.
			if (margin >= 0) {
				changeState(IPullDownElastic.RELEASE_To_REFRESH);
			} else {
				changeState(IPullDownElastic.PULL_To_REFRESH);
			}
			setHeaderMargin(margin);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mState == IPullDownElastic.RELEASE_To_REFRESH) {
				changeState(IPullDownElastic.REFRESHING);
				setHeaderMargin(0);
				// setRefreshListener must have been called before a release can reach here.
				mRefreshListener.onRefresh(this);
			} else {
				changeState(IPullDownElastic.DONE);
				setHeaderMargin(-mElastic.getElasticHeight());
			}
			break;
		}
		return true;
	}

	private void changeState(int state) {
		if (state == mState) {
			return;
		}
		// Stops any running turn before another starts.
		mElastic.clearAnimation();
		// The arrow turns up when a release would refresh, and back down when the pull shrinks.
		if (state == IPullDownElastic.RELEASE_To_REFRESH) {
			mElastic.startAnimation(mAnimation);
		} else if (state == IPullDownElastic.PULL_To_REFRESH && mState == IPullDownElastic.RELEASE_To_REFRESH) {
			mElastic.startAnimation(mReverseAnimation);
		}
		mState = state;
		mElastic.changeElasticState(state, true);
	}

	private void setHeaderMargin(int margin) {
		View header = mElastic.getElasticLayout();
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		lp.topMargin = margin;
		header.setLayoutParams(lp);
	}
}
