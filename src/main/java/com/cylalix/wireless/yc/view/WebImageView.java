package com.cylalix.wireless.yc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * An ImageView that loads its picture from a URL with universal-image-loader (initialised by
 * WirelessYCApplication).
 */
public class WebImageView extends ImageView {

	public WebImageView(Context context) {
		super(context);
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows defaultResId at once, then the picture at url once it is loaded; defaultResId stays
	 * when the url is empty or the load fails.
	 */
	public void setURLAsync(String url, int defaultResId) {
		// Set directly as well, so the view stops showing its previous picture even before the
		// loader starts.
		setImageResource(defaultResId);
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId).build();
		// Depends on ImageLoader having been initialised; it throws IllegalStateException if it
		// has not.
		ImageLoader.getInstance().displayImage(url, this, options);
	}
}
