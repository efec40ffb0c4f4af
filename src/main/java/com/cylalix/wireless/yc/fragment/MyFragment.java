/*
 * Shows the account page and keeps its controls in step with the global login flag
 * `WirelessYCApplication.isLogin`. `onCreateView` inflates the root view once and reuses it.
 * `onActivityCreated` then wires the rows to `onClick` and builds the `FinalHttp` client, which
 * `quit()` needs. `onClick` opens the user-management, neighborhood, collection or login screens,
 * and gates some of them on the login flag. A logout posts the saved session cookie to the server;
 * on a success code it clears the stored name and session id and resets the flag. `onResume`
 * redraws the name and the logout row from preferences and the flag each time the page comes back.
 */
package com.cylalix.wireless.yc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cylalix.wicity.core.afinal.FinalHttp;
import com.cylalix.wicity.core.afinal.http.AjaxCallBack;
import com.cylalix.wireless.yc.MainActivity;
import com.cylalix.wireless.yc.R;
import com.cylalix.wireless.yc.WirelessYCApplication;
import com.cylalix.wireless.yc.my.activity.LoginActivity;
import com.cylalix.wireless.yc.my.activity.MyCollectionActivity;
import com.cylalix.wireless.yc.my.activity.NeighborhoodActivity;
import com.cylalix.wireless.yc.my.activity.UserManagementActivity;
import com.cylalix.wireless.yc.utils.IPUtils;
import com.cylalix.wireless.yc.utils.LoadingDialog;
import com.cylalix.wireless.yc.utils.LogUtils;
import com.cylalix.wireless.yc.utils.PreferenceUtils;
import com.cylalix.wireless.yc.utils.StringUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class MyFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Cached across view re-creations so the page keeps its views and their state.
	 */
	private View root;
	private TextView mTitle;
	private LinearLayout mMyPoint, mUserManagement, mPeripheralManagement,
			mMyCollection, mLogin, mQuit;
	private TextView mName;
	private FinalHttp mFinalHttp;
	private LoadingDialog dialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate only on the first call; later calls hand back the same view.
		if (root == null) {
			root = inflater.inflate(R.layout.fragment_my, null);
		}

		// A View can have only one parent, so the cached root is detached from the old container
		// before it is returned; adding a view that still has a parent throws
		// `IllegalStateException`.
		ViewGroup parent = (ViewGroup) root.getParent();
		if (parent != null) {
			parent.removeView(root);
		}
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initFinal();
	}

	private void initView() {
		mTitle = (TextView) root.findViewById(R.id.tv_title_name);
		mTitle.setText(getResources().getString(R.string.my));
		mName = (TextView) root.findViewById(R.id.tv_name);
		mMyPoint = (LinearLayout) root.findViewById(R.id.lly_my_point);// 我的获得积分
		mUserManagement = (LinearLayout) root
				.findViewById(R.id.lly_user_management);// 用户管理
		mPeripheralManagement = (LinearLayout) root
				.findViewById(R.id.lly_peripheral_management);// 周边选点管理
		mMyCollection = (LinearLayout) root.findViewById(R.id.lly_my_collection);// 我的收藏
		mLogin = (LinearLayout) root.findViewById(R.id.lly_login);// 我要登录
		mQuit = (LinearLayout) root.findViewById(R.id.lly_quit);// 注销
		mMyPoint.setOnClickListener(this);
		mUserManagement.setOnClickListener(this);
		mPeripheralManagement.setOnClickListener(this);
		mMyCollection.setOnClickListener(this);
		mLogin.setOnClickListener(this);
		mQuit.setOnClickListener(this);
		
		// The back row does not finish anything itself; it broadcasts `MainActivity.ACTION_BACK`
		// from the host activity.
		LinearLayout closeBtn = (LinearLayout) root.findViewById(R.id.lly_back_btn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.setAction(MainActivity.ACTION_BACK);
				getActivity().sendBroadcast(mIntent);
			}
		});
	}
	
	/**
	 * 初始化
	 */
	private void initFinal() {
		// The timeout is 1000 * 30 ms = 30 seconds, and a retry count of 0 means a failed logout
		// post is not re-sent.
		mFinalHttp = new FinalHttp();
		mFinalHttp.configTimeout(1000 * 30);
		mFinalHttp.configCharset("utf-8");
		mFinalHttp.configRequestExecutionRetryCount(0);
	}

	/**
	 * 构建http请求实体
	 */
	private StringEntity buildHttpEntity() {
		// Builds the JSON `{"body":""}` as a UTF-8 string entity and logs it; the result is null
		// if the encoding is rejected.
		JSONObject params = new JSONObject();
		JSONObject paramsObject = new JSONObject();
		// 业务处理
		try {
			params.put("body", "");
		} catch (Exception e) {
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
	
	/**
	 * 注销
	 */
	private void quit() {
		// The session id saved under `JSESSIONID` is sent as a cookie, or an empty id if none was
		// saved; the post carries no parameters, and the callbacks drive the loading dialog and
		// state reset.
		String url = IPUtils.YANCHENG_URL + "/login/cancel.json";
		mFinalHttp.addHeader("Cookie", "JSESSIONID="
				+ PreferenceUtils.getInstance().getSettingStr("JSESSIONID", ""));
		mFinalHttp.post(url, null,
				"application/x-www-form-urlencoded;charset=utf-8",
				new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);
						dismissdialog();
						Toast.makeText(root.getContext(), "注销失败", Toast.LENGTH_SHORT)
						.show();
					}

					@Override
					public void onStart() {
						super.onStart();
						showDialog();
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						dismissdialog();
						// An empty response is ignored. Otherwise the server's message is toasted
						// whatever the code, and only code `000000` (compared ignoring case)
						// clears the login.
						if (!StringUtil.isEmpty(t.toString())) {
							LogUtils.d("whty", "t = " + t.toString());
							JSONObject obj = JSON.parseObject(t.toString());
							String state = obj.getString("code");// 状态码000000成功
							String message = obj.getString("message");// 数据
							Toast.makeText(root.getContext(), message,
									Toast.LENGTH_SHORT).show();
							if ("000000".equalsIgnoreCase(state)) {
								// Storing the placeholder text as the name lets `onResume`'s
								// logged-out branch show the same text later.
								PreferenceUtils.getInstance()
										.SetSettingString("name", "点击登录");
								mName.setText("点击登录");
								PreferenceUtils.getInstance().SetSettingString(
										"JSESSIONID", "");
								// Clearing the flag and hiding the row makes a second logout tap
								// take the "not logged in" branch in `onClick`.
								WirelessYCApplication.isLogin = false;
								mQuit.setVisibility(View.INVISIBLE);
							}
						}
					}
				});
	}
	
	/**
	 * 显示加载框
	 * 
	 * @param msg
	 */
	protected void showDialog(String msg) {
		// Nothing is shown once the activity is finishing. The dialog is created lazily once and
		// then reused, and only its message changes between calls.
		if (!getActivity().isFinishing()) {
			if (dialog == null) {
				dialog = new LoadingDialog(getActivity(), R.style.Loading);
			}
			dialog.setMessage(msg);
			// Avoids calling `show()` again on a dialog that is already visible.
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}
	}

	/**
	 * 显示加载框
	 */
	protected void showDialog() {
		// Uses the logging-out text, since `quit()` is the only caller here.
		showDialog("正在注销...");
	}

	/**
	 * 隐藏加载框
	 */
	protected void dismissdialog() {
		// A no-op if the dialog was never created, for example when the activity was finishing at
		// start.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	/**
	 * The base-class hook does nothing on this page.
	 */
	@Override
	public void loaddata(String params) {
	}

	@Override
	public void onClick(View v) {
		// `mMyPoint` has no case, so tapping it falls to the default "under construction" toast.
		switch (v.getId()) {
		case R.id.lly_user_management:
			Intent userIntent = new Intent(getActivity(),
					UserManagementActivity.class);
			getActivity().startActivity(userIntent);
			break;
		case R.id.lly_peripheral_management:
			Intent neighborhoodIntent = new Intent(getActivity(),
					NeighborhoodActivity.class);
			// Passes `jumplocation` 0 to the neighborhood screen.
			neighborhoodIntent.putExtra("jumplocation", 0);
			getActivity().startActivity(neighborhoodIntent);
			break;
		case R.id.lly_my_collection:
			// Collections need a login; otherwise the user gets a toast and is sent to
			// `LoginActivity`.
			if (WirelessYCApplication.isLogin) {
				Intent myCollectionIntent = new Intent(getActivity(),
						MyCollectionActivity.class);
				getActivity().startActivity(myCollectionIntent);
			} else {
				Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT)
						.show();
				Intent loginIntent = new Intent(getActivity(),
						LoginActivity.class);
				getActivity().startActivity(loginIntent);
			}
			break;
		case R.id.lly_login:
			// When already logged in, the login row only shows a toast.
			if (!WirelessYCApplication.isLogin) {
				Intent loginIntent = new Intent(getActivity(),
						LoginActivity.class);
				getActivity().startActivity(loginIntent);
			} else {
				Toast.makeText(getActivity(), "已登录", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.lly_quit:
			// A logout is posted only when logged in.
			if (!WirelessYCApplication.isLogin) {
				Toast.makeText(getActivity(), "您未登录", Toast.LENGTH_SHORT)
						.show();
			} else {
				quit();
			}
			break;
		default:
			Toast.makeText(getActivity(), "建设中……", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The name is updated only when both the request code and the result code are 0, taking
		// the new name from the `name` extra.
		if (requestCode == 0) {
			if (resultCode == 0) {
				// 修改个人信息后 返回此页面
				String resultName = data.getStringExtra("name");
				mName.setText(resultName);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// When logged in, the stored name is shown (empty if missing) and the logout row is
		// visible. Otherwise the default placeholder is shown and the row is hidden.
		if (WirelessYCApplication.isLogin) {
			mName.setText(PreferenceUtils.getInstance().getSettingStr("name",
					""));
			mQuit.setVisibility(View.VISIBLE);
		} else {
			mName.setText(PreferenceUtils.getInstance().getSettingStr("name",
					"点击登录"));
			mQuit.setVisibility(View.INVISIBLE);
		}
	}

}
