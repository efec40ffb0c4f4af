/*
 * Parses a JSON response into a NewsListEntity whose items are all marked with ad type "2". The
 * code and message are copied first. Only when the code is "000000" is the "result" array read,
 * and each element becomes a NewsEntity with its type, content id, title, thumbnail and url. Any
 * other code, or any exception during parsing, returns null instead of a partly filled entity.
 */
package com.cylalix.wireless.yc.home.manager;

import android.content.Context;

import com.cylalix.wicity.core.DataUtils;
import com.cylalix.wireless.yc.manager.AbstractWebLoadManager;
import com.cylalix.wireless.yc.news.entity.NewsEntity;
import com.cylalix.wireless.yc.news.entity.NewsListEntity;
import com.cylalix.wireless.yc.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ADManager extends AbstractWebLoadManager<NewsListEntity>{

	public ADManager(Context mContext, String url) {
		super(mContext, url);
	}

	@Override
	protected NewsListEntity paserJSON(String json) {
		LogUtils.d("whty", "json = "+json);
		NewsListEntity mNewsListEntity = new NewsListEntity();

		try {
			JSONObject obj = DataUtils.stringToJsonObject(json);
			
			mNewsListEntity.setCode(obj.optString("code"));
			mNewsListEntity.setMessage(obj.optString("message"));
			
			// If the code is "000000" but the result array is missing or empty, the entity is
			// still returned, with code and message set and no list assigned.
			if(obj.optString("code") != null && "000000".equals(obj.optString("code"))) {
				JSONArray newsJsonArray = obj.optJSONArray("result");
				if(newsJsonArray != null && newsJsonArray.length() > 0) {
					List<NewsEntity> allList = new ArrayList<NewsEntity>();
					for(int i = 0; i < newsJsonArray.length(); i++){
						JSONObject newsJson = null;
						NewsEntity newsEntity = new NewsEntity();
						// If an element is not a JSON object this is null and the next call
						// throws; the catch below turns that into a null result.
						newsJson = newsJsonArray.optJSONObject(i);
						
						newsEntity.setAdtype("2");
						newsEntity.setType(newsJson.optString("type"));
						newsEntity.setContentid(newsJson.optString("contentid"));
						newsEntity.setTitle(newsJson.optString("title"));
						newsEntity.setThumb(newsJson.optString("thumb"));
						newsEntity.setUrl(newsJson.optString("url"));
						
						allList.add(newsEntity);
					}
					mNewsListEntity.setAllList(allList);
				}
			}else{
				mNewsListEntity = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			mNewsListEntity = null;
		}
		
		return mNewsListEntity;
		
	}

}
