/*
 * A single callback that reports whether network connectivity is available.
 */
package com.cylalix.wireless.yc.view;

public interface NetworkStateWatcher {
    public void onNetworkStateChange(boolean isAvailable);
}
