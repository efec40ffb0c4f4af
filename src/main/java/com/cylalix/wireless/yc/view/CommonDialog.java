/*
 * A Dialog built from a theme and a layout resource that is inflated when the dialog is
 * constructed. Two helpers resize its window: one to a given width and height, the other to the
 * size of the default display.
 */
package com.cylalix.wireless.yc.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

public class CommonDialog extends Dialog{

    private Context context = null;
    
	public CommonDialog(Context context, int theme, int resource) {
		super(context, theme);
		this.context = context;
		init(resource);
	}
	
	private void init(int resource){
		
		// Inflating with a null root drops the layout's root layout parameters, so the window size
		// comes from the theme or from setParams and setparams.
		View view = LayoutInflater.from(context).inflate(resource, null);
		this.setContentView(view);
	}

	/**
	 * Width and height go straight into the window's layout parameters, as pixels or as
	 * LayoutParams constants such as MATCH_PARENT.
	 */
	public void setParams(int w,int h) {
		WindowManager.LayoutParams p = this.getWindow().getAttributes();
		Display d = this.getWindow().getWindowManager().getDefaultDisplay();
		p.width = w;
		p.height = h;
		this.getWindow().setAttributes(p);
	}

	/**
	 * Sizes the window to the full default display, in pixels.
	 */
	public void setparams() {
		WindowManager.LayoutParams p = this.getWindow().getAttributes();
		Display d = this.getWindow().getWindowManager().getDefaultDisplay();
		p.width = d.getWidth();
		p.height = d.getHeight();
		this.getWindow().setAttributes(p);
	}
}
