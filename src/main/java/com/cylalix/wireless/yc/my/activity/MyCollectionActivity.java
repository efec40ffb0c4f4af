/*
 * Shows the user's saved services as a grid and lets a tap open the matching service or a long
 * press remove it from the saved set. On create it posts the stored account phone to a collection
 * endpoint. The returned list of service id strings is kept in myCollectionList and mapped
 * one-to-one into icon and title entries for the grid adapter. A long press records the grid
 * position, and after confirmation the id is posted as "type" to a delete endpoint. When the
 * reply's code is "000000", the entry at that recorded position is dropped from both lists. Both
 * requests share one loading dialog, shown on start and dismissed on every outcome.
 */
package com.cylalix.wireless.yc.my.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cylalix.wicity.core.DataUtils;
import com.cylalix.wireless.yc.BaseActivity;
import com.cylalix.wireless.yc.BrowserWapActivity;
import com.cylalix.wireless.yc.R;
import com.cylalix.wireless.yc.WirelessYCApplication;
import com.cylalix.wireless.yc.hall.activity.HydropowerInquiryActivity;
import com.cylalix.wireless.yc.hall.adapter.HallAdapter;
import com.cylalix.wireless.yc.hall.bean.HallBean;
import com.cylalix.wireless.yc.home.manager.DeleteCollectionWebManager;
import com.cylalix.wireless.yc.home.manager.MyCollectionWebManager;
import com.cylalix.wireless.yc.manager.AbstractWebLoadManager.OnWebLoadListener;
import com.cylalix.wireless.yc.utils.IPUtils;
import com.cylalix.wireless.yc.utils.LoadingDialog;
import com.cylalix.wireless.yc.utils.LogUtils;
import com.cylalix.wireless.yc.utils.PreferenceUtils;
import com.cylalix.wireless.yc.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives long clicks from its own grid, so the item-removal flow starts in onItemLongClick
 * rather than in an anonymous listener.
 */
