/*
 * Offers register and login entries to a signed-out user and a change-password entry to a
 * signed-in one, based on the static WirelessYCApplication.isLogin flag. Fields and click handlers
 * are bound by xUtils annotations. Each handler either starts one other activity or closes this
 * one.
 */
package com.cylalix.wireless.yc.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cylalix.wireless.yc.BaseActivity;
import com.cylalix.wireless.yc.R;
import com.cylalix.wireless.yc.WirelessYCApplication;

public class UserManagementActivity extends BaseActivity {

    @ViewInject(R.id.lly_register)
    private LinearLayout mRegister;

    @ViewInject(R.id.lly_login)
    private LinearLayout mLogin;

    @ViewInject(R.id.lly_modify_pwd)
    private LinearLayout mModifyPwd;

    @ViewInject(R.id.tv_title_name)
    private TextView mTitle;
    
    @ViewInject(R.id.lly_back_btn)
    private LinearLayout mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aw_settings);
        // Injection must follow setContentView so the annotated ids resolve in this layout. It
        // must also come before init, which reads the injected fields.
        ViewUtils.inject(this);
        init();
    }

    
    /**
     * Register and login are always shown or hidden together, and always in the opposite state to
     * change-password.
     */
    private void init(){
        mTitle.setText("用户管理");
        if(!WirelessYCApplication.isLogin){
            mRegister.setVisibility(View.VISIBLE);
            mLogin.setVisibility(View.VISIBLE);
            mModifyPwd.setVisibility(View.GONE);
        }else{
            mRegister.setVisibility(View.GONE);
            mLogin.setVisibility(View.GONE);
            mModifyPwd.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Repeats the visibility switch from init so the entries reflect a login or logout that
     * happened in an activity started from here. On first start both run, since onResume follows
     * onCreate.
     */
    @Override
    public void onResume() {
    	super.onResume();
    	if(!WirelessYCApplication.isLogin){
            mRegister.setVisibility(View.VISIBLE);
            mLogin.setVisibility(View.VISIBLE);
            mModifyPwd.setVisibility(View.GONE);
        }else{
            mRegister.setVisibility(View.GONE);
            mLogin.setVisibility(View.GONE);
            mModifyPwd.setVisibility(View.VISIBLE);
        }
    }


    /**
     * These handler methods are wired to their views by ViewUtils.inject through the ids given in
     * OnClick.
     */
    @OnClick(R.id.lly_back_btn)
    public void backOnClick(View v){
    	finish();
    }
    @OnClick(R.id.lly_register)
    public void registerOnClick(View v) {
         Intent fastIntent = new Intent(this, RegisterActivity.class);
         startActivity(fastIntent);

    }

    @OnClick(R.id.lly_login)
    public void loginOnClick(View v){
        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
        getActivity().startActivity(loginIntent);

    }

    @OnClick(R.id.lly_modify_pwd)
    public void modifyOnClick(View v){
        Intent chPwdIntent = new Intent(getActivity(),ChangePasswordActivity.class);
        getActivity().startActivity(chPwdIntent);

    }
}
