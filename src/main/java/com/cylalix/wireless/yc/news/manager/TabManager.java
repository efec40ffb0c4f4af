/*
 * Turns the category-list response of a web load into a TabListBean. paserJSON overrides the
 * parsing hook of AbstractWebLoadManager. It parses the JSON text, and when the code matches the
 * success value, it turns each entry of the result array into a TabBean holding that entry's name
 * and cmsid. The beans keep the array's order.
 */
package com.cylalix.wireless.yc.news.manager;

import android.content.Context;

import com.cylalix.wicity.core.DataUtils;
import com.cylalix.wireless.yc.manager.AbstractWebLoadManager;
import com.cylalix.wireless.yc.news.bean.TabBean;
import com.cylalix.wireless.yc.news.bean.TabListBean;
import com.cylalix.wireless.yc.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the categories of findCategory.json: {"code","message","result":[{"name","cmsid"}]}. A
 * non-success code gives an empty list; an exception gives null.
 */
public class TabManager extends AbstractWebLoadManager<TabListBean> {

	public TabManager(Context mContext, String url) {
		super(mContext, url);
	}

	@Override
	protected TabListBean paserJSON(String json) {
		LogUtils.d("whty", "tab json = " + json);
		TabListBean mTabListBean = new TabListBean();
		List<TabBean> tablist = new ArrayList<TabBean>();
		try {
			JSONObject obj = DataUtils.stringToJsonObject(json);
			// Any other code, or a missing one (optString then gives ""), skips the loop. The bean
			// then still carries a list, empty, so only null marks a parse failure.
			if ("000000".equals(obj.optString("code"))) {
				JSONArray tabJsonArray = obj.optJSONArray("result");
				if (tabJsonArray != null) {
					for (int i = 0; i < tabJsonArray.length(); i++) {
						// optJSONObject gives null for an entry that is not an object; the
						// optString calls on it then throw, and the catch turns the whole result
						// into null.
						JSONObject tabJson = tabJsonArray.optJSONObject(i);
						TabBean mTabBean = new TabBean();
						mTabBean.setName(tabJson.optString("name"));
						mTabBean.setCmsid(tabJson.optString("cmsid"));
						tablist.add(mTabBean);
					}
				}
			}
			mTabListBean.setTablist(tablist);
		} catch (Exception ex) {
			ex.printStackTrace();
			mTabListBean = null;
		}
		return mTabListBean;
	}

}
