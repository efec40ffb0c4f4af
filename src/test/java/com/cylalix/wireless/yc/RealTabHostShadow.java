package com.cylalix.wireless.yc;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets the real TabHost code run under Robolectric (its own TabHost shadow draws no tab bar). */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {
}
