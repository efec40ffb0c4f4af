/*
 * Fetches a URL with FinalHttp and parses the reply into a type chosen by each subclass. A call
 * runs startManager, then OnStart, then the GET or POST. On success the body goes through
 * stateOKPaser to a new JSONPaserTask, whose background paserJSON result reaches OnPaserComplete
 * on the UI thread. Failures are mapped to one NOTICE_FAILED text and passed to OnError. The
 * listener field is read at each callback, so setManagerListener must come before startManager for
 * OnStart to be seen.
 */
package com.cylalix.wireless.yc.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cylalix.wicity.core.StringUtil;
import com.cylalix.wicity.core.afinal.FinalHttp;
import com.cylalix.wicity.core.afinal.http.AjaxCallBack;

import java.io.UnsupportedEncodingException;
import java.net.ConnectException;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;

public abstract class AbstractWebLoadManager<T> {
	
	/**
     * 联网错误码
     */
    public static final String[] NOTICE_FAILED = { "请求失败", "服务器异常", "网络连接超时" };
    
	
	public interface OnWebLoadListener<T> {
		
		void OnStart();
		
		void OnPaserComplete(T paserBack);
		
		void OnError(String error);
		
		void OnCancel();
		
	}
	
	protected Context mContext;
	
	private String mUrl;
	
	private OnWebLoadListener<T> mOnWebLoadListener;
	
	private FinalHttp mFinalHttp;
	
	private String mEncoding;
	
	/**
	 * Only this constructor sets a FinalHttp charset and a non-null mEncoding, which sends
	 * stateOKPaser down its re-encoding branch. Every constructor turns off request retries.
	 */
	public AbstractWebLoadManager(Context context, String url, String encoding) {
		mUrl = url;
		mFinalHttp = new FinalHttp();
		mFinalHttp.configTimeout(30000);
		mFinalHttp.configRequestExecutionRetryCount(0);
		mFinalHttp.configCharset(encoding);
		mContext = context;
		mEncoding = encoding;
	}
	
	public AbstractWebLoadManager(Context context, String url) {
		mUrl = url;
		mFinalHttp = new FinalHttp();
		mFinalHttp.configTimeout(30000);
		mFinalHttp.configRequestExecutionRetryCount(0);
		mContext = context;
		mEncoding = null;
	}
	
	/**
	 * Same as the two-argument constructor, but the caller picks the timeout in place of 30000.
	 */
	public AbstractWebLoadManager(Context context, String url,int timeOut) {
		mUrl = url;
		mFinalHttp = new FinalHttp();
		mFinalHttp.configTimeout(timeOut);
		mFinalHttp.configRequestExecutionRetryCount(0);
		mContext = context;
		mEncoding = null;
	}

	private AjaxCallBack ajaxCallBack = new AjaxCallBack() {

		@Override
		public void onFailure(Throwable t, String strMsg) {
			super.onFailure(t, strMsg);
			// A failure reported with a null Throwable reaches no listener callback.
			if (t != null) {
				if (mOnWebLoadListener != null) {
					// Index into NOTICE_FAILED: 0 for any other failure, 1 for an HTTP status
					// error and 2 for a ConnectException. For example, a refused connection yields
					// the third entry.
					int error = 0;
					if(t instanceof HttpResponseException) {
						error = 1;
					} else if(t instanceof ConnectException) {
						error = 2;
					} 
					
					mOnWebLoadListener.OnError(NOTICE_FAILED[error]);
				}
			}
		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			// A null body produces no callback at all.
			if (t != null) {
				stateOKPaser(t.toString());
			}
		}
	};
	
	public void startManager() {
		// A blank URL sends no request and fires no OnStart. It only logs each frame of the
		// current call stack, so the caller can be traced in logcat.
		if(StringUtil.isWhitespaces(mUrl)) {
			Throwable ex = new Throwable();  
		       StackTraceElement[] stackElements = ex.getStackTrace();  
		       if (stackElements != null) {  
		           for (int i = 0; i < stackElements.length; i++) {  
		                 Log.e("getClassName", stackElements[i].getClassName());  
		                 Log.e("getFileName", stackElements[i].getFileName());  
		                 Log.e("getLineNumber", stackElements[i].getLineNumber() + "");  
		                 Log.e("getMethodName", stackElements[i].getMethodName());  
		           }  
		      } 
			return;
		}
		if (mOnWebLoadListener != null) {
			mOnWebLoadListener.OnStart();
		}
		mFinalHttp.get(mUrl, ajaxCallBack);
	}
	
	public void startManager(HttpEntity httpEntity) {
		if(StringUtil.isWhitespaces(mUrl)) {
			Throwable ex = new Throwable();  
		       StackTraceElement[] stackElements = ex.getStackTrace();  
		       if (stackElements != null) {  
		           for (int i = 0; i < stackElements.length; i++) {  
		                 Log.e("getClassName", stackElements[i].getClassName());  
		                 Log.e("getFileName", stackElements[i].getFileName());  
		                 Log.e("getLineNumber", stackElements[i].getLineNumber() + "");  
		                 Log.e("getMethodName", stackElements[i].getMethodName());  
		           }  
		      } 
			return;
		}
		if (mOnWebLoadListener != null) {
			mOnWebLoadListener.OnStart();
		}
		// Passes no explicit content type; the request goes out with whatever the given entity
		// carries.
		mFinalHttp.post(mUrl, httpEntity, null, ajaxCallBack);
	}
	
	public void setManagerListener(OnWebLoadListener<T> onWebLoadListener) {
		mOnWebLoadListener = onWebLoadListener;
	}
	
	private void stateOKPaser(final String data) {
		if(mEncoding == null) { 
			String json = new String(data);
			startJsonPaser(json);
		} else {
			String json;
			try {
				// mFinalHttp has decoded the body in mEncoding already, so the text stays as it is.
				json = new String(data.getBytes(mEncoding), mEncoding);
				startJsonPaser(json);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A new task is needed on each call because an AsyncTask instance can be executed only once.
	 * The method is protected so a subclass can replace this step.
	 */
	protected void startJsonPaser(String json) {
		new JSONPaserTask().execute(json);
	}
	
	
	
	protected abstract T paserJSON(String json);
	
	/**
	 * Stops only the HTTP request. A parse task that is already running is not cancelled, so this
	 * call does not lead to OnCancel.
	 */
	public void cancel() {
		mFinalHttp.cancelRequest();
		
	}
	
	
	
	
	
	private class JSONPaserTask extends AsyncTask<String, Void, T> {
		
		@Override
		protected T doInBackground(String... params) {
			// Runs on a background thread, so paserJSON must not touch views.
			return paserJSON(params[0]);
		}
		
		@Override
		protected void onPostExecute(T result) {
			// Runs on the UI thread, so a listener may update views here. A null result from
			// paserJSON is passed on unchanged.
			if (mOnWebLoadListener != null) {
				mOnWebLoadListener.OnPaserComplete(result);
			}
			super.onPostExecute(result);
		}
		
		@Override
		protected void onCancelled() {
			if (mOnWebLoadListener != null) {
				mOnWebLoadListener.OnCancel();
			}
			super.onCancelled();
		}
	}
	

}
