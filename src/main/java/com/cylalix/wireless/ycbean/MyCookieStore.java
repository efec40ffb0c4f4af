/*
 * Holds one Apache HttpClient cookie store in a static field, shared process-wide.
 */
package com.cylalix.wireless.ycbean;

import org.apache.http.client.CookieStore;

public class MyCookieStore {

	/**
	 * Null until some caller assigns a store, so readers must check.
	 */
	public static CookieStore cookieStore = null;
	private static final String TAG = "MyCookieStore";
	
}