public class MyCollectionActivity extends BaseActivity implements
		OnItemLongClickListener {
	/**
	 * Raw service ids from the server, in grid order; index i here always describes the same cell
	 * as mHallBean index i.
	 */
	private List<String> myCollectionList = new ArrayList<String>();
	/**
	 * Display entries built from myCollectionList by setCollectionSort; the adapter holds this
	 * same list, so removing from it and notifying the adapter updates the grid.
	 */
	private List<HallBean> mHallBean = new ArrayList<HallBean>();
	@ViewInject(R.id.tv_title_name)
	private TextView mTitle;
	@ViewInject(R.id.lly_back_btn)
	private LinearLayout mBack;
	private GridView gview;
	/**
	 * Created anew on each successful load in setData; it is only non-null once the grid has been
	 * filled, which is the only time a long press can occur.
	 */
	private HallAdapter mHallAdapter;
	/**
	 * Created lazily by showDialog and reused for both requests.
	 */
	private LoadingDialog dialog;
	/**
	 * Grid position of the item being removed; -1 means no long press has happened yet, and the
	 * delete handler skips removal in that case.
	 */
	private int currentPositon=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_hall);
		// The injected fields mTitle and mBack are null until this runs, so it must precede
		// initUI.
		ViewUtils.inject(this);
		initUI();
		// Started after the grid and its listeners exist, because the load callback calls setData,
		// which sets the adapter on gview.
		getMyCollection();
	}

	private void initUI() {
		mTitle.setText("我的收藏");
		gview = (GridView) findViewById(R.id.gview);
		gview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onclickCollectionSort(position);
			}
		});
		gview.setOnItemLongClickListener(this);
	}

	@OnClick({ R.id.lly_back_btn })
	public void backOnClick(View v) {
		finish();
	}

	/**
	 * Builds the request body before starting, and the manager reports progress and results
	 * through onMyCollectionLoadListener.
	 */
	private void getMyCollection() {
		MyCollectionWebManager mCollect=new MyCollectionWebManager(getActivity(), IPUtils.YANCHENG_URL + "/func/findCollection.json");
		mCollect.setManagerListener(onMyCollectionLoadListener);
		mCollect.startManager(myCollectionHttpEntity());
	}
	
	/**
	 * Takes the id of one saved service; the result arrives in onMyCancelCollectionLoadListener,
	 * which relies on currentPositon still holding the pressed position.
	 */
	private void cancelMyCollection(String type){
		DeleteCollectionWebManager mCancelCollect=new DeleteCollectionWebManager(getActivity(), IPUtils.YANCHENG_URL + "/func/deleteCollection.json");
		mCancelCollect.setManagerListener(onMyCancelCollectionLoadListener);
		mCancelCollect.startManager(myCancelCollectionHttpEntity(type));
	}

	private OnWebLoadListener<List<String>> onMyCollectionLoadListener = new OnWebLoadListener<List<String>>() {
		@Override
		public void OnStart() {
			showDialog();
		}

		@Override
		public void OnCancel() {
			dismissdialog();
		}

		@Override
		public void OnError(String error) {
			dismissdialog();
		}

		// A null result leaves the grid and both lists unchanged. For a result of ["2003","2021"],
		// two entries titled 公积金查询 and 水费查询 are built, and index 1 maps to "2021" in both lists.
		@Override
		public void OnPaserComplete(List<String> t) {
			dismissdialog();
			if (t != null) {
				myCollectionList.clear();
				// The field now refers to the received list itself, so later removals in the
				// delete handler modify that list.
				myCollectionList = t;
				mHallBean.clear();
				for (int i = 0; i < t.size(); i++) {
					mHallBean.add(setCollectionSort(t.get(i)));
				}
				// Runs after both lists are rebuilt so the new adapter sees the complete entries.
				setData();
			}
		}
	};

	private OnWebLoadListener<String> onMyCancelCollectionLoadListener = new OnWebLoadListener<String>() {
		@Override
		public void OnStart() {
			showDialog();
		}

		@Override
		public void OnCancel() {
			dismissdialog();
		}

		@Override
		public void OnError(String error) {
			dismissdialog();
		}

		// The server message is shown whatever the code is. Only a null reply gets the local
		// failure text instead.
		@Override
		public void OnPaserComplete(String t) {
			dismissdialog();
			LogUtils.d("whty", "cnacel collection t = "+t);
			if (t != null) {
				JSONObject jsonObject = DataUtils.stringToJsonObject(t);
				String message = jsonObject.optString("message");
				Toast.makeText(MyCollectionActivity.this,message,Toast.LENGTH_SHORT).show();
				if(jsonObject.optString("code")!=null){
					// Only this code counts as success; any other code leaves the grid as it is.
					if("000000".equals(jsonObject.optString("code"))){
						// Removes the same index from both parallel lists so taps keep resolving
						// to the right id. For example, long-pressing position 1 of
						// ["2003","2021"] leaves ["2003"] and one grid cell.
						if(currentPositon>-1&&mHallBean!=null&&mHallBean.size()>0){
							myCollectionList.remove(currentPositon);
							mHallBean.remove(currentPositon);
							mHallAdapter.notifyDataSetChanged();
						}
					}
				}
			} else {
				Toast.makeText(MyCollectionActivity.this, "取消收藏失败!",Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Produces {"body":{"phone":<account>}} as a UTF-8 entity. The phone comes from the "accout"
	 * preference, which becomes "" when unset.
	 */
	private StringEntity myCollectionHttpEntity() {
		JSONObject params = new JSONObject();
		JSONObject body = new JSONObject();
		try {
			String phone = PreferenceUtils.getInstance().getSettingStr(
					"accout", "");
			body.put("phone", phone);
			params.put("body", body);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Stays null only if the UTF-8 encoding is rejected, and that null is passed straight to
		// startManager.
		StringEntity httpEntity = null;
		try {
			httpEntity = new StringEntity(params.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return httpEntity;
	}

	/**
	 * Same layout as myCollectionHttpEntity plus the service id, giving
	 * {"body":{"phone":<account>,"type":<id>}}.
	 */
	private StringEntity myCancelCollectionHttpEntity(String type) {
		JSONObject params = new JSONObject();
		JSONObject body = new JSONObject();
		try {
			String phone = PreferenceUtils.getInstance().getSettingStr(
					"accout", "");
			body.put("phone", phone);
			body.put("type", type);
			params.put("body", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringEntity httpEntity = null;
		try {
			httpEntity = new StringEntity(params.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return httpEntity;
	}

	/**
	 * Replaces any earlier adapter, so each load rebinds the grid to mHallBean.
	 */
	private void setData() {
		mHallAdapter = new HallAdapter(getActivity(), mHallBean);
		gview.setAdapter(mHallAdapter);
	}
	
	/**
	 * Shows a confirmation dialog; the negative button only closes it. The id is final because the
	 * positive-button listener captures it.
	 */
	private void cancelCollection(final String type) {
		AlertDialog.Builder builder = new Builder(this);
		builder.setMessage("确定要取消该收藏吗？");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LogUtils.d("whty", "type = "+type);
						// A null or empty id sends no request, so the dialog just closes.
						if (type != null && !StringUtil.isEmpty(type)) {
							cancelMyCollection(type);
						}
					}
				});
		Dialog dialog = builder.create();
		// Sets the window type to TYPE_SYSTEM_ALERT before showing the dialog.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	/**
	 * Maps a service id to its icon and title by case-insensitive string match, e.g. "2004" gives
	 * ic_4 and 水电费查询. An id outside "2001" to "2022" returns a bean with neither icon nor title
	 * set.
	 */
	private HallBean setCollectionSort(String id) {
		HallBean mHallBean = new HallBean();
		if ("2001".equalsIgnoreCase(id)) {
			mHallBean.setIcon(R.drawable.ic_1);
			mHallBean.setTitle("社保查询");
		} else if ("2002".equalsIgnoreCase(id)) {
			mHallBean.setIcon(R.drawable.ic_2);
			mHallBean.setTitle("医保查询");
		} else if ("2003".equalsIgnoreCase(id)) {
			mHallBean.setIcon(R.drawable.ic_3);
			mHallBean.setTitle("公积金查询");
		} else if ("2004".equalsIgnoreCase(id)) {
			mHallBean.setIcon(R.drawable.ic_4);
			mHallBean.setTitle("水电费查询");
		} else if ("2005".equalsIgnoreCase(id)) {
			mHallBean.setIcon(R.drawable.ic_5);
			mHallBean.setTitle("交通违规");
		} else if ("2006".equalsIgnoreCase(id)) {
			mHallBean.setIcon(R.drawable.ic_6);
			mHallBean.setTitle("路况查询");
		} else if ("2007".equalsIgnoreCase(id)) {
			mHallBean.setIcon(R.drawable.ic_7);
			mHallBean.setTitle("公共交通");
		} else if ("2008".equalsIgnoreCase(id)) {
			mHallBean.setIcon(R.drawable.ic_8);
			mHallBean.setTitle("盐城招聘");
		} else if ("2009".equalsIgnoreCase(id)) {
			mHallBean.setIcon(R.drawable.ic_10);
			mHallBean.setTitle("掌上食药");
		} else if ("2010".equalsIgnoreCase(id)) {
			mHallBean.setIcon(R.drawable.ic_11);
			mHallBean.setTitle("预约挂号");
		} else if ("2011".equalsIgnoreCase(id)) {
			mHallBean.setIcon(R.drawable.ic_12);
			mHallBean.setTitle("办事易");
		} else if ("2012".equalsIgnoreCase(id)) {
			mHallBean.setIcon(R.drawable.ic_13);
			mHallBean.setTitle("长途车查询");
		} else if ("2013".equalsIgnoreCase(id)) {
			mHallBean.setIcon(R.drawable.ic_14);
			mHallBean.setTitle("掌上公交");
		} else if ("2014".equalsIgnoreCase(id)) {
			mHallBean.setIcon(R.drawable.ic_15);
			mHallBean.setTitle("流量查询");
		} else if ("2015".equalsIgnoreCase(id)) {
			mHallBean.setIcon(R.drawable.ic_16);
			mHallBean.setTitle("账单查询");
		} else if ("2016".equalsIgnoreCase(id)) {
			mHallBean.setIcon(R.drawable.ic_17);
			mHallBean.setTitle("航班查询");
		} else if ("2017".equalsIgnoreCase(id)) {
			mHallBean.setIcon(R.drawable.ic_18);
			mHallBean.setTitle("火车时刻查询");
		} else if ("2018".equalsIgnoreCase(id)) {
			mHallBean.setIcon(R.drawable.ic_19);
			mHallBean.setTitle("移动充值");
		} else if ("2019".equalsIgnoreCase(id)) {
			mHallBean.setIcon(R.drawable.ic_9);
			mHallBean.setTitle("盐城物价");
		} else if ("2020".equalsIgnoreCase(id)) {
			mHallBean.setIcon(R.drawable.ic_20);
			mHallBean.setTitle("公共自行车");
		}else if ("2021".equalsIgnoreCase(id)) {
			mHallBean.setIcon(R.drawable.ic_21);
			mHallBean.setTitle("水费查询");
		}else if ("2022".equalsIgnoreCase(id)) {
			mHallBean.setIcon(R.drawable.ic_22);
			mHallBean.setTitle("电费查询");
		}
		return mHallBean;
	}

	/**
	 * Only ids "2001", "2002", "2004", "2005", "2021" and "2022" do anything on tap; every other
	 * saved id is ignored. All of them except "2004" need WirelessYCApplication.isLogin. When it
	 * is false they show a toast and open LoginActivity.
	 */
	private void onclickCollectionSort(int i) {
		String id = myCollectionList.get(i);
		if ("2001".equalsIgnoreCase(id)) {
			// The web page gets the "accout" preference passed through StringUtil.encryption as
			// its phone parameter, and the title shown in the browser screen.
			if (WirelessYCApplication.isLogin) {
				goToBrowserWap(
						"http://203.0.113.10:8083/wxycinsura/insuracity/topensionIndex.do?phone="
								+ StringUtil.encryption(PreferenceUtils
										.getInstance().getSettingStr(
												"accout", "")), "社保查询");
			} else {
				Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(intent);
			}

		} else if ("2002".equalsIgnoreCase(id)) {
			if (WirelessYCApplication.isLogin) {
				goToBrowserWap(
						"http://203.0.113.10:8083/wxycinsura/insuracity/tomedicareIndex.do?phone="
								+ StringUtil.encryption(PreferenceUtils
										.getInstance().getSettingStr(
												"accout", "")), "医保查询");

			} else {
				Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(intent);
			}
		} else if ("2004".equalsIgnoreCase(id)) {
			// Opens the native inquiry screen with no login check, passing the title "水电气查询".
			Intent intent = new Intent(getActivity(),
					HydropowerInquiryActivity.class);
			intent.putExtra("title", "水电气查询");
			getActivity().startActivity(intent);
		} else if ("2005".equalsIgnoreCase(id)) {
			if (WirelessYCApplication.isLogin) {
				goToBrowserWap(
						"http://203.0.113.10:8083/wxyc/trafficViolate/toqueryIndex.do?phone="
								+ StringUtil.encryption(PreferenceUtils
										.getInstance().getSettingStr(
												"accout", "")), "交通违规");
			} else {
				Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
				Intent loginIntent = new Intent(getActivity(),
						LoginActivity.class);
				getActivity().startActivity(loginIntent);
			}
		}  else if ("2021".equalsIgnoreCase(id)) {
			if (WirelessYCApplication.isLogin) {
				goToBrowserWap(
						"http://203.0.113.10:8083/wxyc/waterfee/toqueryIndex.do?phone="
								+ StringUtil.encryption(PreferenceUtils
										.getInstance().getSettingStr(
												"accout", "")), "水费查询");
				LogUtils.d("whty",
						"accout = "
								+ PreferenceUtils.getInstance().getSettingStr(
										"accout", ""));

			} else {
				Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
				Intent loginIntent = new Intent(getActivity(),
						LoginActivity.class);
				getActivity().startActivity(loginIntent);
			}
		}else if ("2022".equalsIgnoreCase(id)) {
			if (WirelessYCApplication.isLogin) {
				goToBrowserWap(
						"http://203.0.113.10:8083/wxyc/eletricity/index.do?phone="
								+ StringUtil.encryption(PreferenceUtils
										.getInstance().getSettingStr(
												"accout", "")), "电费查询");
				LogUtils.d("whty",
						"accout = "
								+ PreferenceUtils.getInstance().getSettingStr(
										"accout", ""));

			} else {
				Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
				Intent loginIntent = new Intent(getActivity(),
						LoginActivity.class);
				getActivity().startActivity(loginIntent);
			}
		}
	}

	/**
	 * Opens BrowserWapActivity with the page address in the "StartWidgetUUID" extra and the
	 * heading in "TITLE".
	 */
	public void goToBrowserWap(String url, String title) {
		Intent intent = new Intent();
		// The activity is started through getActivity() and not directly from this screen, so a
		// new-task flag is added to the intent.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(getActivity(), BrowserWapActivity.class);
		intent.putExtra("StartWidgetUUID", url);
		intent.putExtra("TITLE", title);
		getActivity().startActivity(intent);
	}

	/**
	 * Does nothing once the activity is finishing. If the dialog is already visible, only its
	 * message changes, so overlapping requests share one dialog.
	 */
	protected void showDialog(String msg) {
		if (!isFinishing()) {
			if (dialog == null) {
				dialog = new LoadingDialog(this, R.style.Loading);
			}
			dialog.setMessage(msg);
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}
	}

	protected void showDialog() {
		showDialog("正在加载...");
	}

	/**
	 * Safe to call before any dialog was created, since a null dialog is skipped; with shared use,
	 * the first request to end hides the dialog.
	 */
	protected void dismissdialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Stores the position before the dialog opens because the delete callback runs later and
	 * removes by that index.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		currentPositon=position;
		LogUtils.d("whty", "currentPositon = "+currentPositon);
		LogUtils.d("whty", "myCollectionList.get(position) = "+myCollectionList.get(position));
		cancelCollection(myCollectionList.get(position));
		// Returning true consumes the long press so the normal item click does not also fire.
		return true;
	}

}
