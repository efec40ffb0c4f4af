package com.cylalix.wireless.yc.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.cylalix.wireless.yc.R;

/**
 * A spinner with a message (layout loading), shown while a request runs.
 */
public class LoadingDialog extends Dialog {
	private TextView loadTv;

	/**
	 * theme is a style resource. setMessage needs the layout to hold a TextView with id loadTv.
	 */
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.loading);
		loadTv = (TextView) findViewById(R.id.loadTv);
	}

	public void setMessage(String msg) {
		loadTv.setText(msg);
	}
}
