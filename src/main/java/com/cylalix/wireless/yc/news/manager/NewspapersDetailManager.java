/*
 * paserJSON is the parse step this subclass supplies to AbstractWebLoadManager: it turns the body
 * of a detail request into a NewspapersDetailJSON. Only a code of "000000" leads on to reading
 * "result", and each of its six fields is copied with optString.
 */
package com.cylalix.wireless.yc.news.manager;

import android.content.Context;

import com.cylalix.wicity.core.DataUtils;
import com.cylalix.wireless.yc.manager.AbstractWebLoadManager;
import com.cylalix.wireless.yc.news.entity.NewspapersDetailJSON;
import com.cylalix.wireless.yc.utils.LogUtils;

import org.json.JSONObject;

/**
 * Parses getNews.json / getAdvert.json: "result" is an object with content, url, title, subtitle,
 * source and published. Anything but code "000000", or a parse error, gives null.
 */
public class NewspapersDetailManager extends AbstractWebLoadManager<NewspapersDetailJSON> {

	public NewspapersDetailManager(Context mContext, String url) {
		super(mContext, url);
	}

	@Override
	protected NewspapersDetailJSON paserJSON(String json) {
		LogUtils.d("whty", "detail json = " + json);
		NewspapersDetailJSON detail = null;
		try {
			JSONObject obj = DataUtils.stringToJsonObject(json);
			// optString keeps a missing code from throwing: it comes back as an empty string,
			// which fails the comparison.
			if ("000000".equals(obj.optString("code"))) {
				// getJSONObject throws when "result" is missing or is not an object, and the catch
				// below turns that into a null result.
				JSONObject result = obj.getJSONObject("result");
				detail = new NewspapersDetailJSON();
				detail.setContent(result.optString("content"));
				detail.setUrl(result.optString("url"));
				detail.setTitle(result.optString("title"));
				detail.setSubtitle(result.optString("subtitle"));
				detail.setSource(result.optString("source"));
				detail.setPublished(result.optString("published"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any exception while parsing yields null, never a partly built detail.
			detail = null;
		}
		return detail;
	}

}
