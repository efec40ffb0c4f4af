/*
 * Stand-in for the maker's core library class com.cylalix.wicity.core.afinal.http.AjaxCallBack (afinal's
 * request callback): FinalHttp calls onStart before the request, then onSuccess with the response body
 * or onFailure, all on the main thread. Only the members the app calls.
 */
package com.cylalix.wicity.core.afinal.http;

public class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, String strMsg) {
	}
}
