/*
 * Lets the user manage news categories: shown categories sit in a draggable grid backed by
 * NewsCategoryDragAdapter, and hidden ones are listed as rows in ll_content. Tapping a row's
 * button moves that category into the grid. The adapter calls back through adapterShowItem to make
 * a row visible again. Both lists come from NewsCategoryLocalDatabase, and the "enter" preference
 * records whether the hidden list has been fetched from the server once. Rows in ll_content and
 * entries in listItems share the same index, which the show and hide code relies on.
 */
package com.cylalix.wireless.yc.news.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tytx.plugin.support.v4.app.BaseFragmentActivity;
import com.cylalix.wireless.yc.NewsNewActivity;
import com.cylalix.wireless.yc.R;
import com.cylalix.wireless.yc.manager.AbstractWebLoadManager.OnWebLoadListener;
import com.cylalix.wireless.yc.news.adapter.NewsCategoryDragAdapter;
import com.cylalix.wireless.yc.news.bean.TabBean;
import com.cylalix.wireless.yc.news.bean.TabListBean;
import com.cylalix.wireless.yc.news.manager.NewsCategoryLocalDatabase;
import com.cylalix.wireless.yc.news.manager.TabManager;
import com.cylalix.wireless.yc.utils.IPUtils;
import com.cylalix.wireless.yc.utils.LogUtils;
import com.cylalix.wireless.yc.utils.PreferenceUtils;
import com.cylalix.wireless.yc.view.NewToast;
import com.cylalix.wireless.yc.view.NewsCategoryDragGridView;
import com.cylalix.wireless.yc.view.NewsCategoryListItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsCategoryActivity extends BaseFragmentActivity implements
		OnClickListener {
	private NewsCategoryDragGridView dragGridView;
	private LinearLayout back_btn_layout;
	private LinearLayout ll_content;
	private TextView noCategoryTip;
	private FrameLayout moveFrame;
	private TextView categoryTip;
	private List<TabBean> headItems = new ArrayList<TabBean>();
	private List<TabBean> headItemsNoshow = new ArrayList<TabBean>();

	private List<NewsCategoryListItem> listItems = new ArrayList<NewsCategoryListItem>();

	private NewsCategoryDragAdapter myAdapter;
	private boolean retried;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature cannot be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newspapers_newscategory_main);
		// initUI must run first, because initData and initDataNoshow use dragGridView and
		// ll_content.
		initUI();
		initData();
		// While "enter" is false the hidden-category list has never been stored, so it is
		// requested with flag "03".
		boolean isEnter = PreferenceUtils.getInstance().getSettingBool(
				"enter", false);
		if (!isEnter) {
			getTab("03");
		}
		headItemsNoshow.clear();
		initDataNoshow();
	
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void getTab(String flag) {
		TabManager manager = new TabManager(getActivity(), IPUtils.YANCHENG_URL
				+ "/news/findCategory.json");
		manager.setManagerListener(onNewsLoadListener);
		manager.startManager(buildHttpEntity(flag));
	}

	/**
	 * Builds {"body":{"flag":flag}} as a UTF-8 entity; returns null if encoding fails.
	 */
	private StringEntity buildHttpEntity(String flag) {
		StringEntity httpEntity = null;
		JSONObject params = new JSONObject();
		JSONObject body = new JSONObject();
		try {
			body.put("flag", flag);
			params.put("body", body);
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

	private OnWebLoadListener<TabListBean> onNewsLoadListener = new OnWebLoadListener<TabListBean>() {

		@Override
		public void OnStart() {
		}

		@Override
		public void OnCancel() {
		}

		@Override
		public void OnError(String message) {
			// An empty or missing local list means nothing is cached, so the request is repeated
			// once; after that "enter" stays false and the next visit asks again.
			if ((headItemsNoshow != null) && (headItemsNoshow.size() >= 1)) {

			} else if (!retried) {
				retried = true;
				getTab("03");
			}

		}

		@Override
		public void OnPaserComplete(TabListBean t) {
			// Only a non-empty list is stored and marks "enter" true; a null or empty reply leaves
			// the flag unset, so the list is fetched again later.
			if (t != null) {
				List<TabBean> tabbean = t.getTablist();
				if ((tabbean != null) && (tabbean.size() > 0)) {
					NewsCategoryLocalDatabase.getInstence(getActivity())
							.initDataNo(getActivity(), tabbean);
					PreferenceUtils.getInstance().SetSettingBoolean("enter",
							true);
					initDataNoshow();
				}

			}
		}
	};

	/**
	 * Reloads hidden categories from the local database and rebuilds every row. If the list is
	 * empty and "enter" is false, it requests the server list and returns without touching the
	 * current rows.
	 */
	private void initDataNoshow() {

		headItemsNoshow = NewsCategoryLocalDatabase.getInstence(this)
				.getMyCollectTabBeanNo();

		if ((headItemsNoshow != null) && (headItemsNoshow.size() >= 1)) {

		} else {
			boolean isEnter = PreferenceUtils.getInstance().getSettingBool(
					"enter", false);
			if (!isEnter) {
				getTab("03");
				return;
			}
		}
		// Clearing both together keeps row i of ll_content matched with listItems entry i.
		ll_content.removeAllViews();
		listItems.clear();

		for (final TabBean temp : headItemsNoshow) {
			final NewsCategoryListItem item = new NewsCategoryListItem(
					getActivity(), temp);
			final View view = View.inflate(getActivity(),
					R.layout.newspapers_newscategory_item, null);
			TextView title = (TextView) view
					.findViewById(R.id.newspapers_newscategory_item_name);
			title.setText(temp.getName());
			ImageView btn = (ImageView) view
					.findViewById(R.id.newspapers_newscategory_item_btn);
			// Hiding the row instead of removing it keeps the indexes aligned, so showItem can
			// make it visible again.
			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					NewsNewActivity.category_change = true;
					view.setVisibility(View.GONE);
					myAdapter.add(item.getEntity());

					// The category is dropped from the hidden table, so it is not listed as hidden
					// on the next load.
					NewsCategoryLocalDatabase.getInstence(
							NewsCategoryActivity.this).deleteNo(temp.getCmsid());
					showNotip();
				}
			});
			ll_content.addView(view);
			listItems.add(item);
		}
		showNotip();
	}

	/**
	 * The adapter starts with the categories stored as shown; its adapterShowItem callback brings
	 * a hidden row back through showItem.
	 */
	private void initData() {
		headItems = NewsCategoryLocalDatabase.getInstence(this)
				.getMyCollectTabBean();
		myAdapter = new NewsCategoryDragAdapter(getActivity(),
				headItems) {

			@Override
			public void adapterShowItem(String cmsid) {
				showItem(cmsid);
			}
		};
		dragGridView.setAdapter(myAdapter);
		dragGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 never warns; for example, with five categories in the grid, tapping
				// position 2 shows the toast.
				if ((arg2 > 0) && (myAdapter.getCount() <= 5)) {
					NewToast.makeToast(getActivity(), "最少定制5个分类新闻", NewToast.SHOWTIME)
							.show();
				}
			}
		});
	}

	private void initUI() {
		View title_view = this.findViewById(R.id.title);
		ImageButton btn_back = (ImageButton) title_view
				.findViewById(R.id.back_btn);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView titleName = (TextView) title_view
				.findViewById(R.id.tv_title_name);
		titleName.setText("内容定制");
		back_btn_layout = (LinearLayout) findViewById(R.id.lly_back_btn);
		back_btn_layout.setOnClickListener(this);
		dragGridView = (NewsCategoryDragGridView) findViewById(R.id.newspapers_newscategory_dgv);
		ll_content = (LinearLayout) findViewById(R.id.newspapers_newscategory_ll_content);
		noCategoryTip = (TextView) findViewById(R.id.newspapers_newscategory_notip);
		// The grid is given the overlay frame and the tip text view for use while dragging.
		moveFrame = (FrameLayout) findViewById(R.id.newspapers_newscategory_fly_view);
		dragGridView.setMoveFrame(moveFrame);

		categoryTip = (TextView) findViewById(R.id.newspapers_newscategory_ctip_tv);
		dragGridView.setTitleTv(categoryTip);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Finds the row whose button is v by comparing identity, then hides child i and adds its
		// entity to the grid.
		case R.id.newspapers_newscategory_item_btn:
			for (int i = 0; i < listItems.size(); i++) {
				if (listItems.get(i).getBtn() == v) {
					NewsNewActivity.category_change = true;
					ll_content.getChildAt(i).setVisibility(View.GONE);
					myAdapter.add(listItems.get(i).getEntity());
				}
			}
			showNotip();
			break;
		case R.id.lly_back_btn:
			this.getActivity().finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The tip is shown only when the grid holds exactly 11 categories, and hidden for any other
	 * count or before the adapter exists.
	 */
	private void showNotip() {
		if ((myAdapter != null) && (myAdapter.getCount() == 11)) {
			noCategoryTip.setVisibility(View.VISIBLE);
		} else {
			noCategoryTip.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows every row whose entity cmsid matches; a null cmsid only refreshes the tip.
	 */
	public void showItem(String cmsid) {
		if (cmsid != null) {
			for (int i = 0; i < listItems.size(); i++) {
				if (cmsid.equals(listItems.get(i).getEntity().getCmsid())) {
					View view = ll_content.getChildAt(i);
					if (view != null) {
						ll_content.getChildAt(i).setVisibility(View.VISIBLE);
					}

				}
			}
		}
		showNotip();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
