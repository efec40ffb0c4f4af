package com.cylalix.wireless.yc;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Lets the real TabHost.TabSpec code run under Robolectric. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpecShadow {
}
