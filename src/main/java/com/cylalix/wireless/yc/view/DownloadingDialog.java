/*
 * A non-cancelable dialog that downloads a URL to a file path and shows the progress as a
 * percentage. setPathAndUrl stores the path and starts the DownloadTask at once, whether or not
 * the dialog is showing. startDownload shows the dialog and registers the listener. The task
 * creates the file on the UI thread, streams the URL into it on a background thread while
 * publishing progress, and then records the result, sets finished, notifies any listener and
 * dismisses the dialog. Because the two calls can happen in either order, startDownload delivers a
 * result that finished before it was called.
 */
package com.cylalix.wireless.yc.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylalix.wireless.yc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadingDialog extends Dialog {

    private OnDownloadListener listener;

    private ProgressBar pb;
    private TextView mTitle;

    private String urlStr;
    private String path;
    private File tempFile;
    /**
     * Set only in onPostExecute. It lets startDownload deliver a download that completed before a
     * listener existed.
     */
    private boolean finished;

    public DownloadingDialog(Context context, boolean cancelable,
	    DialogInterface.OnCancelListener cancelListener) {
	super(context, cancelable, cancelListener);
	initView();
    }

    public DownloadingDialog(Context context, int theme) {
	super(context, theme);
	initView();
    }

    public DownloadingDialog(Context context) {
	super(context);
	initView();
    }

    private void initView() {
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.downloading_layout);
	// The back key cannot close the dialog; only the dismiss calls after completion do.
	setCancelable(false);
	pb = (ProgressBar) this.findViewById(R.id.pb);
	mTitle = (TextView) this.findViewById(R.id.tv_titile);
	mTitle.setText("正在下载");
	pb.setMax(100);
	pb.setProgress(0);

    }

    public void setPathAndUrl(String path, String url) {
	this.path = path;
	this.urlStr = url;
	// path must be set before execute, because onPreExecute reads it on the UI thread.
	new DownloadTask().execute(urlStr);
    }

    /**
     * A null listener keeps the earlier one. If the download has already ended, the listener gets
     * the file now and the dialog is dismissed; with no listener the dialog is only dismissed.
     */
    public void startDownload(OnDownloadListener listener) {
	this.show();
	if (listener != null) {
	    this.listener = listener;
	}
	if (finished) {
	    if (this.listener != null) {
		this.listener.onDownloadFinish(tempFile);
	    }
	    this.dismiss();
	}
    }

    public void setParams(int w, int h) {
	WindowManager.LayoutParams p = this.getWindow().getAttributes();
	Display d = this.getWindow().getWindowManager().getDefaultDisplay();
	p.width = w;
	p.height = h;
	this.getWindow().setAttributes(p);
    }

    /**
     * Sets where the window sits on screen, using Gravity constants.
     */
    public void setGravity(int gravity) {
	WindowManager.LayoutParams p = this.getWindow().getAttributes();
	p.gravity = gravity;
	this.getWindow().setAttributes(p);
    }

    public interface OnDownloadListener {
	public void onDownloadFinish(File file);
    }

    private class DownloadTask extends AsyncTask<String, Integer, File> {

	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	    // Creates an empty file at the path if none exists. An IOException is only printed, and
	    // the FileOutputStream below is still tried.
	    tempFile = new File(path);
	    if (!tempFile.exists())
		try {
		    tempFile.createNewFile();
		} catch (IOException e) {
		    e.printStackTrace();
		}
	}

	@Override
	protected File doInBackground(String... urlStr) {

	    try {
		byte[] buf = new byte[100];
		int hasRead = 0;
		int hasDown = 0;
		int percent = 0;
		URL url = new URL(urlStr[0]);
		URLConnection conn = url.openConnection();
		conn.connect();
		InputStream is = conn.getInputStream();
		// Returns -1 when the server sends no length; the percentages below are then negative and
		// the bar runs indeterminate.
		int totalLen = conn.getContentLength();
		FileOutputStream fos = new FileOutputStream(tempFile);
		// read returns -1 at the end of the stream, which ends the loop. Each chunk holds at most
		// 100 bytes.
		while ((hasRead = is.read(buf)) > 0) {
		    hasDown += hasRead;
		    // 更新进度条
		    percent = (int) (hasDown * 100d / totalLen);
		    publishProgress(percent);
		    fos.write(buf, 0, hasRead);
		}
		fos.flush();
		fos.close();
		is.close();
		return tempFile;
	    } catch (Exception e) {
		e.printStackTrace();
	    }

	    return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	    super.onProgressUpdate(values);
	    pb.setIndeterminate(values[0] < 0);
	    pb.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(File result) {
	    super.onPostExecute(result);
	    // Kept for a listener that startDownload sets later.
	    tempFile = result;
	    finished = true;
	    if (listener != null) {
		listener.onDownloadFinish(result);
	    }
	    // Dismisses even when no listener is set yet; a later startDownload shows the dialog,
	    // delivers the stored file and dismisses it again.
	    DownloadingDialog.this.dismiss();
	}

    }

}
