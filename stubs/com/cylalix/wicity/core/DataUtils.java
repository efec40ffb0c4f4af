/*
 * Stand-in for the maker's core library class com.cylalix.wicity.core.DataUtils: parses JSON text as it
 * is, without checked exceptions. Bad text gives an empty JSONObject (every caller reads the object at
 * once) or a null JSONArray (both callers check for null). Only the members the app calls.
 */
package com.cylalix.wicity.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataUtils {

	public static JSONObject stringToJsonObject(String str) {
		try {
			return new JSONObject(str);
		} catch (JSONException e) {
			e.printStackTrace();
			return new JSONObject();
		}
	}

	public static JSONArray stringToJsonArray(String str) {
		try {
			return new JSONArray(str);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
