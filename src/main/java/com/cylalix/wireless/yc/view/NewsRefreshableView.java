package com.cylalix.wireless.yc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylalix.wireless.yc.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Pull-to-refresh wrapper of one list (its only child in XML). Its own header
 * (R.layout.news_pull_to_refresh_header, fixed height) sits above the list, hidden by a negative top
 * margin. A downward pull on the list at its top moves the header in; released with the header fully
 * shown, it refreshes. Other gestures, horizontal flings included, are left to the list and its
 * touch listener.
 */
public class NewsRefreshableView extends LinearLayout {

	/**
	 * Called from a touch release or from doRefresh. The header stays in REFRESHING until
	 * finishRefresh is called.
	 */
	public interface RefreshListener {
		void onRefresh(NewsRefreshableView view);
	}

	// 下拉刷新
	private static final int PULL_TO_REFRESH = 0;
	// 释放立即刷新
	private static final int RELEASE_TO_REFRESH = 1;
	// 正在刷新
	private static final int REFRESHING = 2;

	private View mHeader;
	private ImageView mArrow;
	private ProgressBar mProgress;
	private TextView mText;
	private TextView mUpdatedAt;
	private int mHeaderHeight;
	private int mState = PULL_TO_REFRESH;
	private boolean mRefreshEnabled = true;
	private RefreshListener mRefreshListener;
	private float mDownX;
	private float mDownY;
	private int mTouchSlop;

	public NewsRefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = LayoutInflater.from(context).inflate(R.layout.news_pull_to_refresh_header, this, false);
		mArrow = (ImageView) mHeader.findViewById(R.id.pull_to_refresh_image);
		mProgress = (ProgressBar) mHeader.findViewById(R.id.pull_to_refresh_progress);
		mText = (TextView) mHeader.findViewById(R.id.pull_to_refresh_text);
		mUpdatedAt = (TextView) mHeader.findViewById(R.id.pull_to_refresh_updated_at);
		// Read from the layout params, so the XML height must be a fixed size: wrap_content would
		// come back as -2 and the header would not be hidden.
		mHeaderHeight = mHeader.getLayoutParams().height;
		// Added first, so the list inflated from XML comes after it.
		addView(mHeader, 0);
		// A margin of minus the header's height puts it just above the visible area.
		setHeaderTop(-mHeaderHeight);
	}

	public void setRefreshListener(RefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setRefreshEnabled(boolean enabled) {
		mRefreshEnabled = enabled;
	}

	public boolean isRefreshing() {
		return mState == REFRESHING;
	}

	/**
	 * Shows the header refreshing and calls the listener.
	 */
	public void doRefresh() {
		// The state is set before the listener runs, so a listener that calls finishRefresh at
		// once leaves the header hidden.
		changeState(REFRESHING);
		setHeaderTop(0);
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh(this);
		}
	}

	/**
	 * Hides the header again.
	 */
	public void finishRefresh() {
		changeState(PULL_TO_REFRESH);
		setHeaderTop(-mHeaderHeight);
	}

	/**
	 * @param time 上次刷新时间（毫秒）
	 */
	public void setRefreshTime(long time) {
		// Formatted in the device's default locale and time zone.
		mUpdatedAt.setText("上次更新：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time)));
		mUpdatedAt.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing, every gesture goes to the list until finishRefresh.
		if (!mRefreshEnabled || mState == REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The down point is kept here too, because onTouchEvent does not see the ACTION_DOWN
			// that the list took.
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			// Only a pull that goes more down than across is taken from the list.
			if (dy > mTouchSlop && dy > Math.abs(ev.getX() - mDownX) && isListAtTop()) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mRefreshEnabled || mState == REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Half the finger's travel, so the header follows with some resistance.
			int top = (int) ((ev.getY() - mDownY) / 2) - mHeaderHeight;
			// Clamped, so dragging back up never lifts the header above its hidden place.
			setHeaderTop(Math.max(top, -mHeaderHeight));
			// Only a top above 0 arms the refresh; exactly 0, a fully shown header, still counts
			// as pulling.
			changeState(top > 0 ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mState == RELEASE_TO_REFRESH) {
				doRefresh();
			} else {
				finishRefresh();
			}
			break;
		}
		// Always true, so this view keeps the rest of the gesture once it has it.
		return true;
	}

	private boolean isListAtTop() {
		// Child 0 is the header, so child 1 must be an AbsListView; any other view throws
		// ClassCastException.
		AbsListView list = (AbsListView) getChildAt(1);
		// An empty list counts as at its top.
		if (list.getChildCount() == 0) {
			return true;
		}
		// The first row must be fully shown below the list's top padding, not merely be position
		// 0.
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	private void setHeaderTop(int top) {
		LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
		lp.topMargin = top;
		mHeader.setLayoutParams(lp);
	}

	private void changeState(int state) {
		// Calling again with the same state leaves the texts and arrow alone, so every move event
		// does not reset them.
		if (mState == state) {
			return;
		}
		mState = state;
		if (state == REFRESHING) {
			mText.setText("正在刷新...");
			mArrow.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
		} else {
			mText.setText(state == RELEASE_TO_REFRESH ? "释放立即刷新" : "下拉可以刷新");
			mArrow.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
			mArrow.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.GONE);
		}
	}
}
