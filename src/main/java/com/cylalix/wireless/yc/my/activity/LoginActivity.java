/*
 * Signs a user in with an 11-digit numeric phone number and a password of at most 10 characters.
 * Text watchers cap the length of both fields as the user types. The login button then validates
 * the fields before login posts the phone number and the MD5 of the password as JSON. That request
 * goes through one shared FinalHttp client, which also sends the stored JSESSIONID cookie. On a
 * "000000" reply, the name, account, hashed password and the client's session cookie are saved to
 * preferences, weather details are fetched for the account, a broadcast is sent and the screen
 * closes. A separate tap fetches a verification code from the server and draws it as a bitmap.
 */
package com.cylalix.wireless.yc.my.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.cylalix.wireless.yc.WirelessYCApplication;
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

public class LoginActivity extends BaseActivity{
	
	@ViewInject(R.id.lly_back_btn)
	private LinearLayout  mBack;
	@ViewInject(R.id.tv_title_name)
	private TextView mTitle;
	@ViewInject(R.id.tv_forget_password)
	private TextView mForgetPwd;
	@ViewInject(R.id.tv_fast_register)
	private TextView mRegister;
	@ViewInject(R.id.et_code)
	private EditText mEtCode;
	@ViewInject(R.id.iv_code)
	private ImageView mIvCode;
	@ViewInject(R.id.btn_login)
	private Button mLogin;
	@ViewInject(R.id.tv_code)
	private TextView  mTvCode;
	
	//验证码
	private String   verifyCode = "";
	/**
	 * Session id taken from the client's cookie store after a successful login, then persisted so
	 * the next login request sends it back as a cookie.
	 */
	private String   JSESSIONID;
	//账号
	private final int charMaxNum = 11;

	//密码
	private final int charMaxPwdNum = 10;

	/**
	 * Latest text of the phone field, captured in onTextChanged so afterTextChanged can check its
	 * length; temp1 does the same for the password field.
	 */
	private CharSequence temp;

	private CharSequence temp1;

	/**
	 * Cursor selection bounds read in afterTextChanged; the start is used to remove the character
	 * just before the cursor once the length limit is passed.
	 */
	private int editStart;

	private int editStart1;

	private int editEnd;

	private int editEnd1;
	
	//自动登录
	private CheckBox mAutoLogin;
	
	//网络请求
	private FinalHttp  mFinalHttp;
	
	/**
	 * Created lazily on the first showDialog call and reused afterwards, so repeated requests
	 * update one dialog instead of creating new ones.
	 */
	private LoadingDialog dialog;
	
	/**
	 * Looked up by id in init instead of through annotation injection.
	 */
	private EditText mPhone;
	
