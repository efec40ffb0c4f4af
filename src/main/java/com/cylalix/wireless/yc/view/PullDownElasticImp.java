/*
 * Implements IPullDownElastic for a pull-to-refresh header inflated from refresh_top_item. The
 * owning view, such as PullDownScrollView, takes the layout and its height to place the header. It
 * then drives the arrow, progress bar, tip and last-update text through the interface methods as
 * its state changes. changeElasticState sets which of arrow and spinner shows and the tip for each
 * state. Arrow rotation is left to the animations passed to startAnimation, and clearAnimation
 * stops any running one before a new one starts.
 */
package com.cylalix.wireless.yc.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylalix.wireless.yc.R;

/**
 * The pull-to-refresh header (layout refresh_top_item): arrow or progress bar, a tip and the last
 * refresh time.
 */
public class PullDownElasticImp implements IPullDownElastic {

	private View mElasticLayout;
	private ImageView mArrow;
	private ProgressBar mProgressBar;
	private TextView mTips;
	private TextView mLastUpdate;

	public PullDownElasticImp(Context context) {
		// Inflated without a parent, so the root gets its layout params only when the container
		// adds it; PullDownScrollView supplies them with a negative top margin.
		mElasticLayout = LayoutInflater.from(context).inflate(R.layout.refresh_top_item, null);
		mArrow = (ImageView) mElasticLayout.findViewById(R.id.head_arrowImageView);
		mProgressBar = (ProgressBar) mElasticLayout.findViewById(R.id.head_progressBar);
		mTips = (TextView) mElasticLayout.findViewById(R.id.refresh_hint);
		mLastUpdate = (TextView) mElasticLayout.findViewById(R.id.refresh_time);
		// Measured once here; the header is not laid out yet when its height is first needed.
		mElasticLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	}

	@Override
	public View getElasticLayout() {
		return mElasticLayout;
	}

	@Override
	public int getElasticHeight() {
		// Comes from the constructor's unspecified measure, so it is the header's natural height
		// before any layout. PullDownScrollView negates it to hide the header.
		return mElasticLayout.getMeasuredHeight();
	}

	/**
	 * Only a top header exists in this app, so isTop does not change the texts.
	 */
	@Override
	public void changeElasticState(int state, boolean isTop) {
		switch (state) {
		case RELEASE_To_REFRESH:
			showProgressBar(View.GONE);
			showArrow(View.VISIBLE);
			setTips("松开刷新");
			break;
		case PULL_To_REFRESH:
			showProgressBar(View.GONE);
			showArrow(View.VISIBLE);
			setTips("下拉刷新");
			break;
		case REFRESHING:
			// The arrow is hidden before the spinner shows, so while refreshing only the spinner
			// is visible.
			showArrow(View.GONE);
			showProgressBar(View.VISIBLE);
			setTips("正在刷新...");
			break;
		// DONE looks the same as PULL_To_REFRESH: arrow shown, spinner hidden, pull tip.
		case DONE:
			showProgressBar(View.GONE);
			showArrow(View.VISIBLE);
			setTips("下拉刷新");
			break;
		}
	}

	@Override
	public void showLastUpdate(int visibility) {
		mLastUpdate.setVisibility(visibility);
	}

	@Override
	public void showProgressBar(int visibility) {
		mProgressBar.setVisibility(visibility);
	}

	@Override
	public void showArrow(int visibility) {
		mArrow.setVisibility(visibility);
	}

	@Override
	public void clearAnimation() {
		mArrow.clearAnimation();
	}

	@Override
	public void startAnimation(Animation animation) {
		mArrow.startAnimation(animation);
	}

	@Override
	public void setLastUpdateText(String lastUpdate) {
		mLastUpdate.setText(lastUpdate);
	}

	@Override
	public void setTips(String string) {
		mTips.setText(string);
	}
}
