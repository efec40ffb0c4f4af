package com.cylalix.wireless.yc;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows a web page. Extras: "StartWidgetUUID" the URL, "TITLE" the title bar text, "isShowHeader"
 * (default true) false hides the title bar.
 */
public class BrowserWapActivity extends BaseActivity {
	private WebView mWebView;
	private ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wap);

		// Defaults to true, so a caller that passes no flag gets the title bar.
		if (!getIntent().getBooleanExtra("isShowHeader", true)) {
			findViewById(R.id.rly_header).setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.tv_title_name)).setText(getIntent().getStringExtra("TITLE"));
		findViewById(R.id.lly_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back closes the page instead of stepping back through the WebView's history.
				finish();
			}
		});

		mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
		mWebView = (WebView) findViewById(R.id.wap);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Links open in this view, not in another browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				// WebChromeClient reports 100 when the page is done, so the bar shows only while a
				// page loads.
				mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		// Some callers' URLs start with a space.
		mWebView.loadUrl(getIntent().getStringExtra("StartWidgetUUID").trim());
	}
}
