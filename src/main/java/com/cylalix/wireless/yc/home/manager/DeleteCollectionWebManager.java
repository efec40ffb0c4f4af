/*
 * paserJSON returns the response body unchanged and leaves any interpretation of it to the caller.
 */
package com.cylalix.wireless.yc.home.manager;

import android.content.Context;

import com.cylalix.wireless.yc.manager.AbstractWebLoadManager;

public class DeleteCollectionWebManager extends AbstractWebLoadManager<String>{

	public DeleteCollectionWebManager(Context mContext, String url) {
		super(mContext, url);
		
	}

	@Override
	protected String paserJSON(String json) {
		return json;
	}

}
