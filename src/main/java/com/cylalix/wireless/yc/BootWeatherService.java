/*
 * Work starts in onCreate rather than in onStartCommand, so each creation of the service makes a
 * single POST with no form parameters. Both the failure callback and the success callback end with
 * stopSelf, so the service lives only as long as that one request.
 */
package com.cylalix.wireless.yc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cylalix.wicity.core.afinal.FinalHttp;
import com.cylalix.wicity.core.afinal.http.AjaxCallBack;
import com.cylalix.wireless.yc.utils.IPUtils;
import com.cylalix.wireless.yc.utils.LogUtils;
import com.cylalix.wireless.yc.utils.PreferenceUtils;
import com.cylalix.wireless.yc.utils.StringUtil;

/**
 * Started by MainActivity: fetches the weather detail into pref "weatherdetail" (what
 * WeatherDetailActivity shows), then stops itself.
 */
public class BootWeatherService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		getWeatherInfor();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void getWeatherInfor() {
		FinalHttp finalHttp = new FinalHttp();
		// The timeout is 30 * 1000 = 30000 ms. A retry count of 0 asks for no repeated attempts,
		// so a failed request goes to onFailure.
		finalHttp.configTimeout(30 * 1000);
		finalHttp.configCharset("utf-8");
		finalHttp.configRequestExecutionRetryCount(0);
		String url = IPUtils.YANCHENG_WEARTHER_URL + "/wxyc/weather/getWeatherDetail.do";
		finalHttp.post(url, null, "application/x-www-form-urlencoded;charset=utf-8", new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				stopSelf();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// The body is stored as its toString text. An empty answer is skipped, so any
				// detail cached by an earlier run stays in the preference.
				if (!StringUtil.isEmpty(t.toString())) {
					LogUtils.d("whty", "weather t = " + t.toString());
					PreferenceUtils.getInstance().SetSettingString("weatherdetail", t.toString());
				}
				stopSelf();
			}
		});
	}
}
