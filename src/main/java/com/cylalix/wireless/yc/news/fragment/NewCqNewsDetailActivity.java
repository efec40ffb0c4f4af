/*
 * Shows one news or advert item. On creation it reads newsId and adnews from the intent, requests
 * the detail JSON and renders the returned HTML into a TextView; for news it also requests a
 * related-news list whose titles open further copies of this screen. Both requests go through web
 * load managers whose listeners update the views. The detail listener drives a shared loading
 * dialog, which the WebView's page-finished callback and onDestroy also dismiss. Text size comes
 * from a stored font name that the font popup writes and setLocalFont reads, and a rightward fling
 * on the WebView closes the screen.
 */
package com.cylalix.wireless.yc.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tytx.plugin.support.v4.app.BaseFragmentActivity;
import com.cylalix.wireless.yc.R;
import com.cylalix.wireless.yc.manager.AbstractWebLoadManager;
import com.cylalix.wireless.yc.news.bean.FontBean;
import com.cylalix.wireless.yc.news.entity.NewsEntity;
import com.cylalix.wireless.yc.news.entity.NewsListEntity;
import com.cylalix.wireless.yc.news.entity.NewspapersDetailJSON;
import com.cylalix.wireless.yc.news.manager.NewspapersDetailManager;
import com.cylalix.wireless.yc.news.manager.NewspapersNewsListWebManager;
import com.cylalix.wireless.yc.utils.DateTimeUtils;
import com.cylalix.wireless.yc.utils.FormPopUtils;
import com.cylalix.wireless.yc.utils.IPUtils;
import com.cylalix.wireless.yc.utils.LoadingDialog;
import com.cylalix.wireless.yc.utils.LogUtils;
import com.cylalix.wireless.yc.utils.MyImageGetter;
import com.cylalix.wireless.yc.utils.PreferenceUtils;
import com.cylalix.wireless.yc.utils.StringUtil;
import com.cylalix.wireless.yc.view.NewToast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCqNewsDetailActivity extends BaseFragmentActivity implements View.OnClickListener{
	private WebView webView;
	private ImageButton mSettingsFont;
	private LinearLayout mRelatedLink;
	private TextView mWeb;
	/**
	 * Endpoint path appended to IPUtils.YANCHENG_URL in getData(); onCreate sets it from adnews
	 * before the first request.
	 */
	private String url = "";
	/**
	 * Filled from the detail response's URL in OnPaserComplete.
	 */
	private String shareurl = "";
	private String title = "";
	private String newsId;
	private LoadingDialog dialog;//对话框
	private FormPopUtils poutils;
	/**
	 * Font name and size pairs built by initFont and handed to the popup each time the font button
	 * is tapped.
	 */
	private List<FontBean> fontData = new ArrayList<FontBean>();
	private TextView mContentTitle;
	private TextView mContentTitleMain;
	private TextView mSource;
	private TextView mPublished;
	private TextView title_name;
	private TextView mTuiJian;
	/**
	 * Intent extra choosing the request mode; only a case-insensitive match of "news" selects the
	 * news endpoint and the related list.
	 */
	private String adnews = "";
	private GestureDetector detector;
	private View.OnTouchListener touchListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载本地库
		System.loadLibrary("wicity");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_cq_news_detail_activity1);
		
		detector = new GestureDetector(getActivity(), new GestureDetector.OnGestureListener() {
			
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
			
			@Override
			public void onShowPress(MotionEvent e) {
				
			}
			
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				return false;
			}
			
			@Override
			public void onLongPress(MotionEvent e) {
				
			}
			
			// 向右滑动关闭页面
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A fling closes the page when it moves right by more than 40 px and its vertical
				// drift stays strictly between -40 and 40. For example, a fling from (100,200) to
				// (160,230) gives dx 60 and dy 30, so the page closes; a fling ending at (160,240)
				// gives dy 40 and is ignored.
				if(e1!=null && e2!=null && e2.getX() - e1.getX()>40 && (e2.getY() - e1.getY() <40 && e2.getY() - e1.getY() >-40)){
					finish();
					return true;
				}
				return false;
			}
			
			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
		});
		
		touchListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                 // Every touch on the WebView is fed to the detector, so a recognised fling
                 // consumes the event; the other callbacks return false and leave the event to the
                 // WebView.
                 return detector.onTouchEvent(event);
            }};
		
		newsId = getIntent().getStringExtra("newsId");
		adnews = getIntent().getStringExtra("adnews");
		poutils = new FormPopUtils();
		// The popup must be initialised before initFont attaches its click listener to it.
		poutils.initPop(NewCqNewsDetailActivity.this);
		// initView must run before the WebSettings block below, because it is what assigns
		// webView.
		initView();
		initFont();
		final WebSettings webSettings = webView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);//自适应屏幕
		webSettings.setAllowFileAccess(true);
		webSettings.setNeedInitialFocus(false);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webView.getSettings().setSupportZoom(true); 
		webSettings.setDomStorageEnabled(true);
		webView.setOnTouchListener(touchListener);
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// dismissdialog tolerates a dialog that was never created, so this is harmless
				// even if no request is running.
				dismissdialog();
				super.onPageFinished(view, url);
			}
		});
		
		// equalsIgnoreCase returns false for a null extra, so a missing adnews falls through to
		// the advert endpoint. News mode fires two independent requests, the detail and page "1"
		// of the related list, and their responses may arrive in either order.
		if("news".equalsIgnoreCase(adnews)) {
			url = "/news/getNews.json";
			getData();
			getData("1");
		}else {
			url = "/func/getAdvert.json";
			getData();
		}
	}
	
	private void initFont(){
		String[] fontName = getResources().getStringArray(R.array.font_name);
		String[] fontSize = getResources().getStringArray(R.array.font_size);
		// Clearing first keeps the list from doubling if initFont runs again. Names and sizes are
		// paired by index, so font_size needs at least as many entries as font_name.
		fontData.clear();
		for(int i=0;i<fontName.length;i++){
			FontBean mFontBean = new FontBean();
			mFontBean.setFontname(fontName[i]);
			mFontBean.setFontsize(fontSize[i]);
			fontData.add(mFontBean);
		}
		poutils.setFormLinstener(new FormPopUtils.OnFormClickLinster() {
			@Override
			public void OnFormClick(FontBean bean) {
				// The stored value is the font name, not the size; setLocalFont maps the name back
				// to a text size.
				PreferenceUtils.getInstance().SetSettingString("fontsize", bean.getFontname());
				setLocalFont();
			}
		});
	}

	//加载新闻详情
    private AbstractWebLoadManager.OnWebLoadListener<NewspapersDetailJSON> listener = new AbstractWebLoadManager.OnWebLoadListener<NewspapersDetailJSON>(){
		@Override
		public void OnStart() {
			// Shows the shared loading dialog; each of this listener's other callbacks dismisses
			// it.
			showDialog();
		}

		@Override
		public void OnCancel() {
			dismissdialog();
			NewToast.makeToast(getActivity(), "数据加载失败!", NewToast.SHOWTIME).show();
		}

		@Override
		public void OnError(String error) {
			dismissdialog();
			NewToast.makeToast(getActivity(), "数据加载失败!", NewToast.SHOWTIME).show();
		}

		@Override
		public void OnPaserComplete(NewspapersDetailJSON t) {
			dismissdialog();
			if(t!=null){ 
				// The content is parsed as HTML, with MyImageGetter, given mWeb, supplying
				// drawables for img tags; no tag handler is passed.
				Spanned htmlText = Html.fromHtml(t.getContent(), new MyImageGetter(NewCqNewsDetailActivity.this, mWeb), null);
				setLocalFont();
				mWeb.setText(htmlText);
				mWeb.setMovementMethod(LinkMovementMethod.getInstance());
				shareurl = t.getUrl();
				mContentTitleMain.setText(t.getTitle());
				String sub = t.getSubtitle();
				// Subtitle and source only overwrite the layout's text when present. The published
				// field is always set, to an empty string when no time comes back.
				if(!StringUtil.isNullOrEmpty(sub)){
					mContentTitle.setText(sub);
				}
				String source = t.getSource();
				if(!StringUtil.isNullOrEmpty(source)){
					mSource.setText(source);
				}
				String timeBack = t.getPublished();
				String time = "";
				if(!StringUtil.isEmpty(timeBack)){
					// Integer.valueOf throws NumberFormatException on non-numeric text, and
					// nothing here catches it. When the formatted result is longer than five
					// characters it loses its last three; for example, a 19-character string
					// becomes 16 characters.
					time = DateTimeUtils.getDataStr(Integer.valueOf(timeBack));
					if(!StringUtil.isEmpty(time)&&time.length()>5){
						time = time.substring(0,time.length()-3);
					}
				}
				mPublished.setText(time);
			}else{
				NewToast.makeToast(getActivity(), "数据加载失败!", NewToast.SHOWTIME).show();
			}
		}
    };
    //加载新闻列表
    private AbstractWebLoadManager.OnWebLoadListener<NewsListEntity> onNewsLoadListener = new AbstractWebLoadManager.OnWebLoadListener<NewsListEntity>(){

		@Override
		public void OnStart() {
		}

		@Override
		public void OnCancel() {
		}

		@Override
		public void OnError(String error) {
			NewToast.makeToast(getActivity(), error, NewToast.SHOWTIME).show();
		}

		@Override
		public void OnPaserComplete(NewsListEntity t) {
			if(t!=null){
				// Only the return code "000000" adds related links. Any other code shows the
				// server message in a long toast, and a null result is ignored without feedback.
				if("000000".equals(t.code)){
					loadNewNewsData(t);
				}else{
					Toast.makeText(getActivity(), t.message, Toast.LENGTH_LONG).show();
				}
			}
		}
    };
    
    private void getData() {
    	// Each call builds a new manager for the path chosen in onCreate.
    	NewspapersDetailManager detailManager = new NewspapersDetailManager(getActivity(),IPUtils.YANCHENG_URL+url);
    	
    	JSONObject params = new JSONObject();
    	JSONObject body = new JSONObject();
		try {
			// The request body takes the form {"body":{"contentid":newsId}}. If a put fails, the
			// exception is only printed and the partial object is sent.
			body.put("contentid", newsId);
			params.put("body", body);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		
		StringEntity httpEntity = null;
		try {
			LogUtils.d("whty", "params = "+params.toString());
			// If UTF-8 were unsupported, httpEntity would stay null and be passed to startManager
			// as is.
			httpEntity = new StringEntity(params.toString(),"UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
    	detailManager.setManagerListener(listener);
    	detailManager.startManager(httpEntity);
    }
    
    /**
     * Loads one page of the related-news list from the fixed findNews endpoint; onCreate only asks
     * for page "1".
     */
    private void getData(String page) {
    	NewspapersNewsListWebManager manager = new NewspapersNewsListWebManager(this, IPUtils.YANCHENG_URL+"/news/findNews.json");
		
		manager.setManagerListener(onNewsLoadListener);
		manager.startManager(buildHttpEntity(page));
    }
    
    private StringEntity buildHttpEntity(String page){
    	// Produces {"body":{"catid":newsId,"flag":"03"},"currentPage":page}, reusing newsId as the
    	// catid.
    	JSONObject params = new JSONObject();
    	JSONObject body = new JSONObject();
		try {
			body.put("catid", newsId);
			body.put("flag", "03");
			params.put("body", body);
			params.put("currentPage", page);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		
		StringEntity httpEntity = null;
		try {
			LogUtils.d("whty", "params = "+params.toString());
			httpEntity = new StringEntity(params.toString(),"UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
    	return httpEntity;
    }
    
	private void initView(){
		LinearLayout btn_back = (LinearLayout) findViewById(R.id.lly_back_btn);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		mSettingsFont = (ImageButton)findViewById(R.id.btn_common);
		// The shared title-bar button is shown here and used as the font settings control, which
		// onClick handles.
		mSettingsFont.setVisibility(View.VISIBLE);
		mSettingsFont.setBackgroundResource(R.drawable.font_settings);
		mSettingsFont.setOnClickListener(this);
		mRelatedLink = (LinearLayout) findViewById(R.id.lly_related_link);
		title_name = (TextView)findViewById(R.id.tv_title_name);
		title_name.setText("详情");
		webView = (WebView) findViewById(R.id.newspapers_detail_wv);
		mWeb = (TextView)findViewById(R.id.tv_newspapers_detail_wv);
		// Makes links inside the rendered HTML respond to taps.
		mWeb.setMovementMethod(LinkMovementMethod.getInstance());
		mContentTitle = (TextView)findViewById(R.id.tv_title);
		mContentTitleMain = (TextView)findViewById(R.id.tv_title_main);
		mTuiJian = (TextView)findViewById(R.id.tv_tuijian);
		mSource = (TextView)findViewById(R.id.tv_source);
		mPublished = (TextView)findViewById(R.id.tv_published);
	}
	
	protected void showDialog(String msg) {
		// Skips the dialog once the activity is finishing. It reuses one lazily created dialog, so
		// repeated calls only update the message and never open a second window.
		if (!isFinishing()) {
			if (null == dialog) {
				dialog = new LoadingDialog(this, R.style.Loading);
			}
			
			dialog.setMessage(msg);
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	protected void setLocalFont() {
		// Maps the stored font name to a size in scaled pixels: 超小 14, 小 16, 大 20, 超大 22. The
		// default "标准" and any unknown name give 18.
		String fontsize = PreferenceUtils.getInstance().getSettingStr("fontsize","标准");
		if ("超小".equalsIgnoreCase(fontsize)) {
			mWeb.setTextSize(14);
		} else if ("小".equalsIgnoreCase(fontsize)) {
			mWeb.setTextSize(16);
		} else if ("大".equalsIgnoreCase(fontsize)) {
			mWeb.setTextSize(20);
		} else if ("超大".equalsIgnoreCase(fontsize)) {
			mWeb.setTextSize(22);
		} else {
			mWeb.setTextSize(18);
		}
	}
	
	protected void loadNewNewsData(NewsListEntity t) {
		List<NewsEntity> newNewsData = new ArrayList<NewsEntity>();
		// A null or empty list returns early and leaves mTuiJian as the layout set it; otherwise
		// the recommendation heading is made visible.
		if(t.getAllList()==null || t.getAllList().size()<=0){
			return ;
		}else {
			mTuiJian.setVisibility(View.VISIBLE);
		}
		List<NewsEntity> allList = t.getAllList();
		for(int i=0;i<allList.size();i++){
			// Each entry gets its own inflated row appended to mRelatedLink, so a second call
			// would add rows after the existing ones.
			View view = LayoutInflater.from(this).inflate(R.layout.related_link_item, null);
			TextView mTitle = (TextView)view.findViewById(R.id.title);
			NewsEntity mNewsEntity = new NewsEntity();
			mNewsEntity = allList.get(i);
			// The id is captured as a final local so that each row's click opens its own item.
			final String contentId = mNewsEntity.getContentid();
			mTitle.setText(mNewsEntity.getTitle());
			mTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens this activity again in news mode for the clicked item.
					Intent intent  = new Intent(NewCqNewsDetailActivity.this, NewCqNewsDetailActivity.class);
					intent.putExtra("adnews", "news");
					intent.putExtra("newsId", contentId);
					NewCqNewsDetailActivity.this.startActivity(intent);
				}
			});
			mRelatedLink.addView(view);
		}
		
	}
	
	protected void showDialog() {
		showDialog("数据加载中...");
	}
	
	protected void dismissdialog() {
		// The null check covers callbacks that arrive before showDialog has ever created the
		// dialog.
		if (null != dialog) {
			dialog.dismiss();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a visible loading dialog from outliving the destroyed activity.
		dismissdialog();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_common:
			// Hands the popup the font list together with the currently stored font name; a pick
			// then runs the listener set in initFont, which saves the choice and resizes the text.
			poutils.setFormList(fontData, PreferenceUtils.getInstance().getSettingStr("fontsize","标准"));
			poutils.show(mSettingsFont);
			break;
		}
	}
	
}
