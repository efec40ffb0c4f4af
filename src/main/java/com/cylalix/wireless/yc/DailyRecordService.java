/*
 * Background service that, from creation and then once a minute, reads every locally stored daily
 * record from NewsCategoryLocalDatabase as one JSON array string and posts it to the log endpoint.
 * A Timer thread fires each minute and only posts message 1 to a Handler, which then does the
 * database read and starts the upload. The request wraps the array as {"body": [...]}. When the
 * server replies with code 000000, the same string that was sent is handed back to the database
 * for deletion. The timer is created in onCreate and cancelled in onDestroy, and onBind returns
 * null, so the service cannot be bound.
 */
package com.cylalix.wireless.yc;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cylalix.wicity.core.afinal.FinalHttp;
import com.cylalix.wicity.core.afinal.http.AjaxCallBack;
import com.cylalix.wireless.yc.news.manager.NewsCategoryLocalDatabase;
import com.cylalix.wireless.yc.utils.IPUtils;
import com.cylalix.wireless.yc.utils.LogUtils;
import com.cylalix.wireless.yc.utils.PreferenceUtils;
import com.cylalix.wireless.yc.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.entity.StringEntity;

public class DailyRecordService extends Service{
	private FinalHttp mFinalHttp;
	
	private Timer timer;
	private TimerTask tt;
	private int count = 0;
	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.d("whty", "DailyRecordService onCreate()");
		initFinal();
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.d("whty", "DailyRecordService onDestroy()");
		// Cancelling stops the minute ticks, so no new upload starts after the service is
		// destroyed.
		timer.cancel();
		
	}
	
	
	@Override
	public IBinder onBind(Intent intent) {
		LogUtils.d("whty", "DailyRecordService onBind()");
		return null;
	}
	
	private void initFinal() {
		mFinalHttp = new FinalHttp();
		// A request waits up to 30 s before it fails.
		mFinalHttp.configTimeout(30 * 1000);
		mFinalHttp.configCharset("utf-8");
		mFinalHttp.configRequestExecutionRetryCount(0);// 设置失败重试0次
	}
	
	private void init(){
		timer = new Timer();
		tt=new TimerTask() {
			
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				handle.sendMessage(msg);
			}
		};
		// A delay of 0 runs the first upload at once, then every 60000 ms.
		timer.schedule(tt, 0,1000*60);
	}
	Handler handle = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){
				LogUtils.d("whty", "get日志");
				// This counts milliseconds since start: after three ticks it holds 180000.
				count = count + 1000*60;
				String jsonString = NewsCategoryLocalDatabase.getInstence(getApplicationContext()).getAllDailyRecord();
				// Null from the database means nothing is stored, so no request is made on this
				// tick.
				if(null != jsonString){
					setRecord(jsonString);
				}
				LogUtils.d("whty", "jsonString = "+jsonString);
				int timeCount = count / (1000*60);
			}
		}
		
	};
	
	private StringEntity buildHttpEntity(String body){
		JSONObject params = new JSONObject();
		// The body must be a JSON array string, for example [{...},{...}], which is sent as
		// {"body":[{...},{...}]}.
		JSONArray paramsArray = JSONArray.parseArray(body);
		try {
			params.put("body", paramsArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringEntity httpEntity = null;
		try {
			LogUtils.d("whty", "params = "+params.toString());
			httpEntity = new StringEntity(params.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return httpEntity;
	}
	
	/**
	 * 上传本地记录的日志（JSON数组）
	 * @param body
	 */
	private void setRecord(final String body){
		String url = IPUtils.YANCHENG_URL+"/log/logFunc.json";
		mFinalHttp.post(url, buildHttpEntity(body), "application/x-www-form-urlencoded;charset=utf-8", new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
			}

			@Override
			public void onStart() {
				super.onStart();

			}

			@SuppressWarnings("static-access")
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// An empty reply leaves the records in place, so they are sent again on the next
				// tick together with any newer ones.
				if (!StringUtil.isEmpty(t.toString())) {
					LogUtils.d("whty", "t = "+t.toString());
					JSONObject jobj = null;
					
					String code ;
					boolean dataOk = false;
					jobj = JSON.parseObject(t.toString());
					
					code = jobj.getString("code");
					// Only the code 000000 (case ignored) counts as accepted. Any other code, and
					// any failure, leaves the records in the database for the next tick.
					dataOk = "000000".equalsIgnoreCase(code);
					// The server has the records that were sent; records stored since stay for the next tick.
					if (dataOk) {
						NewsCategoryLocalDatabase.getInstence(getApplicationContext()).deleteDailyRecord(body);
					}
				}
			}
		});

	}
	private void getWeatherInfor(){
		String url = IPUtils.YANCHENG_WEARTHER_URL+"/wxyc/weather/getWeatherDetail.do";
		mFinalHttp.post(url, null, "application/x-www-form-urlencoded;charset=utf-8", new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
			}

			@Override
			public void onStart() {
				super.onStart();

			}

			@SuppressWarnings("static-access")
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if (!StringUtil.isEmpty(t.toString())) {
					LogUtils.d("whty", "weather t = "+t.toString());
					PreferenceUtils.getInstance().SetSettingString("weatherdetail", t.toString());
				}
			}
		});

	}
	
}
