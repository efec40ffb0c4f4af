/*
 * Stand-in for the maker's core library class com.cylalix.wicity.core.TYUiHelper.
 * Only the members the app calls.
 */
package com.cylalix.wicity.core;

import android.util.TypedValue;
import android.widget.TextView;

public class TYUiHelper {

	/**
	 * Sets the text size given in sp, such as "14sp".
	 */
	public static void styleText(TextView textView, String size) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(size.replace("sp", "")));
	}
}
