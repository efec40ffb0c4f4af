/*
 * Screen for changing the signed-in user's password. Each of the three fields caps input at ten
 * characters. On confirm, the old password is checked against the digest saved under "pwd" in
 * preferences, then the fields are checked for emptiness, then the two new entries must match;
 * only then is a JSON body posted to the changePass endpoint. A reply with code "000000" stores
 * the new digest under "pwd" and closes the screen. A loading dialog stays up from the request's
 * onStart until success or failure.
 */
package com.cylalix.wireless.yc.my.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cylalix.wicity.core.afinal.FinalHttp;
import com.cylalix.wicity.core.afinal.http.AjaxCallBack;
import com.cylalix.wireless.yc.BaseActivity;
import com.cylalix.wireless.yc.R;
import com.cylalix.wireless.yc.utils.IPUtils;
import com.cylalix.wireless.yc.utils.LoadingDialog;
import com.cylalix.wireless.yc.utils.LogUtils;
import com.cylalix.wireless.yc.utils.PreferenceUtils;
import com.cylalix.wireless.yc.utils.StringUtil;
import com.cylalix.wireless.yc.view.NewToast;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView mTtiel;
	
	private View lly_back_btn;
	
	private EditText mOldPwd;
	
	private EditText mNewPwd;
	
	private EditText mCofirmPwd;
	
	private Button mConfirmChanges;
	
	private FinalHttp mFinalHttp;
	
	private String mPwdNumber = "";
	
	private LoadingDialog dialog;
	
	/**
	 * temp, editStart and editEnd hold the old-password watcher's latest text and cursor. The sets
	 * ending in 1 and 2 do the same for the new and confirm fields.
	 */
	private CharSequence temp;
	
	private int editStart ;
	
	private int editEnd ;
	
	private CharSequence temp1;
	
	private int editStart1 ;
	
	private int editEnd1 ;
	
	private CharSequence temp2;
	
	private int editStart2 ;
	
	private int editEnd2 ;
	
	/**
	 * The watchers read charMaxPwdNum for the old-password field and charMaxNum2 for the new and
	 * confirm fields; both are 10.
	 */
	private final int charMaxNum = 10;
	
	private final int charMaxPwdNum = 10;
	
	private final int charMaxNum2 = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yc_change_password);
		// Read once when the screen is created. onClick compares the typed old password against
		// this cached value.
		mPwdNumber = PreferenceUtils.getInstance().getSettingStr("pwd", "");
		initFinal();
		initView();
	}
	
	private void initView() {
		mTtiel = (TextView) findViewById(R.id.tv_title_name);
		mTtiel.setText("修改密码");
		lly_back_btn = findViewById(R.id.lly_back_btn);
		lly_back_btn.setOnClickListener(this);
		mOldPwd = (EditText) findViewById(R.id.et_old_pwd);
		mOldPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// s is the live text, so by the time afterTextChanged runs, temp already includes
				// the edit.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = mOldPwd.getSelectionStart();
				editEnd = mOldPwd.getSelectionEnd();
				// Over the limit, the character just before the cursor is removed. Typing an
				// eleventh character at the end gives editStart 11, so delete(10, 11) drops it and
				// brings the length back to 10. The setText that follows fires this watcher again,
				// and it then sees length 10 and does nothing.
				if (temp.length() > charMaxPwdNum) {
					Toast.makeText(getApplicationContext(), "你输入的字数已经超过了限制！", Toast.LENGTH_LONG).show();
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					mOldPwd.setText(s);
					mOldPwd.setSelection(tempSelection);
				}
			}
		});
		mNewPwd = (EditText) findViewById(R.id.et_new_pwd);
		mNewPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp1 = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart1 = mNewPwd.getSelectionStart();
				editEnd1 = mNewPwd.getSelectionEnd();
				// Same trimming as the old-password field, against charMaxNum2.
				if (temp1.length() > charMaxNum2) {
					Toast.makeText(getApplicationContext(), "你输入的字数已经超过了限制！", Toast.LENGTH_LONG).show();
					s.delete(editStart1 - 1, editEnd1);
					int tempSelection = editStart1;
					mNewPwd.setText(s);
					mNewPwd.setSelection(tempSelection);
				}
			}
		});
		mCofirmPwd = (EditText) findViewById(R.id.et_confime_pwd);
		mCofirmPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp2 = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart2 = mCofirmPwd.getSelectionStart();
				editEnd2 = mCofirmPwd.getSelectionEnd();
				if (temp2.length() > charMaxNum2) {
					Toast.makeText(getApplicationContext(), "你输入的字数已经超过了限制！", Toast.LENGTH_LONG).show();
					s.delete(editStart2 - 1, editEnd2);
					int tempSelection = editStart2;
					mCofirmPwd.setText(s);
					mCofirmPwd.setSelection(tempSelection);
				}
			}
		});
		mConfirmChanges = (Button) findViewById(R.id.btn_confirm_changes);
		mConfirmChanges.setOnClickListener(this);
	}
	
	/**
	 * Sets a UTF-8 charset and zero retries, so a failed password change is never resent
	 * automatically.
	 */
	private void initFinal() {
		mFinalHttp = new FinalHttp();
		mFinalHttp.configTimeout(30000);
		mFinalHttp.configCharset("utf-8");
		mFinalHttp.configRequestExecutionRetryCount(0);
	}
	
	/**
	 * Builds {"body": {phone, passwordNew, password}}. Both passwords go through StringUtil.md5,
	 * and the phone comes from the "accout" preference. If the entity cannot be created, it stays
	 * null.
	 */
	private StringEntity getEntity() {
		JSONObject params = new JSONObject();
		JSONObject body = new JSONObject();
		try {
			body.put("phone", PreferenceUtils.getInstance().getSettingStr("accout", ""));
			body.put("passwordNew", StringUtil.md5(mNewPwd.getText().toString()));
			body.put("password", StringUtil.md5(mOldPwd.getText().toString()));
			params.put("body", body);
		} catch (Exception e) {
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
	
	private void changPwd() {
		// Posts to the changePass path under IPUtils.YANCHENG_URL. The callback's onStart shows
		// the loading dialog, and both success and failure dismiss it.
		mFinalHttp.post(IPUtils.YANCHENG_URL + "/user/changePass.json", getEntity(),"application/x-www-form-urlencoded;charset=utf-8", new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				dismissdialog();
				Toast.makeText(ChangePasswordActivity.this, "密码修改失败", Toast.LENGTH_SHORT).show();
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
				Log.e("result", t.toString());
				// An empty reply only closes the dialog and shows the user no message.
				if (!StringUtil.isEmpty(t.toString())) {
					LogUtils.d("whty", "t = " + t.toString());
					JSONObject obj = JSON.parseObject(t.toString());
					String state = obj.getString("code");
					String message = obj.getString("message");
					// The server's message is shown whatever the code. Only "000000", compared
					// ignoring case, counts as success.
					Toast.makeText(ChangePasswordActivity.this, message, Toast.LENGTH_SHORT).show();
					if("000000".equalsIgnoreCase(state)) {
						// Updates the stored digest, so on a later visit the new password is
						// accepted as the old one.
						PreferenceUtils.getInstance().SetSettingString("pwd", StringUtil.md5(mNewPwd.getText().toString()));
						finish();
					}
				} 
			}
		});
	}
	
	
	protected void showDialog(String msg) {
		// Does nothing while the activity is finishing. A single dialog is created lazily and
		// reused, with its message replaced on each call.
		if (!isFinishing()) {
			if (dialog == null)
				dialog = new LoadingDialog(this,R.style.Loading);
			dialog.setMessage(msg);
			if (!dialog.isShowing())
				dialog.show();
		}
	}

	protected void showDialog() {
		showDialog("正在更改密码...");
	}

	protected void dismissdialog() {
		if (dialog != null)
			dialog.dismiss();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lly_back_btn:
			finish();
			break;
		case R.id.btn_confirm_changes:
			// Checks run in this order: old-password digest match, then no field empty, then new
			// and confirm equal. The request is sent only if all three pass.
			if(!mPwdNumber.equalsIgnoreCase(StringUtil.md5(mOldPwd.getText().toString()))){
				NewToast.makeToast(this, "密码不正确", Toast.LENGTH_SHORT).show();
			}else {
				if (StringUtil.isEmpty(mOldPwd.getText().toString()) || StringUtil.isEmpty(mNewPwd.getText().toString())|| StringUtil.isEmpty(mCofirmPwd.getText().toString())) {
					NewToast.makeToast(this, "密码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					if (!mNewPwd.getText().toString().equals(mCofirmPwd.getText().toString())) {
						NewToast.makeToast(this, "两次新密码不一样！", Toast.LENGTH_SHORT).show();
					} else {
						changPwd();
					}
				}
			}
			break;
		default:
			break;
		}
	}
}
