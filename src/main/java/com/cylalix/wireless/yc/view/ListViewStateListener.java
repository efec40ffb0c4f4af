/*
 * Callbacks a list host implements. AbstractAutoLoadPostAdapter calls the loading and no-argument
 * retry callbacks while it pages in data.
 */
package com.cylalix.wireless.yc.view;

public interface ListViewStateListener {
    public void showLoadingView();

    public void hideLoadingView();

    public void showRetryView();

    public void showRetryView(int position);

    public void hideRetryView();

    public void onNetworkStateChange(boolean isAvailable);
}
