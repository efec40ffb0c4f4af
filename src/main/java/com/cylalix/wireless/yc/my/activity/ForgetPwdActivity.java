/*
 * Drives a password-reset screen: the user asks for an SMS code for a phone number, then sends the
 * phone, the code and a new password to the server. Both requests share one FinalHttp client built
 * in onCreate. Each sends the JSESSIONID stored in preferences as a Cookie header and posts JSON
 * that wraps its fields under "body". When a reply has code "000000", the cookie value from the
 * client's cookie store goes back into preferences, so the reset request reuses the session set up
 * by the code request. A successful reset also marks the app logged in, stores the account and
 * hashed password, broadcasts a refresh action and closes the screen.
 */
package com.cylalix.wireless.yc.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.cylalix.wireless.yc.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class ForgetPwdActivity extends BaseActivity {
    @ViewInject(R.id.lly_back_btn)
    private LinearLayout mBack;

    @ViewInject(R.id.tv_title_name)
    private TextView mTitle;

    /**
     * Holds the repeated password; loginOnClick only proceeds when its text equals mPwd's text.
     */
    @ViewInject(R.id.et_name)
    private EditText mConfirmPwd;
    @ViewInject(R.id.et_register_p_n)
    private EditText mPhone;

    @ViewInject(R.id.et_input_pwd)
    private EditText mPwd;

    @ViewInject(R.id.et_code)
    private EditText mEtCode;
    @ViewInject(R.id.tv_code)
    private TextView mTvCode;

    @ViewInject(R.id.btn_login)
    private Button mLogin;
    /**
     * Cookie value read from the client's cookie store after a "000000" reply; it is written to
     * preferences under "JSESSIONID", and the next request reads it back from there as its header.
     */
    private String JSESSIONID;
    private FinalHttp mFinalHttp;
    private LoadingDialog dialog;
    private String verifyCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_pwd);
        ViewUtils.inject(this);
        mTitle.setText("忘记密码");
        // Must run before any click handler, because getCode and login both post through
        // mFinalHttp.
        initFinal();
    }

    private void initFinal() {
        mFinalHttp = new FinalHttp();
        mFinalHttp.configTimeout(30 * 1000);
        mFinalHttp.configCharset("utf-8");
        // With zero retries, a failed post is not resent by the client, so each failure reaches
        // onFailure once, after at most the 30-second timeout.
        mFinalHttp.configRequestExecutionRetryCount(0);
    }

    @OnClick(R.id.lly_back_btn)
    public void backOnClick(View v) {
        finish();
    }

    @OnClick(R.id.tv_code)
    public void getCodeOnClick(View v) {
        getCode();
    }

    /**
     * Produces the UTF-8 text {"body":{"phone":accout,"flag":"02"}} as an entity; if UTF-8
     * encoding fails, null is returned.
     */
    private StringEntity buildCodeHttpEntity(String accout) {
        JSONObject params = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            body.put("phone", accout);
            body.put("flag", "02");
            params.put("body", body);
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

    private void getCode() {
        String url = IPUtils.YANCHENG_URL + "/user/getSmsCode.json";
        // Before any session has been saved, the default "" makes the header "JSESSIONID=" with no
        // value.
        mFinalHttp.addHeader("Cookie", "JSESSIONID=" + PreferenceUtils.getInstance().getSettingStr(
                "JSESSIONID", ""));
        // The phone text is sent as typed; the format checks live only in loginOnClick.
        mFinalHttp.post(url, buildCodeHttpEntity(mPhone.getText().toString()),
                "application/x-www-form-urlencoded;charset=utf-8", new AjaxCallBack<Object>() {

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        super.onFailure(t, strMsg);
                        Toast.makeText(ForgetPwdActivity.this, "短信验证码发送失败！",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        // An empty reply shows no toast at all.
                        if (!StringUtil.isEmpty(t.toString())) {
                            LogUtils.d("whty", "t = " + t.toString());
                            String state = JSON.parseObject(t.toString()).getString("code");
                            if ("000000".equalsIgnoreCase(state)) {
                                DefaultHttpClient client = (DefaultHttpClient)mFinalHttp.getHttpClient();
                                List<Cookie> list = client.getCookieStore().getCookies();
                                // The loop leaves the value of the last cookie in the store: with
                                // cookies A then B, B's value is kept. If the store is empty,
                                // JSESSIONID keeps its earlier value.
                                if (!list.isEmpty()) {
                                    for (Cookie cookie : list) {
                                        JSESSIONID = cookie.getValue();
                                    }
                                }
                                PreferenceUtils.getInstance().SetSettingString("JSESSIONID",
                                        JSESSIONID);
                                Toast.makeText(ForgetPwdActivity.this, "短信验证码已下发，请注意查收！",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ForgetPwdActivity.this, "短信验证码发送失败！",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                });
    }

    /**
     * Produces {"body":{"phone":accout,"smsCode":code,"passwordNew":pwd}} as UTF-8 text;
     * loginOnClick passes pwd already md5-hashed.
     */
    private StringEntity buildHttpEntity(String accout, String code, String pwd) {
        JSONObject params = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            body.put("phone", accout);
            body.put("smsCode", code);
            body.put("passwordNew", pwd);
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

    @OnClick(R.id.btn_login)
    public void loginOnClick(View v) {
        // All four fields must be non-empty; otherwise the single toast at the end of this method
        // is shown.
        if (!StringUtil.isEmpty(mPhone.getText().toString()) && !StringUtil.isEmpty(mPwd.getText().toString())
                && !StringUtil.isEmpty(mEtCode.getText().toString()) && !StringUtil.isEmpty(mConfirmPwd.getText().toString())) {
            // The phone must be numeric and the password free of Chinese characters; one toast
            // covers both failures.
            if (!StringUtil.isNumeric(mPhone.getText().toString())
                    || !StringUtil.isNoChinese(mPwd.getText().toString())) {
                Toast.makeText(this, "账号或密码中有中文", Toast.LENGTH_SHORT).show();
                return;

            }
            // The phone must have exactly 11 characters, so a 10-digit number such as "1380013800"
            // is rejected here.
            if (11 != mPhone.getText().toString().length()) {
                Toast.makeText(this, "账号在不正确", Toast.LENGTH_SHORT).show();
                return;
            }
            // The comparison is exact and case-sensitive, so "abc123" and "ABC123" count as
            // different.
            if(!mConfirmPwd.getText().toString().equals(mPwd.getText().toString())){
                 Toast.makeText(this, "两次输入的密码不一样", Toast.LENGTH_SHORT).show();
                 
                 return;
            }
            // Lengths 6 to 10 inclusive pass: 5 is rejected, 6 and 10 are accepted, 11 is
            // rejected.
            int lentg = mPwd.getText().toString().length();
            if (lentg > 5 && lentg < 11) {
                // Only the md5 hash of the new password is sent; the typed text never leaves the
                // device.
                login(mPhone.getText().toString(), mEtCode.getText().toString(),
                        StringUtil.md5(mPwd.getText().toString()));
            } else {
                Toast.makeText(this, "密码长度不正确", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(this, "账号，密码，名称，验证码不能为空!", Toast.LENGTH_SHORT).show();
        }
    }

    private void login(String accout, String code, String pwd) {
        String url = IPUtils.YANCHENG_URL + "/user/forgetPass.json";
        mFinalHttp.addHeader("Cookie", "JSESSIONID=" + PreferenceUtils.getInstance().getSettingStr(
                "JSESSIONID", ""));
        mFinalHttp.post(url, buildHttpEntity(accout, code, pwd),
                "application/x-www-form-urlencoded;charset=utf-8", new AjaxCallBack<Object>() {

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        super.onFailure(t, strMsg);
                        dismissdialog();
                        Toast.makeText(ForgetPwdActivity.this, "登陆失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog opens when the request starts; onFailure and
                        // onSuccess both close it.
                        showDialog();
                    }

                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        dismissdialog();
                        if (!StringUtil.isEmpty(t.toString())) {
                            LogUtils.d("whty", "t = " + t.toString());

                            JSONObject obj = JSON.parseObject(t.toString());
                            String state = obj.getString("code");
                            String message = obj.getString("message");
                            // The server's message is shown for every parsed reply, whether or not
                            // the code means success.
                            Toast.makeText(ForgetPwdActivity.this, message, Toast.LENGTH_SHORT)
                                    .show();
                            if ("000000".equalsIgnoreCase(state)) {
                                WirelessYCApplication.isLogin = true;
                                // The account and the hashed password are saved so later sessions
                                // can read them; the hash is recomputed from the field, not taken
                                // from the request.
                                PreferenceUtils.getInstance().SetSettingString("accout",
                                        mPhone.getText().toString());
                                PreferenceUtils.getInstance().SetSettingString("pwd",
                                        StringUtil.md5(mPwd.getText().toString()));
                                // Same cookie pick as in getCode: the last cookie's value wins.
                                DefaultHttpClient client = (DefaultHttpClient)mFinalHttp.getHttpClient();
                                List<Cookie> list = client.getCookieStore().getCookies();
                                if (!list.isEmpty()) {
                                    for (Cookie cookie : list) {
                                        JSESSIONID = cookie.getValue();
                                    }
                                }
                                Intent intent = new Intent();
                                intent.setAction("com.yc.refresh_login");
                                // Other receivers registered for "com.yc.refresh_login" learn that
                                // the login state changed.
                                sendBroadcast(intent);
                                PreferenceUtils.getInstance().SetSettingString("JSESSIONID",
                                        JSESSIONID);
                                // The screen closes only on success; after a failure the user
                                // stays here to correct the input.
                                finish();
                            }
                        }
                    }

                });
    }

    /**
     * Skips everything while the activity is finishing, creates one LoadingDialog lazily and
     * reuses it, updates the message each time, and calls show only when it is not already
     * showing.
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
        showDialog("正在登录...");
    }

    /**
     * Does nothing when no dialog was ever created, for example when a request fails before
     * onStart ran.
     */
    protected void dismissdialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