	private EditText mPwd;
	public LoginActivity() {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yc_login);
		// Injection must run after setContentView so the annotated views exist, and before init,
		// which sets text on the injected title.
		ViewUtils.inject(this);
		initFinal();
		init();
	}

	/***
	 * init finalHTTP
	 */
	private void initFinal() {
		mFinalHttp = new FinalHttp();
		// 设置超时时间
		mFinalHttp.configTimeout(30 * 1000);
		// 设置编码
		mFinalHttp.configCharset("utf-8");
		// 设置请求重复次数
		mFinalHttp.configRequestExecutionRetryCount(0);
	}
	
	/**
	 * Wraps the credentials as {"body":{"phone":...,"password":...}} in a UTF-8 string entity; if
	 * the charset is rejected, the exception is printed and null is returned.
	 */
	private StringEntity buildHttpEntity(String accout, String pwd) {
		// 构建消息实体
		JSONObject params = new JSONObject();
		JSONObject body = new JSONObject();
		try {
			body.put("phone", accout);
			body.put("password", pwd);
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
	 * 初始化输入框和自动登录选项
	 */
	  private void init() {
			mPhone = (EditText) findViewById(R.id.et_phone_number);
			mPwd = (EditText) findViewById(R.id.et_pwd);
	        mPhone.addTextChangedListener(new TextWatcher(){

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					temp = s;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}

				@Override
				public void afterTextChanged(Editable s) {
					editStart = mPhone.getSelectionStart();
					editEnd = mPhone.getSelectionEnd();
					// Going one character over the limit removes the character before the cursor;
					// for example, typing a twelfth digit at the end deletes from position 11 to
					// the selection end. setText re-enters this watcher, but the text is then back
					// to 11 characters, so nothing more is deleted.
					if (temp.length() > charMaxNum) {
						Toast.makeText(getApplicationContext(), "你输入的字数已经超过了限制！", Toast.LENGTH_LONG).show();
						s.delete(editStart - 1, editEnd);
						int tempSelection = editStart;
						mPhone.setText(s);
						mPhone.setSelection(tempSelection);//恢复光标位置
					}
					
				}
			});
	        mPwd.addTextChangedListener(new TextWatcher(){

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}


				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					temp1 = s;
				}


				@Override
				public void afterTextChanged(Editable s) {
					editStart1 = mPwd.getSelectionStart();
					editEnd1 = mPwd.getSelectionEnd();
					
					// Same trimming as the phone field, but with a 10-character limit, which
					// matches the under-11 check in loginClick.
					if (temp1.length() > charMaxPwdNum) {
						Toast.makeText(getApplicationContext(), "你输入的字数已经超过了限制！", Toast.LENGTH_LONG).show();
						s.delete(editStart1 - 1, editEnd1);
						int tempSelection = editStart1;
						mPwd.setText(s);
						mPwd.setSelection(tempSelection);//恢复光标位置
					}
					
				}
	        	
	        });
			mAutoLogin = (CheckBox) findViewById(R.id.cb_aotu_login);
			// Writes the stored flag back with a default of true, so on first run the key holds
			// true and the read below with default false still checks the box.
			PreferenceUtils.getInstance().SetSettingBoolean("aotu_login", PreferenceUtils.getInstance().getSettingBool("aotu_login", true));
	        mAutoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Both branches store isChecked, so the preference always mirrors the box.
					if (isChecked) {
						PreferenceUtils.getInstance().SetSettingBoolean("aotu_login", isChecked);
					} else {
						PreferenceUtils.getInstance().SetSettingBoolean("aotu_login", isChecked);
					}
					
				}
	        	
	        });
			mTitle.setText("登陆");
			// Calling setChecked here also fires the listener above, which writes the same value
			// back.
			if (PreferenceUtils.getInstance().getSettingBool("aotu_login", false)) {
				mAutoLogin.setChecked(true);
				
			} else {
				mAutoLogin.setChecked(false);
			}
		}
	  
	  /***
	   * 登陆
	   */
	  private void login(String accout, String pwd){
			String url = IPUtils.YANCHENG_URL + "/login/verify.json";
			// Sends the session id saved by the last successful login, or an empty value if none
			// was stored.
			mFinalHttp.addHeader("Cookie", "JSESSIONID=" 
					+ PreferenceUtils.getInstance().getSettingStr("JSESSIONID", ""));
			mFinalHttp.post(url, buildHttpEntity(accout, pwd), "application/x-www-form-urlencoded;charset=utf-8", new AjaxCallBack<Object>() {
				@Override
				public void onFailure(Throwable t, String strMsg) {
					super.onFailure(t, strMsg);
					dismissdialog();
					Toast.makeText(LoginActivity.this, "登陆失败", Toast.LENGTH_SHORT).show();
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
					// Empty responses are ignored once the dialog is closed; nothing is saved and
					// the screen stays open.
					if (!StringUtil.isEmpty(t.toString())) {
						LogUtils.d("whty", "t = " + t.toString());
						JSONObject  obj = JSON.parseObject(t.toString());
						String  state = obj.getString("code");
						String  message = obj.getString("message");
						Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
						// Only "000000" counts as success; any other code just shows the server
						// message in the toast above.
						if ("000000".equalsIgnoreCase(state)) {
							String name = obj.getJSONObject("result").getString("name");
							WirelessYCApplication.isLogin = true;
							PreferenceUtils.getInstance().SetSettingString("name", name);
							// Stored before getWeatherInfor runs, because that method reads the
							// account back from preferences and skips the request when it is
							// empty.
							PreferenceUtils.getInstance().SetSettingString("accout", mPhone.getText().toString());
							// The saved password is the MD5 of the typed text, the same hash that
							// was sent in the request.
							PreferenceUtils.getInstance().SetSettingString("pwd", StringUtil.md5(mPwd.getText().toString()));
						    DefaultHttpClient httpClient = (DefaultHttpClient) mFinalHttp.getHttpClient();
				            List<Cookie> list = httpClient.getCookieStore().getCookies();
				            // Each cookie overwrites the field, so the value of the last cookie in
				            // the store is kept; with no cookies the field keeps its previous
				            // value.
				            if (!list.isEmpty()) {
				                for (Cookie cookie : list) {
				                	JSESSIONID = cookie.getValue();
				                }
				            }
				            getWeatherInfor();
				            Intent  intent = new Intent();
							// Announces the login with this broadcast action; the session id is
							// persisted just before the activity closes.
							intent.setAction("com.yc.refresh_login");
							sendBroadcast(intent);
							PreferenceUtils.getInstance().SetSettingString("JSESSIONID", JSESSIONID);
							finish();
						}
					}
				}
			});
		
	  }
	  
	  private   void getCode() {
		  	String url = IPUtils.YANCHENG_URL + "/login/getVerifyCode.json";
			// Posts with no body; a failure does nothing, so the previous code image stays in
			// place.
			mFinalHttp.post(url, null, "application/x-www-form-urlencoded;charset=utf-8", new AjaxCallBack<Object>() {
				@Override
				public void onFailure(Throwable t, String strMsg) {
					super.onFailure(t, strMsg);
				}

				@Override
				public void onStart() {
					super.onStart();

				}

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
				    DefaultHttpClient httpClient = (DefaultHttpClient) mFinalHttp.getHttpClient();
		            
					if (!StringUtil.isEmpty(t.toString())) {
						LogUtils.d("whty", "t = " + t.toString());
						JSONObject  obj = JSON.parseObject(t.toString());
						String  state = obj.getString("code");
						if ("000000".equalsIgnoreCase(state)) {
							// The code text is kept in verifyCode and rendered into an image by
							// SecurityCode; a null bitmap leaves the image view unchanged.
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
	  //获取天气信息
	  private   void getWeatherInfor() {
		  String account = PreferenceUtils.getInstance().getSettingStr("accout", "");
		  String url =  IPUtils.YANCHENG_WEARTHER_URL + "/wxyc/weather/getWeatherDetail.do";
		  // Without a saved account, no request is made and only a log line is written.
		  if (!StringUtil.isEmpty(account)) {
			  LogUtils.d("whty", "login !StringUtil.isEmpty(account)");
			  // The phone is passed through StringUtil.encryption before going into the query
			  // string, with type fixed at 3.
			  url =  IPUtils.YANCHENG_WEARTHER_URL + "/wxyc/weather/getWeatherDetail.do?phone="  + StringUtil.encryption(account) + "&type=3";
			  mFinalHttp.post(url, null, "application/x-www-form-urlencoded;charset=utf-8", new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);
					}

					@Override
					public void onStart() {
						super.onStart();

					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						if (!StringUtil.isEmpty(t.toString())) {
							LogUtils.d("whty", "weather t = " + t.toString());
							// The raw response text is cached under the weatherdetail key; an
							// empty response leaves the earlier value untouched.
							PreferenceUtils.getInstance().SetSettingString("weatherdetail", t.toString());
						}
					}
				});
		  } else {
			  LogUtils.d("whty", "login StringUtil.isEmpty(account)");
		  }
		  
	  }
	  
	  /**
	   * Does nothing while the activity is finishing; otherwise it updates the single dialog's
	   * message and shows it only if it is not already visible.
	   */
	  protected void showDialog(String msg) {
			if (!isFinishing()) {
				if (dialog == null) {
					dialog = new LoadingDialog(this,R.style.Loading);
				}
				dialog.setMessage(msg);
				if (!dialog.isShowing()) {
					dialog.show();
				} 
			}
		}

		protected void showDialog() {
			showDialog("正在登录...");
		}
		
		/**
		 * Has no effect when no dialog has been created yet.
		 */
		protected void dismissdialog() {
			if (dialog != null) {
				dialog.dismiss();
			}
			
		}
		
	  /**
	   * 返回上一界面
	   */
	  @OnClick(R.id.lly_back_btn)
	  public void backOnClick(View v){
		  finish();
	  }
	  
	  /**
	   * 获取图片验证码
	   */
	  @OnClick(R.id.tv_code)
	  public void getCodeOnClick(View v){
		  getCode();
	  }
	  /***
	   * 注册
	   */
	  @OnClick(R.id.tv_fast_register)
	  public void registerOnClick(View v){
		  Intent fastIntent = new Intent(LoginActivity.this,RegisterActivity.class);
		  startActivity(fastIntent);
	  }
	  
	  /***
	   * 忘记密码
	   */
	  @OnClick(R.id.tv_forget_password)
	  public void forgetPwdOnClick(View v){
		  Intent forgetIntent = new Intent(LoginActivity.this,ForgetPwdActivity.class);
		  startActivity(forgetIntent);
	  }
	  /**
	   * 登陆
	   */
	  @OnClick(R.id.btn_login)
	  public void loginOnClick(View v){
		  loginClick();
	  }
	  
	  private   void loginClick() {
		 // Checks run in order: both fields non-empty, phone numeric, phone exactly 11 characters,
		 // password under 11 characters. The first failure shows its own toast and no request is
		 // sent; for example, "12345" passes the numeric check but fails on length.
		 if (!StringUtil.isNullOrEmpty(mPhone.getText().toString()) && !StringUtil.isNullOrEmpty(mPwd.getText().toString())) {
			 LogUtils.d("whty", "mPhone = " + mPhone.getText().toString());
			 if (StringUtil.isNumeric(mPhone.getText().toString())) {
				 if (11 == mPhone.getText().toString().length()) {
					 if (mPwd.getText().toString().length() < 11) {
						 // The password is hashed with MD5 here, so buildHttpEntity receives the
						 // hash, not the typed text.
						 login(mPhone.getText().toString(), StringUtil.md5(mPwd.getText().toString()));
					 } else {
						 Toast.makeText(LoginActivity.this, "密码长度不正确", Toast.LENGTH_SHORT).show();
					 }
					
				 } else {
					 Toast.makeText(LoginActivity.this, "账号长度不正确", Toast.LENGTH_SHORT).show();
				 }
			 } else {
				 Toast.makeText(LoginActivity.this, "账号或密码中有中文", Toast.LENGTH_SHORT).show();
			 }
			 
			} else {
				Toast.makeText(LoginActivity.this, "账号，密码不能为空!", Toast.LENGTH_SHORT).show();
			}

	  }

}
