/*
 * A Toast that shows text in a custom layout, centred at the bottom of the screen and raised by 85
 * dp converted to pixels. The two factory methods differ only in whether the text is a
 * CharSequence or a string resource ID. Each one inflates the layout, sets the text on its
 * TextView, and applies the duration and position to a new instance. Callers still have to call
 * show on the returned toast.
 */
package com.cylalix.wireless.yc.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cylalix.wireless.yc.R;

public class NewToast extends Toast {

	private Context mContext;

	/**
	 * The duration that the app passes to the factory methods.
	 */
	public static final int SHOWTIME = 3000;
	public NewToast(Context context) {
		super(context);
		mContext = context;
	}
	
	public static NewToast makeToast(Context context, CharSequence text,int duration) {
		
		NewToast result = new NewToast(context);
		
		LayoutInflater inflate = (LayoutInflater) context
		.getSystemService(
		        Context.LAYOUT_INFLATER_SERVICE);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		View v = inflate.inflate(R.layout.sc_new_toast, null);
		TextView tv = (TextView)v.findViewById(R.id.my_toast);
		tv.setText(text);
			
		result.setView(v);
		result.setDuration(duration);
		// The 85 dp offset is converted with the screen density and truncated. At density 2.0 it
		// is 170 px; at 1.5 it is 127.5, which becomes 127.
		result.setGravity(Gravity.BOTTOM, 0,
                                (int) (dm.density * 85));
		return result;
		
	}
	
	public static NewToast makeToast(Context context, int resId
            , int duration) {
		NewToast result = new NewToast(context);
		LayoutInflater inflate = (LayoutInflater) context
		.getSystemService(
		        Context.LAYOUT_INFLATER_SERVICE);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		View v = inflate.inflate(R.layout.sc_new_toast, null);
		TextView tv = (TextView)v.findViewById(R.id.my_toast);
		// Resolves the resource ID to its string.
		tv.setText(resId);
		result.setView(v);
		result.setDuration(duration);
		result.setGravity(Gravity.BOTTOM, 0,
                                (int) (dm.density * 85));
		return result;
	}
	

}
