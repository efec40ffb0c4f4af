package com.cylalix.wireless.yc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Images of Html.fromHtml text: an empty placeholder at once, the picture (as wide as the
 * TextView) once universal-image-loader has it.
 */
public class MyImageGetter implements Html.ImageGetter {
	private Context mContext;
	private TextView mTextView;

	public MyImageGetter(Context context, TextView textView) {
		mContext = context;
		mTextView = textView;
	}

	@Override
	public Drawable getDrawable(String source) {
		// Returned at once and filled in later. Level 0 is a transparent placeholder with 0x0
		// bounds, so the text lays out before the picture exists.
		final LevelListDrawable drawable = new LevelListDrawable();
		drawable.addLevel(0, 0, new ColorDrawable(Color.TRANSPARENT));
		drawable.setBounds(0, 0, 0, 0);
		ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// An empty source completes at once without a picture.
				if (loadedImage == null) {
					return;
				}
				// Width inside the padding. It is 0 before the TextView has been laid out, and
				// then the bitmap's own width is used.
				int width = mTextView.getWidth() - mTextView.getPaddingLeft() - mTextView.getPaddingRight();
				if (width <= 0) {
					width = loadedImage.getWidth();
				}
				// Keeps the aspect ratio, multiplying before dividing: a 400x300 bitmap in a
				// 200-pixel-wide view gets 200x150.
				int height = loadedImage.getHeight() * width / loadedImage.getWidth();
				// Level range 1..1, so setLevel(1) switches from the placeholder to the picture.
				drawable.addLevel(1, 1, new BitmapDrawable(mContext.getResources(), loadedImage));
				drawable.setLevel(1);
				drawable.setBounds(0, 0, width, height);
				// Lays the text out again with the picture's size.
				mTextView.setText(mTextView.getText());
			}
		});
		return drawable;
	}
}
