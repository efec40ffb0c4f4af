/*
 * Turns a weather response, a JSON array with one object per area, into a list of WeatherDetails.
 * paserJSON first saves the raw text in preferences under "weatherdetail", then hands each array
 * element to getSimWeather. getSimWeather copies the flat fields and builds the nested PM2.5
 * reading, index list and state-temperature list. Because the saved text is the unparsed response,
 * it is written even when nothing in it can be parsed. The output order follows the input array.
 */
package com.cylalix.wireless.yc.home.manager;

import android.content.Context;

import com.cylalix.wicity.core.DataUtils;
import com.cylalix.wireless.yc.home.bean.WeatherDetails;
import com.cylalix.wireless.yc.home.bean.WeatherIndex;
import com.cylalix.wireless.yc.home.bean.WeatherPm25;
import com.cylalix.wireless.yc.home.bean.WeatherStateTemp;
import com.cylalix.wireless.yc.manager.AbstractWebLoadManager;
import com.cylalix.wireless.yc.utils.LogUtils;
import com.cylalix.wireless.yc.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherDetailsManager extends AbstractWebLoadManager<List<WeatherDetails>> {

	public WeatherDetailsManager(Context mContext, String url) {
		super(mContext, url);
	}

	@Override
	protected List<WeatherDetails> paserJSON(String json) {
		LogUtils.d("whty", "json = "+json);
		// Saving before parsing means the stored copy is replaced by every non-null response,
		// including one that yields an empty list.
		if(json != null){
			PreferenceUtils.getInstance().SetSettingString("weatherdetail", json);
		}
		List<WeatherDetails> weatherDetails = new ArrayList<WeatherDetails>();
		// When the array is null or empty the loop is skipped, so an empty list is returned rather
		// than null.
		JSONArray array = DataUtils.stringToJsonArray(json);
		if(array != null && array.length() > 0){
			for (int i = 0; i < array.length(); i++) {
				// optJSONObject gives null for an element that isn't an object, and getSimWeather
				// would then throw on its first read.
				JSONObject wratherIndexJson = array.optJSONObject(i);
				WeatherDetails mWeatherDetails = getSimWeather(wratherIndexJson);
				weatherDetails.add(mWeatherDetails);
			}
		}
		return weatherDetails;
	}
	
	/**
	 * Builds one WeatherDetails from an area object; through the opt getters, absent string keys
	 * become "" and absent numbers become 0.
	 */
	private WeatherDetails getSimWeather(JSONObject json){
		WeatherDetails weatherDetails = new WeatherDetails();
		weatherDetails.setAreaId(json.optString("areaId"));
		weatherDetails.setDayWeatherName(json.optString("dayWeatherName"));
		weatherDetails.setDayWindirName(json.optString("dayWindirName"));
		weatherDetails.setDayWindpowerName(json.optString("dayWindpowerName"));
		// currentTemp is read only at this level; the per-day entries below don't carry it.
		weatherDetails.setCurrentTemp(json.optString("currentTemp"));
		weatherDetails.setDayWeatherNo(json.optString("dayWeatherNo"));
		weatherDetails.setDayTemp(json.optString("dayTemp"));
		weatherDetails.setNightTemp(json.optString("nightTemp"));
		weatherDetails.setToDay(json.optString("toDay"));
		weatherDetails.setWeekDay(json.optString("weekDay"));
		weatherDetails.setApi(json.optString("api"));
		weatherDetails.setQuality(json.optString("quality"));
		// The PM2.5 object is always created and attached, so getWeatherPm25 on the result is
		// never null.
		WeatherPm25 weatherPm25 = new WeatherPm25();
		// An area without a "weatherPm25" object (no air-quality data) gets empty readings.
		JSONObject weatherPm25Object = json.optJSONObject("weatherPm25");
		if (weatherPm25Object == null) {
			weatherPm25Object = new JSONObject();
		}
		// With the empty fallback object, pmId becomes 0 and every string field becomes "".
		weatherPm25.setPmId(weatherPm25Object.optLong("pmId"));
		weatherPm25.setToDay(weatherPm25Object.optString("toDay"));
		weatherPm25.setArea(weatherPm25Object.optString("area"));
		weatherPm25.setPosition_name(weatherPm25Object.optString("position_name"));
		weatherPm25.setStation_code(weatherPm25Object.optString("station_code"));
		weatherPm25.setSo2(weatherPm25Object.optString("so2"));
		weatherPm25.setSo2_24h(weatherPm25Object.optString("so2_24h"));
		weatherPm25.setNo2(weatherPm25Object.optString("no2"));
		weatherPm25.setNo2_24h(weatherPm25Object.optString("no2_24h"));
		weatherPm25.setPm10(weatherPm25Object.optString("pm10"));
		weatherPm25.setCo(weatherPm25Object.optString("co"));
		weatherPm25.setO3(weatherPm25Object.optString("o3"));
		weatherPm25.setO3_24h(weatherPm25Object.optString("o3_24h"));
		weatherPm25.setO3_8h(weatherPm25Object.optString("o3_8h"));
		weatherPm25.setO3_8h_24h(weatherPm25Object.optString("o3_8h_24h"));
		weatherPm25.setPm2_5(weatherPm25Object.optString("pm2_5"));
		weatherPm25.setPm2_5_24h(weatherPm25Object.optString("pm2_5_24h"));
		weatherPm25.setPrimary_pollutant(weatherPm25Object.optString("primary_pollutant"));
		weatherPm25.setQuality(weatherPm25Object.optString("quality"));
		weatherPm25.setTime_point(weatherPm25Object.optString("time_point"));
		weatherDetails.setWeatherPm25(weatherPm25);
		
		// The key is read with a capital W, so the JSON must use exactly that casing for indexes
		// to be found.
		JSONArray WeatherIndexsArray = json.optJSONArray("WeatherIndexs");
		// A missing or empty array leaves the index list null on the result, not empty.
		if(WeatherIndexsArray != null && WeatherIndexsArray.length() >0){
			List<WeatherIndex> WeatherIndexs = new ArrayList<WeatherIndex>();
			for(int i=0;i<WeatherIndexsArray.length();i++){
				WeatherIndex mWeatherIndex = new WeatherIndex();
				JSONObject wratherIndexJson = WeatherIndexsArray.optJSONObject(i);
				// Keys not read here, such as indexNo, stay null in the WeatherIndex even when the
				// JSON contains them.
				mWeatherIndex.setIndexId(wratherIndexJson.optLong("IndexId"));
				mWeatherIndex.setToDay(wratherIndexJson.optString("toDay"));
				mWeatherIndex.setAreaId(wratherIndexJson.optString("areaId"));
				mWeatherIndex.setIndexAbName(wratherIndexJson.optString("indexAbName"));
				mWeatherIndex.setIndexCn(wratherIndexJson.optString("indexCn"));
				mWeatherIndex.setIndexLv(wratherIndexJson.optString("indexLv"));
				mWeatherIndex.setDecribeCn(wratherIndexJson.optString("decribeCn"));
				WeatherIndexs.add(mWeatherIndex);
			}
			weatherDetails.setWeatherIndexs(WeatherIndexs);
		}
		
		JSONArray weatherStateTemp = json.optJSONArray("weatherStateTemps");
		// As with the indexes, no array or an empty one leaves weatherStateTemps null on the
		// result.
		if(weatherStateTemp != null && weatherStateTemp.length()>0){
			List<WeatherStateTemp> weatherStateTemps = new ArrayList<WeatherStateTemp>();
			for(int i=0; i<weatherStateTemp.length(); i++){
				WeatherStateTemp mWeatherStateTemp = new WeatherStateTemp();
				JSONObject weatherStateTempJson = weatherStateTemp.optJSONObject(i);
				mWeatherStateTemp.setAreaId(weatherStateTempJson.optString("areaId"));
				mWeatherStateTemp.setDayWeatherName(weatherStateTempJson.optString("dayWeatherName"));
				mWeatherStateTemp.setDayTemp(weatherStateTempJson.optString("dayTemp"));
				mWeatherStateTemp.setNightTemp(weatherStateTempJson.optString("nightTemp"));
				mWeatherStateTemp.setToDay(weatherStateTempJson.optString("toDay"));
				mWeatherStateTemp.setWeekDay(weatherStateTempJson.optString("weekDay"));
				mWeatherStateTemp.setDayWeatherNo(weatherStateTempJson.optString("dayWeatherNo"));
				weatherStateTemps.add(mWeatherStateTemp);
			}
			weatherDetails.setWeatherStateTemps(weatherStateTemps);
		}
		
		return weatherDetails;
	}
	

}
