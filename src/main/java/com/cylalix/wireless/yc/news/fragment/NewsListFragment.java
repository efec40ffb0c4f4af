/*
 * Shows the news list for one category, whose cmsid is read from the host activity's intent.
 * Pull-to-refresh calls getData with a page value chosen from currentposition and tabGo. The reply
 * goes to onNewsLoadListener, which records the refresh time, shows a tip banner for two seconds
 * and passes the data to loadNewNewsData. That method puts new items before the old ones, caps the
 * merged list and installs a new adapter. onPause sets tabGo so that the next refresh starts over
 * from page 1.
 */
package com.cylalix.wireless.yc.news.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tytx.plugin.support.v4.app.BaseFragmentActivity;
import com.tytx.plugin.support.v4.app.Fragment;
import com.cylalix.wireless.yc.R;
import com.cylalix.wireless.yc.manager.AbstractWebLoadManager.OnWebLoadListener;
import com.cylalix.wireless.yc.news.adapter.NewNewsListAdapter;
import com.cylalix.wireless.yc.news.entity.NewsEntity;
import com.cylalix.wireless.yc.news.entity.NewsListEntity;
import com.cylalix.wireless.yc.news.manager.NewspapersNewsListWebManager;
import com.cylalix.wireless.yc.utils.IPUtils;
import com.cylalix.wireless.yc.utils.LogUtils;
import com.cylalix.wireless.yc.utils.PreferenceUtils;
import com.cylalix.wireless.yc.view.NewToast;
import com.cylalix.wireless.yc.view.NewsAutoLoadOldListView;
import com.cylalix.wireless.yc.view.NewsRefreshableView;
import com.cylalix.wireless.yc.view.NewsRefreshableView.RefreshListener;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListFragment extends Fragment {
	private View mParent;
	private NewsAutoLoadOldListView mAutoLoadListView;
	private ProgressDialog mProgressDialog;
	private static final String keyWord = "mobile_headlines";
	private NewNewsListAdapter adapter;
	private Context context;
	private String cmsid;
	private NewsRefreshableView refreshview;
	private LinearLayout tishi_ll;
	private TextView tishi_tv;
	/**
	 * Page state: 1 before the first load, -1 after a load that built a new adapter, and 0 once an
	 * incremental refresh is requested.
	 */
	private int currentposition = 1;
	private String forwardTime;
	private boolean isFirst;
	private BaseFragmentActivity mActivity;
	private boolean tabGo = false;
	/**
	 * Hides the tip banner when a message arrives; the delayed runnables below hide it the same
	 * way.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			tishi_ll.setVisibility(View.GONE);
			super.handleMessage(msg);
		}

	};
	private View.OnTouchListener touchListener;

	public NewsListFragment() {
	}

	public NewsListFragment(View.OnTouchListener touchListener) {
		super();
		this.touchListener = touchListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.newspapers_news_tab_frag, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loads the native library "wicity"; if it is missing, UnsatisfiedLinkError is thrown
		// here.
		System.loadLibrary("wicity");
		context = getActivity();
		forwardTime = "";
		isFirst = true;
		mActivity = getRealBaseActivity();
		mParent = getView();
		mAutoLoadListView = (NewsAutoLoadOldListView) mParent
				.findViewById(R.id.news_new_list);

		cmsid = mActivity.getIntent().getStringExtra("cmsid");

		tishi_ll = (LinearLayout) mParent.findViewById(R.id.newspapers_tishi_ll);
		tishi_tv = (TextView) mParent.findViewById(R.id.newspapers_tishi_tv);
		refreshview = (NewsRefreshableView) mParent
				.findViewById(R.id.refreshView);
		refreshview.setRefreshEnabled(true);
		refreshview.setRefreshListener(new RefreshListener() {

			@Override
			public void onRefresh(NewsRefreshableView view) {
				// Trace: the first refresh sends page "1". The reply sets currentposition to -1,
				// so the next refresh sets it to 0 and sends "0", which merges. After a pause,
				// tabGo drops the adapter and sends "1" again.
				if ("1".equals(String.valueOf(currentposition))) {
					getData(String.valueOf(currentposition));

				} else {
					if (tabGo) {

						adapter = null;
						currentposition = 1;
						getData(String.valueOf(currentposition));
					} else {
						currentposition = 0;
						getData(String.valueOf(currentposition));
					}
				}

			}

		});
		// Without a cmsid no automatic refresh starts, and getData would send nothing anyway.
		if (cmsid != null) {
			// The last successful refresh time is stored under cmsid + "_time"; a value of 0 means
			// it was never stored.
			long lastrefresh = PreferenceUtils.getInstance().getSettingLong(
					cmsid + "_time", 0);
			if (lastrefresh > 0) {
				refreshview.setRefreshTime(lastrefresh);
			}
			if (!refreshview.isRefreshing()) {
				refreshview.doRefresh();
			}
		}
	}

	private void getData(String page) {

		if ((cmsid != null) && !("".equals(cmsid))) {

			NewspapersNewsListWebManager manager = new NewspapersNewsListWebManager(
					context, IPUtils.YANCHENG_URL + "/news/findNews.json");
			manager.setManagerListener(onNewsLoadListener);
			manager.startManager(buildHttpEntity(page));

		}
	}

	/**
	 * Builds {"body":{"catid":cmsid,"flag":"01"},"currentPage":page} as a UTF-8 entity, or returns
	 * null if encoding fails.
	 */
	private StringEntity buildHttpEntity(String page) {
		StringEntity httpEntity = null;
		JSONObject params = new JSONObject();
		JSONObject body = new JSONObject();
		try {

			body.put("catid", cmsid);
			body.put("flag", "01");
			params.put("body", body);
			params.put("currentPage", page);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		try {
			LogUtils.d("whty", "params = " + params.toString());
			httpEntity = new StringEntity(params.toString(), HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return httpEntity;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 显示新加载的新闻，并与已有列表合并
	 * 
	 * @param t
	 *            列表数据
	 */
	private void loadNewNewsData(final NewsListEntity t) {
		// An empty reply leaves the current adapter in place.
		if ((t.getAllList() != null) && (t.getAllList().size() > 0)) {
			if (adapter != null) {
				List<NewsEntity> oldList = adapter.getAllList();
				// Old items are added after the new ones only while the list holds fewer than 60.
				// For example, 10 new and 70 old items give 60, the 10 new plus the first 50 old.
				for (int i = 0; i < oldList.size(); i++) {
					if (t.getAllList().size() < 60) {
						t.getAllList().add(oldList.get(i));
					}
				}

				adapter = new NewNewsListAdapter(context, t.getAllList(), cmsid);
			} else {
				adapter = new NewNewsListAdapter(context, t.getAllList(), cmsid);
				// On a fresh list, the adapter gets currentposition + 1, which is 2 after a first
				// page-1 load.
				adapter.setCurrentPositon(currentposition + 1);
				currentposition = -1;
				tabGo = false;

			}
			mAutoLoadListView.setAdapter(adapter);
			mAutoLoadListView.setVisibility(View.VISIBLE);
			adapter.setHasMoreData(true);

			mAutoLoadListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Indexes the same merged list the adapter was built with, so the position
					// matches the item shown.
					NewsEntity entity = t.getAllList().get(position);
					Intent intent = new Intent(context,
							NewCqNewsDetailActivity.class);
					intent.putExtra("adnews", "news");
					intent.putExtra("newsId", t.getAllList().get(position)
							.getContentid());
					mActivity.startActivity(intent);
				}
			});

		}
		// Set even when the reply is empty; it may be null when the no-argument constructor was
		// used.
		mAutoLoadListView.setOnTouchListener(touchListener);
	}

	private OnWebLoadListener<NewsListEntity> onNewsLoadListener = new OnWebLoadListener<NewsListEntity>() {

		@Override
		public void OnStart() {
		}

		@Override
		public void OnCancel() {
		}

		@Override
		public void OnError(String message) {
			// Ends the pull-to-refresh state so the user can retry.
			refreshview.finishRefresh();
			NewToast.makeToast(context, message, NewToast.SHOWTIME).show();
			dismissDialog();
		}

		@Override
		public void OnPaserComplete(NewsListEntity t) {

			if (t == null) {
				tishi_tv.setText("暂无更新，先休息一会儿吧……");
				tishi_ll.setVisibility(View.VISIBLE);
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						tishi_ll.setVisibility(View.GONE);
					}
				}, 2000);
			} else {
				// Only code "000000" counts as success; any other code shows the server's message
				// and leaves the list unchanged.
				if ("000000".equals(t.code)) {

					// The time is saved in the view and in preferences, so the next
					// onActivityCreated can show it.
					refreshview.setRefreshTime(System.currentTimeMillis());
					PreferenceUtils.getInstance().SetSettingLong(
							cmsid + "_time", System.currentTimeMillis());
					if (t.getAllList() != null && t.getAllList().size() > 0) {
						String msg = "更新了" + t.getAllList().size() + "条新闻！";
						tishi_tv.setText(msg);
						tishi_ll.setVisibility(View.VISIBLE);
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								tishi_ll.setVisibility(View.GONE);
							}
						}, 2000);

					}

					loadNewNewsData(t);
					if (t.getAllList() == null || t.getAllList().size() == 0) {
						tishi_tv.setText("暂无更新，先休息一会儿吧……");
						tishi_ll.setVisibility(View.VISIBLE);
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								tishi_ll.setVisibility(View.GONE);
							}
						}, 2000);
					}

				} else {
					Toast.makeText(context, t.message, Toast.LENGTH_LONG)
							.show();
				}
			}
			// Runs for every successful parse, whatever the code.
			refreshview.finishRefresh();

		}
	};

	/**
	 * A null title falls back to a default text; any exception from showing the dialog is ignored.
	 */
	protected void showDialog(CharSequence title) {
		try {
			if (title == null) {
				title = "正在加载...";
			}
			mProgressDialog = ProgressDialog.show(context, null, title);
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();
		} catch (Exception e) {
		}
	}

	protected void showDialog() {
		showDialog(null);
	}

	/**
	 * Does nothing if no dialog was created or it is already closed.
	 */
	protected void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onDestroyView() {
		LogUtils.d("whty", "onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		LogUtils.d("whty", "onDetach");
		super.onDetach();
	}

	@Override
	public void onPause() {
		LogUtils.d("whty", "onPause");
		// Tells the next refresh to discard the adapter and reload from page 1.
		tabGo = true;
		super.onPause();
	}

	@Override
	public void onResume() {
		LogUtils.d("whty", "onResume");
		super.onResume();
	}

	@Override
	public void onStart() {
		LogUtils.d("whty", "onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		LogUtils.d("whty", "onStop");
		super.onStop();
	}
}
