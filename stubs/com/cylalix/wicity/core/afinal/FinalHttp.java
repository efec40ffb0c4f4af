/*
 * Stand-in for the maker's core library class com.cylalix.wicity.core.afinal.FinalHttp (afinal's HTTP
 * client) on httpclient's DefaultHttpClient. Each request runs on a thread of its own. AjaxCallBack.onStart
 * runs at once on the calling (main) thread; then onSuccess, with the body decoded in the configured charset
 * (utf-8 unless set), or onFailure, with an HttpResponseException for a non-2xx status or else what
 * httpclient threw (a refused connection is a ConnectException), is posted to the main thread. Headers set
 * by addHeader go with every later request of this instance; cookies the server sets stay in the client's
 * cookie store. cancelRequest aborts the requests in flight and drops their callbacks.
 * Only the members the app calls.
 */
package com.cylalix.wicity.core.afinal;

import android.os.Handler;
import android.os.Looper;

import com.cylalix.wicity.core.afinal.http.AjaxCallBack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class FinalHttp {

	// A thread-safe connection manager, as one instance may have several requests in flight.
	private DefaultHttpClient httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager());
	private Map<String, String> headers = new LinkedHashMap<String, String>();
	// Only touched on the main thread: by post/get, cancelRequest and the posted results.
	private List<HttpRequestBase> requests = new ArrayList<HttpRequestBase>();
	private Handler handler = new Handler(Looper.getMainLooper());
	private String charset = "utf-8";

	public void configTimeout(int timeout) {
		httpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeout);
		httpClient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, timeout);
	}

	public void configCharset(String charset) {
		this.charset = charset;
	}

	public void configRequestExecutionRetryCount(int count) {
		httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(count, false));
	}

	public void addHeader(String header, String value) {
		headers.put(header, value);
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	public <T> void post(String url, HttpEntity entity, String contentType, AjaxCallBack<T> callBack) {
		HttpPost request = new HttpPost(url);
		request.setEntity(entity);
		if (contentType != null) {
			request.setHeader("Content-Type", contentType);
		}
		send(request, callBack);
	}

	public <T> void get(String url, AjaxCallBack<T> callBack) {
		send(new HttpGet(url), callBack);
	}

	public void cancelRequest() {
		for (HttpRequestBase request : requests) {
			request.abort();
		}
		requests.clear();
	}

	private <T> void send(final HttpRequestBase request, final AjaxCallBack<T> callBack) {
		for (Map.Entry<String, String> header : headers.entrySet()) {
			request.setHeader(header.getKey(), header.getValue());
		}
		final String bodyCharset = charset;
		requests.add(request);
		callBack.onStart();
		new Thread(new Runnable() {

			@Override
			public void run() {
				String body = null;
				Throwable error = null;
				try {
					HttpResponse response = httpClient.execute(request);
					StatusLine status = response.getStatusLine();
					HttpEntity entity = response.getEntity();
					byte[] data = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
					if (status.getStatusCode() < 200 || status.getStatusCode() >= 300) {
						throw new HttpResponseException(status.getStatusCode(), status.getReasonPhrase());
					}
					body = new String(data, bodyCharset);
				} catch (Exception e) {
					error = e;
				}
				deliver(request, callBack, body, error);
			}
		}).start();
	}

	private <T> void deliver(final HttpRequestBase request, final AjaxCallBack<T> callBack,
			final String body, final Throwable error) {
		handler.post(new Runnable() {

			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				if (request.isAborted()) {
					return;
				}
				requests.remove(request);
				if (error == null) {
					callBack.onSuccess((T) body);
				} else {
					callBack.onFailure(error, error.getMessage());
				}
			}
		});
	}
}
