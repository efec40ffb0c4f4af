/*
 * The parse step for one news page. Code and message are read first. Only when the code is
 * "000000" is each element of the "result" array turned into a NewsEntity, with its text fields
 * copied by optString. Callers therefore check the code and the list separately: a successful
 * answer with an empty or absent array has a null allList, while a failed one carries only its
 * code and message.
 */
package com.cylalix.wireless.yc.news.manager;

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

/**
 * Parses a findNews.json page (the same keys as NewNewsListAdapter.loadMoreItem). code and message
 * are set on every answer; the list only on success with items, each tagged adtype "3" (news).
 * Only an exception gives null.
 */
public class NewspapersNewsListWebManager extends AbstractWebLoadManager<NewsListEntity> {

	public NewspapersNewsListWebManager(Context mContext, String url) {
		super(mContext, url);
	}

	@Override
	protected NewsListEntity paserJSON(String json) {
		LogUtils.d("whty", "json = " + json);
		// The entity is created before parsing so that an answer that is not a success still
		// carries its code and message back.
		NewsListEntity newsListEntity = new NewsListEntity();
		try {
			JSONObject jsonObject = DataUtils.stringToJsonObject(json);
			newsListEntity.setCode(jsonObject.optString("code"));
			newsListEntity.setMessage(jsonObject.optString("message"));
			if ("000000".equals(jsonObject.optString("code"))) {
				JSONArray newsList = jsonObject.optJSONArray("result");
				// An empty array is treated the same as no array: allList stays null rather than
				// becoming an empty list.
				if (newsList != null && newsList.length() > 0) {
					List<NewsEntity> allList = new ArrayList<NewsEntity>();
					for (int i = 0; i < newsList.length(); i++) {
						NewsEntity newsEntity = new NewsEntity();
						JSONObject obj = newsList.optJSONObject(i);
						// adtype is forced to "3", marking every row as news whatever the server
						// sends.
						newsEntity.setAdtype("3");
						newsEntity.setContentid(obj.optString("contentid"));
						newsEntity.setTitle(obj.optString("title"));
						newsEntity.setSource(obj.optString("source"));
						newsEntity.setPublished(obj.optString("published"));
						newsEntity.setModel(obj.optString("model"));
						newsEntity.setThumb(obj.optString("thumb"));
						newsEntity.setHot(obj.optString("hot"));
						newsEntity.setWeight(obj.optString("weight"));
						allList.add(newsEntity);
					}
					// The list is attached only after every element has been read, so an exception
					// partway through discards the whole page.
					newsListEntity.setAllList(allList);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// This is the only path that returns null, and the code and message read earlier are
			// lost with it.
			newsListEntity = null;
		}
		return newsListEntity;
	}

}
