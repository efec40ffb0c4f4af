/*
 * Stand-in for the maker's core library class com.cylalix.wicity.core.manager.ImageManager: maps an image
 * URL to its file in the app's cache dir (named by the URL's hash code). The app's only caller,
 * utils.ImageUtils, is itself unused. Only the members the app calls.
 */
package com.cylalix.wicity.core.manager;

import com.cylalix.wireless.yc.WirelessYCApplication;

import java.io.File;

public class ImageManager {

	private static ImageManager imageManager = new ImageManager();

	public static ImageManager getInstance() {
		return imageManager;
	}

	public File getImageCacheFile(String url) {
		return new File(WirelessYCApplication.getInstance().getCacheDir(),
				String.valueOf(url.hashCode()));
	}
}
