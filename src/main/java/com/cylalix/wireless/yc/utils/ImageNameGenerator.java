package com.cylalix.wireless.yc.utils;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

/**
 * Names a cached file by the URI's hash code plus everything from the last dot, so two URIs with
 * equal hash codes map to the same file.
 */
public class ImageNameGenerator implements FileNameGenerator {
	@Override
	public String generate(String imageUri) {
		String type = "";
		if(imageUri.lastIndexOf(".") > imageUri.lastIndexOf("/")){
			// The suffix runs from the last dot to the end, so a query string becomes part of the
			// name; no dot after the last slash gives a bare hash.
			type = imageUri.substring(imageUri.lastIndexOf("."), imageUri.length());
		}
		return imageUri.hashCode() + type;
	}
}
