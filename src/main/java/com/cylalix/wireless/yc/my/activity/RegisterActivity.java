/*
 * Registers a new account by phone number and SMS code. The user asks for an SMS code, then
 * submits phone and code, and a successful answer closes the screen. Every request goes through
 * the one FinalHttp client and sends the JSESSIONID kept in preferences as a cookie. Every answer
 * with code "000000" reads the client's cookie store and saves the last cookie's value back as
 * JSESSIONID, so consecutive requests carry the same session. Views are bound by the xUtils
 * annotations only after setContentView in onCreate. Two text watchers cap the phone field at 11
 * characters and the code field at 10.
 */
package com.cylalix.wireless.yc.my.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cylalix.wicity.core.afinal.FinalHttp;
import com.cylalix.wicity.core.afinal.http.AjaxCallBack;
import com.cylalix.wireless.yc.BaseActivity;
import com.cylalix.wireless.yc.R;
import com.cylalix.wireless.yc.utils.IPUtils;
import com.cylalix.wireless.yc.utils.LoadingDialog;
import com.cylalix.wireless.yc.utils.LogUtils;
import com.cylalix.wireless.yc.utils.PreferenceUtils;
import com.cylalix.wireless.yc.utils.SecurityCode;
import com.cylalix.wireless.yc.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class RegisterActivity extends BaseActivity {

	@ViewInject(R.id.lly_back_btn)
	private LinearLayout mBack;// 返回按钮
	
	@ViewInject(R.id.tv_title_name)
	private TextView mTitle;
	
	@ViewInject(R.id.et_register_p_n)
	private EditText mPhone;// 手机号

	/**
	 * Text of the last image code from the server, drawn into mIvCode; empty until one arrives.
	 */
	private String verifyCode = "";

	@ViewInject(R.id.iv_code)
	private ImageView mIvCode;

	@ViewInject(R.id.et_code)
	private EditText mEtCode;

	@ViewInject(R.id.et_image_code)
	private EditText mEtImageCode;

	@ViewInject(R.id.et_input_pwd)
	private EditText mPwd;
	
	@ViewInject(R.id.et_name)
	private EditText mName;

	@ViewInject(R.id.tv_code)
	private TextView mTvCode;

	@ViewInject(R.id.btn_register)
	private Button mRegister;

	private FinalHttp mFinalHttp;

	private LoadingDialog dialog;

	/**
	 * Last session value read from the cookie store after a successful request; an empty store
	 * leaves it unchanged, null at first.
	 */
	private String JSESSIONID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.yc_register);
		ViewUtils.inject(this);
		initFinal();
		iniUI();
	}

	private void iniUI() {
		mTitle.setText("注册");
		
		// onTextChanged stores the new text in temp before afterTextChanged checks its length for
		// the same edit.
		mPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				editStart = mPhone.getSelectionStart();
				editEnd = mPhone.getSelectionEnd();
				if (temp.length() > charMaxNum) {
					Toast.makeText(getApplicationContext(), "你输入的字数已经超过了限制！", Toast.LENGTH_LONG).show();
					// Removes the character before the cursor through the end of any selection.
					// For example, typing a 12th digit at the end gives editStart 12, so
					// delete(11, 12) drops just that digit.
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					mPhone.setText(s);
					// The delete above ran this watcher again, which left the cursor after the
					// deletion in editStart, so the cursor is put back within the shortened text.
					mPhone.setSelection(tempSelection);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}
		});

		// Same scheme as the phone watcher, with the limit charMaxPwdNum: an 11th character typed
		// at the end is removed again.
		mEtCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				editStart1 = mEtCode.getSelectionStart();
				editEnd1 = mEtCode.getSelectionEnd();
				if (temp1.length() > charMaxPwdNum) {
					Toast.makeText(getApplicationContext(), "你输入的字数已经超过了限制！", Toast.LENGTH_LONG).show();
					s.delete(editStart1 - 1, editEnd1);
					int tempSelection = editStart1;
					mEtCode.setText(s);
					mEtCode.setSelection(tempSelection);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp1 = s;
			}
		});
		
	}

	private void initFinal() {
		mFinalHttp = new FinalHttp();
		// 30 s timeout, UTF-8 text and zero retries, so a failed post is reported once and not
		// resent.
		mFinalHttp.configTimeout(30 * 1000);
		mFinalHttp.configCharset("utf-8");
		mFinalHttp.configRequestExecutionRetryCount(0);
	}

	@OnClick(R.id.lly_back_btn)
	public void backOnClick(View v) {
		finish();
	}

	/**
	 * Checks run in order (not empty, digits only, exactly 11 characters), and the first one that
	 * fails shows its own toast instead of sending.
	 */
	@OnClick(R.id.tv_code)
	public void getCodeOnClick(View v) {
		if (!StringUtil.isEmpty(mPhone.getText().toString())) {
			if (StringUtil.isNumeric(mPhone.getText().toString())) {
				if (11 == mPhone.getText().toString().length()) {
					getCode();
				} else {
					Toast.makeText(this, "账号长度不正确", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "账号只能是数字", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "账号不能为空!", Toast.LENGTH_SHORT).show();
		}
	}

	@OnClick(R.id.iv_code)
	public void getImageCodeOnClick(View v) {
		getImageCode();
	}

	/**
	 * Only the phone and SMS code are sent; password, name and image code go as empty strings.
	 */
	@OnClick(R.id.btn_register)
	public void fastRegisterOnClick(View v) {
		if (StringUtil.isEmpty(mPhone.getText().toString()) || StringUtil.isEmpty(mEtCode.getText().toString())) {
			Toast.makeText(this, "账号，密码不能为空!", Toast.LENGTH_SHORT).show();
		} else {
			if(StringUtil.isNumeric(mPhone.getText().toString())){
				 if(11 == mPhone.getText().toString().length()){
					register(mPhone.getText().toString(), "", "", mEtCode.getText().toString(), "");
				 }else{
					 Toast.makeText(this, "账号长度不正确", Toast.LENGTH_SHORT).show();
				 }
			}else{
				Toast.makeText(this, "账号只能是数字", Toast.LENGTH_SHORT).show();
			}
			
		}
	}

	/**
	 * Produces {"body":{"phone","password","name","verifyCode","smsCode"}}; note that code fills
	 * smsCode and imagecode fills verifyCode. UTF-8 is a charset every Java platform must support,
	 * so the null return does not arise in practice.
	 */
	private StringEntity buildHttpEntity(String accout, String pwd, String name,String code,  String imagecode) {
		JSONObject params = new JSONObject();
		JSONObject body = new JSONObject();
		
		try {
			body.put("phone", accout);
			body.put("password", pwd);
			body.put("name", name);
			body.put("verifyCode", imagecode);
			body.put("smsCode", code);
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

	/**
	 * Produces {"body":{"phone":accout,"flag":"01"}} for the SMS code request.
	 */
	private StringEntity buildCodeHttpEntity(String accout) {
		JSONObject params = new JSONObject();
		JSONObject body = new JSONObject();
		try {
			body.put("phone", accout);
			body.put("flag", "01");
			params.put("body", body);
		} catch (Exception e) {
			e.printStackTrace();
		}

		StringEntity httpEntity = null;

		try {
			LogUtils.d("whty", "params = "+params.toString());
			httpEntity = new StringEntity(params.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return httpEntity;
	}

	private void register(String accout, String pwd, String name, String code, String imagecode) {
		String url = IPUtils.YANCHENG_URL + "/user/regedit.json";
		// Sending the stored session id lets this request share the session of the earlier code
		// request.
		mFinalHttp.addHeader("Cookie", "JSESSIONID=" + PreferenceUtils.getInstance().getSettingStr("JSESSIONID", ""));
		mFinalHttp.post(url, buildHttpEntity(accout, pwd, name, code, imagecode), "application/x-www-form-urlencoded;charset=utf-8",
				new AjaxCallBack<Object>() {

					// Closes the loading dialog opened in onStart before telling the user the
					// request failed.
					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);
						dismissdialog();
						Toast.makeText(RegisterActivity.this, "登陆失败", Toast.LENGTH_SHORT).show();
					}

					public void onStart() {
						super.onStart();
						showDialog();
					}

					// The dialog is closed first, so it goes away whatever the answer holds.
					public void onSuccess(Object t) {
						super.onSuccess(t);
						dismissdialog();
						if (!StringUtil.isEmpty(t.toString())) {
							LogUtils.d("whty", "t = " + t.toString());
							JSONObject obj = JSON.parseObject(t.toString());
							String state = obj.getString("code");
							String message =  obj.getString("message");
							// The server's message is shown for every parsed answer, success or
							// not.
							Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT).show();
							
							if ("000000".equalsIgnoreCase(state)) {
								
								DefaultHttpClient client = (DefaultHttpClient) mFinalHttp.getHttpClient();
								List<Cookie> list = client.getCookieStore().getCookies();
								if (!list.isEmpty()) {
									// With several cookies, only the last one's value is kept.
									for (Cookie oc : list) {
										JSESSIONID = oc.getValue();
									}
								}
								
								PreferenceUtils.getInstance().SetSettingString("JSESSIONID", JSESSIONID);
								
								// Only a success closes the screen; any other code leaves the form
								// filled in so the user can try again.
								finish();

							}

						}

					}

				});
	}

	/**
	 * Posts with no body. On success it saves the session, reads result.verifyCode and has
	 * SecurityCode draw it into mIvCode; failures and other codes leave the old picture.
	 */
	private void getImageCode() {
		String url = IPUtils.YANCHENG_URL + "/login/getVerifyCode.json";
		mFinalHttp.addHeader("Cookie", "JSESSIONID=" + PreferenceUtils.getInstance().getSettingStr("JSESSIONID", ""));
		mFinalHttp.post(url, null, "application/x-www-form-urlencoded;charset=utf-8", new AjaxCallBack<Object>() {

			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);

			}

			public void onStart() {
				super.onStart();

			}

			public void onSuccess(Object t) {
				super.onSuccess(t);
				if (!StringUtil.isEmpty(t.toString())) {
					LogUtils.d("whty", "t = " + t.toString());
					JSONObject obj = JSON.parseObject(t.toString());
					String state = obj.getString("code");
					if ("000000".equalsIgnoreCase(state)) {
						DefaultHttpClient client = (DefaultHttpClient) mFinalHttp.getHttpClient();
						List<Cookie> list = client.getCookieStore().getCookies();
						if (!list.isEmpty()) {
							for (Cookie oc : list) {
								JSESSIONID = oc.getValue();
							}
						}
						PreferenceUtils.getInstance().SetSettingString("JSESSIONID", JSESSIONID);
						// A success answer must carry a result object here, or getString is called
						// on null.
						verifyCode = obj.getJSONObject("result").getString("verifyCode");
						LogUtils.d("whty", "verifyCode = " + verifyCode);
						if (!StringUtil.isEmpty(verifyCode)) {
							Bitmap bm = SecurityCode.getInstance().createBitmap(verifyCode);
							if (bm != null) {
								mIvCode.setImageBitmap(bm);
							}
						}
					}

				}

			}

		});
	}

	/**
	 * Sends the phone number from mPhone; a failure or any code other than "000000" shows the
	 * send-failed toast, and an empty body shows nothing.
	 */
	private void getCode() {
		String url = IPUtils.YANCHENG_URL + "/user/getSmsCode.json";
		mFinalHttp.addHeader("Cookie", "JSESSIONID=" + PreferenceUtils.getInstance().getSettingStr("JSESSIONID", ""));
		mFinalHttp.post(url, buildCodeHttpEntity(mPhone.getText().toString()), "application/x-www-form-urlencoded;charset=utf-8",
				new AjaxCallBack<Object>() {

					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);
						Toast.makeText(RegisterActivity.this, "短信验证码发送失败！", Toast.LENGTH_SHORT).show();
					}

					public void onStart() {
						super.onStart();

					}

					public void onSuccess(Object t) {
						super.onSuccess(t);
						if (!StringUtil.isEmpty(t.toString())) {
							LogUtils.d("whty", "t = " + t.toString());
							JSONObject obj = JSON.parseObject(t.toString());
							String state = obj.getString("code");
							if ("000000".equalsIgnoreCase(state)) {

								DefaultHttpClient client = (DefaultHttpClient) mFinalHttp.getHttpClient();
								List<Cookie> list = client.getCookieStore().getCookies();
								if (!list.isEmpty()) {
									for (Cookie oc : list) {
										JSESSIONID = oc.getValue();
									}
									
								}
								
								PreferenceUtils.getInstance().SetSettingString("JSESSIONID", JSESSIONID);
								
								Toast.makeText(RegisterActivity.this, "短信验证码已下发，请注意查收！", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(RegisterActivity.this, "短信验证码发送失败！", Toast.LENGTH_SHORT).show();
							}

						}

					}

				});
	}

	private int editStart;
	private int editEnd;
	private CharSequence temp;

	private int editStart1;
	private int editEnd1;
	private CharSequence temp1;

	/**
	 * Matches the 11-digit length checked in the click handlers.
	 */
	private final int charMaxNum = 11;
	private final int charMaxPwdNum = 10;

	/**
	 * Same lazy, reused dialog as the search screens use; it is skipped once the activity is
	 * finishing and not shown twice.
	 */
	protected void showDialog(String msg) {
		if (!isFinishing()) {
			if (dialog == null)
				dialog = new LoadingDialog(this, R.style.Loading);
			dialog.setMessage(msg);
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}
	}

	protected void showDialog() {
		showDialog("正在注册...");
	}

	protected void dismissdialog() {

		if (dialog != null) {
			dialog.dismiss();
		}

	}

}
