/*
 * Shows news categories as tabs in a TabPageIndicator and swaps a NewsListFragment into a child
 * container for whichever category is selected. Categories are read from a local store; while the
 * "enter1" preference is unset, onResume first asks the server, and the load listener stores the
 * result and builds the tabs. The selection is kept in curr_indedx, cmsid and cmsname, and is
 * handed on by putting "cmsid" on the host activity's intent before each new list fragment is
 * created. Tab clicks and horizontal flings both change it, and each list fragment gets a touch
 * listener that feeds this fragment's gesture detector. onActivityCreated must run before
 * initHead, because it sets the fragment manager and the indicator that initHead uses.
 */
package com.cylalix.wireless.yc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tytx.plugin.support.v4.app.Fragment;
import com.tytx.plugin.support.v4.app.FragmentManager;
import com.cylalix.wireless.yc.fragment.BaseFragment;
import com.cylalix.wireless.yc.manager.AbstractWebLoadManager;
import com.cylalix.wireless.yc.news.bean.TabBean;
import com.cylalix.wireless.yc.news.bean.TabListBean;
import com.cylalix.wireless.yc.news.fragment.NewsCategoryActivity;
import com.cylalix.wireless.yc.news.fragment.NewsListFragment;
import com.cylalix.wireless.yc.news.manager.NewsCategoryLocalDatabase;
import com.cylalix.wireless.yc.news.manager.TabManager;
import com.cylalix.wireless.yc.utils.IPUtils;
import com.cylalix.wireless.yc.utils.LogUtils;
import com.cylalix.wireless.yc.utils.PreferenceUtils;
import com.cylalix.wireless.yc.view.TabPageIndicator;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsNewActivity extends BaseFragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Root view taken from getView() in onActivityCreated; initUI looks up every widget inside it.
	 */
	private View mParent;
	/**
	 * Replaced wholesale by initHead with the stored categories; the fling and tab callbacks index
	 * into it with curr_indedx.
	 */
	private List<TabBean> headItems = new ArrayList<TabBean>();
	private TabPageIndicator mTabPageIndicator;
	private ProgressDialog dialog;

	private FragmentManager mFragmentManager;
	private Fragment mFragment;

	private GestureDetector detector;
	private View.OnTouchListener touchListener;

	/**
	 * Fling thresholds in pixels: the horizontal travel must exceed 100 while the vertical drift
	 * stays under 150. For example, a move from x=400 to x=250 with 40 px of vertical drift counts
	 * as a left swipe.
	 */
	private static final int FLING_MIN_DISTANCE = 100;
	private static final int FLING_MIN_YDISTANCE = 150;

	private String cmsid;
	private String cmsname;

	private Button btn_newscategory;

	/**
	 * Static, so it is shared by every instance: onResume sets it to false and onDestroy sets it
	 * back to true.
	 */
	public static boolean category_change = true;

	@Override
	public void loaddata(String url) {
	}

	@Override
	public void showToast(String url) {
		Toast.makeText(getActivity(), url, Toast.LENGTH_LONG).show();
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			initHead();
			super.handleMessage(msg);
		}
	};

	/**
	 * Not a Fragment callback; it only forwards to the detector, which is null until onCreate has
	 * run.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A horizontal fling switches to the neighbouring news category
		detector = new GestureDetector(new GestureDetector.OnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {

				// The list is empty until initHead has loaded categories, so early flings are
				// ignored.
				if (headItems == null || headItems.size() < 1)
					return false;

				// The first event can be null when the detector never saw the matching down event.
				if (e1 == null || e2 == null) {
					return false;
				}

				// The finger moved right to left, so the next category is shown.
				if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
						&& Math.abs(e1.getY() - e2.getY()) < FLING_MIN_YDISTANCE) {

					// At the last tab the toast is shown and true is returned, so the gesture
					// counts as handled but nothing moves.
					if (curr_indedx == headItems.size() - 1) {

						Toast.makeText(getActivity(), "已经是最后一个了……", Toast.LENGTH_SHORT).show();

						return true;
					}

					// The "shoujibao" category is only reachable when WirelessYCApplication.isLogin is
					// true. Otherwise the fling returns false and the current index stays
					// unchanged.
					if ("shoujibao".equals(headItems.get(curr_indedx + 1)
							.getCmsid())) {
						islogin = WirelessYCApplication.isLogin;

						if (!islogin)
							return false;
					}
					curr_indedx = curr_indedx + 1;
					cmsid = headItems.get(curr_indedx).getCmsid();
					cmsname = headItems.get(curr_indedx).getName();

					// The new cmsid goes onto the host intent before the replacement list fragment
					// is created.
					generCurrentUrl(cmsid);

					mTabPageIndicator.setCurrentItem(curr_indedx);

					// Each list fragment gets touchListener, so swipes over the list also reach
					// this detector.
					mFragment = new NewsListFragment(touchListener);

					// The manager is null before onActivityCreated; in that case only the
					// indicator and the fields change.
					if (mFragmentManager != null) {
						mFragmentManager
								.beginTransaction()
								.setCustomAnimations(R.anim.right_in,
										R.anim.left_out)
								.replace(R.id.news_new_list_fragment, mFragment)
								.commitAllowingStateLoss();
					}

					return true;

				} else if (e1.getX() - e2.getX() < -FLING_MIN_DISTANCE
						&& Math.abs(e1.getY() - e2.getY()) < FLING_MIN_YDISTANCE) {

					if (curr_indedx == 0) {

						Toast.makeText(getActivity(), "已经是第一个了……", Toast.LENGTH_SHORT).show();

						return true;
					}

					if ("shoujibao".equals(headItems.get(curr_indedx - 1)
							.getCmsid())) {
						islogin = WirelessYCApplication.isLogin;

						if (!islogin)
							return false;
					}

					curr_indedx = curr_indedx - 1;
					cmsid = headItems.get(curr_indedx).getCmsid();
					cmsname = headItems.get(curr_indedx).getName();

					generCurrentUrl(cmsid);

					mTabPageIndicator.setCurrentItem(curr_indedx);

					mFragment = new NewsListFragment(touchListener);

					if (mFragmentManager != null) {
						mFragmentManager
								.beginTransaction()
								.setCustomAnimations(R.anim.left_in,
										R.anim.right_out)
								.replace(R.id.news_new_list_fragment, mFragment)
								.commitAllowingStateLoss();
					}

					return true;

				}

				return false;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
		});

		// Created after the detector, so it never forwards to a null detector.
		touchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return NewsNewActivity.this.detector.onTouchEvent(event);
			}
		};

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A child manager nests the list fragment inside this fragment's own view.
		mFragmentManager = getChildFragmentManager();

		mParent = getView();

		initUI();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent; the framework attaches the returned view itself.
		return inflater.inflate(R.layout.newspapers_news_new, null);
	}

	/**
	 * Tabs are built from the locally saved categories. If there are none, they are requested from
	 * the server, and the load listener calls this method again once some are stored.
	 */
	private void initHead()  {

		// Stays -1 when the stored list lacks the current cmsid, for instance on the first load,
		// when cmsid is still null.
		int index = -1;

		headItems = NewsCategoryLocalDatabase.getInstence(getActivity())
				.getMyCollectTabBean();

		if (headItems == null || headItems.size() < 1) {
			TabManager mTabManager = new TabManager(
					getActivity(),
					IPUtils.YANCHENG_URL + "/news/findCategory.json");
			mTabManager.setManagerListener(onNewsLoadListener);
			mTabManager.startManager(buildHttpEntity("02"));
			return;
		}

		String[] titles = new String[headItems.size()];
		for (int i = 0; i < headItems.size(); i++) {
			titles[i] = headItems.get(i).getName();
			if (headItems.get(i).getCmsid().equals(cmsid))
				index = i;
		}

		mTabPageIndicator.setTitle(titles);

		mTabPageIndicator.setOnTabChangeListener(new TabPageIndicator.OnTabChangeListener() {
			@Override
			public void tabChange(TabPageIndicator.TabView v) {

				// Selecting the tab that is already current does nothing.
				if (v.getIndex() != curr_indedx) {

					TabBean item = headItems.get(v.getIndex());

					if ("shoujibao".equals(item.getCmsid())) {
						islogin = WirelessYCApplication.isLogin;
						if (!islogin) {
							// Without login the indicator snaps back to the tab that is still
							// showing, and curr_indedx is left unchanged.
							mTabPageIndicator.setCurrentItem(curr_indedx);
						} else {
							curr_indedx = v.getIndex();
							makeItemManager(item.getCmsid());
							cmsid = item.getCmsid();
							cmsname = item.getName();
						}
					} else {
						curr_indedx = v.getIndex();
						makeItemManager(item.getCmsid());
						cmsid = item.getCmsid();
						cmsname = item.getName();
					}
				}

			}
		});

		// If the previous category no longer exists, the first tab is used and its list is loaded.
		// When the old category is found, only the indicator and curr_indedx move.
		if (index >= 0) {
			mTabPageIndicator.setCurrentItem(index);
			curr_indedx = index;
		} else if (headItems != null && headItems.size() > 0) {
			mTabPageIndicator.setCurrentItem(0);
			curr_indedx = 0;
			cmsid = headItems.get(0).getCmsid();
			cmsname = headItems.get(0).getName();
			makeItemManager(headItems.get(0).getCmsid());
		}
	}

	/**
	 * Position in headItems of the category being shown; it is kept in step with the indicator.
	 */
	private int curr_indedx = 0;
	/**
	 * Refreshed from WirelessYCApplication.isLogin right before each check of the login-only
	 * category.
	 */
	private boolean islogin = false;

	/**
	 * The back button sends the MainActivity.ACTION_BACK broadcast rather than closing anything
	 * itself; the category button opens NewsCategoryActivity.
	 */
	private void initUI() {
		((TextView) mParent.findViewById(R.id.tv_title_name)).setText("新闻资讯");
		LinearLayout closeBtn = (LinearLayout) mParent
				.findViewById(R.id.lly_back_btn);
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.setAction(MainActivity.ACTION_BACK);
				getActivity().sendBroadcast(mIntent);
			}
		});
		mTabPageIndicator = (TabPageIndicator) mParent.findViewById(R.id.navi_bar);
		btn_newscategory = (Button) mParent.findViewById(R.id.newspapers_btn_newscategory);
		btn_newscategory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NewsCategoryActivity.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * If the fragment is detached, getActivity() returns null; the resulting exception is caught
	 * and printed, and the cmsid is not stored.
	 */
	protected void generCurrentUrl(String cmsid) {
		try {
			getActivity().getIntent().putExtra("cmsid", cmsid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used for tab clicks and the initial selection; unlike the fling path it sets no custom
	 * animations.
	 */
	protected void makeItemManager(String cmsid) {
		try {
			generCurrentUrl(cmsid);
			mFragment = new NewsListFragment(touchListener);
			if (mFragmentManager != null)
				mFragmentManager.beginTransaction()
						.replace(R.id.news_new_list_fragment, mFragment)
						.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shared by the requests started from initHead and from onResume, so both end by rebuilding
	 * the tabs from the store.
	 */
	private AbstractWebLoadManager.OnWebLoadListener<TabListBean> onNewsLoadListener = new AbstractWebLoadManager.OnWebLoadListener<TabListBean>() {

		@Override
		public void OnStart() {
		}

		@Override
		public void OnCancel() {
		}

		@Override
		public void OnPaserComplete(TabListBean t) {

			// The "enter1" flag is set only when the server returned at least one category, so
			// each onResume asks the server again until a non-empty list has been stored.
			if (t != null) {
				List<TabBean> tabbean = t.getTablist();
				if (tabbean != null && tabbean.size() > 0) {
					NewsCategoryLocalDatabase.getInstence(getActivity())
							.initData(getActivity(), tabbean);

					PreferenceUtils.getInstance().SetSettingBoolean("enter1",
							true);
				}
			}
			// initHead runs only with categories stored: with none it would start another request,
			// and a server that has none would be asked again without end.
			if (NewsCategoryLocalDatabase.getInstence(getActivity()).getMyCollectTabBean().size() > 0)
				initHead();
		}

		@Override
		public void OnError(String error) {
			// On a failed request the tabs are still built from any categories already stored;
			// with none, nothing happens until the next onResume.
			if (NewsCategoryLocalDatabase.getInstence(getActivity()).getMyCollectTabBean().size() > 0)
				initHead();
		}

	};

	/**
	 * Produces the request body {"body":{"flag":keyword}} as UTF-8 text, e.g.
	 * {"body":{"flag":"02"}}; returns null if the encoding is rejected.
	 */
	private StringEntity buildHttpEntity(String keyword) {
		JSONObject params = new JSONObject();
		JSONObject body = new JSONObject();
		try {
			body.put("flag", keyword);
			params.put("body", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringEntity httpEntity = null;
		try {
			LogUtils.d("whty", "params = " + params.toString());
			httpEntity = new StringEntity(params.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return httpEntity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onResume() {
		super.onResume();

		// The preference stays false until a non-empty category list has been saved, so until then
		// every resume sends a fresh request instead of reading the store.
		boolean isEnter = PreferenceUtils.getInstance().getSettingBool(
				"enter1", false);
		if (!isEnter) {
			TabManager mTabManager = new TabManager(
					getActivity(),
					IPUtils.YANCHENG_URL + "/news/findCategory.json");
			mTabManager.setManagerListener(onNewsLoadListener);
			mTabManager.startManager(buildHttpEntity("02"));
		} else {
			initHead();
		}
		// Cleared on every resume, after either path has been started.
		category_change = false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Set back to true only when this fragment is destroyed.
		category_change = true;
	}
}
