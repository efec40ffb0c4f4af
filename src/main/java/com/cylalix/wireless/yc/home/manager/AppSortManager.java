/*
 * Turns a JSON response into a list of "code" strings, one per element of its "result" array, in
 * array order. When the top-level code is not "000000", or the array is missing or empty, the list
 * comes back empty rather than null.
 */
package com.cylalix.wireless.yc.home.manager;

import android.content.Context;

import com.cylalix.wicity.core.DataUtils;
import com.cylalix.wireless.yc.manager.AbstractWebLoadManager;
import com.cylalix.wireless.yc.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppSortManager extends AbstractWebLoadManager<List<String>> {

	public AppSortManager(Context mContext, String url) {
		super(mContext, url);
	}

	@Override
	protected List<String> paserJSON(String json) {
		
		LogUtils.d("whty", "app json = "+json);
		
		List<String> codeList = new ArrayList<String>();

		JSONObject obj = DataUtils.stringToJsonObject(json);
		if(obj.optString("code") != null && "000000".equals(obj.optString("code"))) {
			JSONArray newsJsonArray = obj.optJSONArray("result");
			if(newsJsonArray != null && newsJsonArray.length() > 0) {
				for(int i = 0; i < newsJsonArray.length(); i++){
					JSONObject newsJson = null;
					newsJson = newsJsonArray.optJSONObject(i);
					// A missing "code" key adds "" to the list instead of skipping the element.
					codeList.add(newsJson.optString("code"));
				}
			}
		}
		
		return codeList;		
	}

}
