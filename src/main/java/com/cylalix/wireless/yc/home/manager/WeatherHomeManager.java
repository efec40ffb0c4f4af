/*
 * Turns a flat weather JSON object into a NewsListEntity that holds one NewsEntity, so weather
 * data travels through the same list-of-news type the base loader hands to its listener.
 * AbstractWebLoadManager's parsing task calls paserJSON off the main thread, and its result is
 * delivered through OnPaserComplete.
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

import org.json.JSONObject;

public class WeatherHomeManager extends AbstractWebLoadManager<NewsListEntity> {
	
	public WeatherHomeManager(Context context, String url) {
		super(context, url);
	}
	
	public WeatherHomeManager(Context context, String url, int timeOut) {
		super(context, url, timeOut);
	}

	@Override
	protected NewsListEntity paserJSON(String json) {
		LogUtils.d("whty", "json WeatherHomeManager = "+json);
		NewsListEntity newsListEntity = new NewsListEntity();
		JSONObject jsonObject;
		try {
			// If the text does not parse, the catch leaves code, message and the list unset, but a
			// non-null entity is still returned.
			jsonObject = DataUtils.stringToJsonObject(json);
			newsListEntity.setCode("000000");
			newsListEntity.setMessage("首页天气");
			List<NewsEntity> allList = new ArrayList<NewsEntity>();
			NewsEntity newsEntity = new NewsEntity();
			newsEntity.setAdtype("1");
			// optString returns an empty string for a missing key, so an absent field leaves that
			// value empty instead of throwing.
			newsEntity.setTemp(jsonObject.optString("dayTemp"));
			newsEntity.setDate_y(jsonObject.optString("toDay"));
			newsEntity.setWeek(jsonObject.optString("weekDay"));
			newsEntity.setFa(jsonObject.optString("dayWeatherName"));
			newsEntity.setAqivalue(jsonObject.optString("api"));
			newsEntity.setAqilevel(jsonObject.optString("quality"));
			newsEntity.setDay_img(jsonObject.optString("dayWeatherNo"));
			allList.add(newsEntity);
			newsListEntity.setAllList(allList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newsListEntity;
	}

}
