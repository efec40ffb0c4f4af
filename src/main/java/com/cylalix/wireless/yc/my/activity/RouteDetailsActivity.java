/*
 * Shows route steps, passed in through the launching intent, as a vertical list of rows. onCreate
 * reads the string list, binds the views in init, logs each step and hands the list to addViewAll.
 * addViewAll rebuilds the route container as a fixed starting row followed by one row per step,
 * each with an icon chosen from the step text.
 */
package com.cylalix.wireless.yc.my.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.wireless.yc.BaseActivity;
import com.cylalix.wireless.yc.R;
import com.cylalix.wireless.yc.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RouteDetailsActivity extends BaseActivity{

	private LinearLayout mRoute;
	
	private TextView mTitle;
	
	private ArrayList<String> routedata = new ArrayList<String>();
	
	@SuppressWarnings("deprecation")
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init runs, because init looks its views up in this layout.
		setContentView(R.layout.route_details);
		routedata = getIntent().getStringArrayListExtra("routdetail");
		init();
		for(int i = 0;i < routedata.size();i++){
			LogUtils.d("whty",i+"= "+routedata.get(i).toString());
		}
		addViewAll(routedata);
	};
	
	
	private void addViewAll(List<String> routedata){
		
		// Clearing first lets the method be called again without duplicating rows. A null or empty
		// list returns here, so the container stays empty and gets no start row either.
		mRoute.removeAllViews();
		if(routedata==null||routedata.size()<=0){
		return;
		}
		 View startView = LayoutInflater.from(this).inflate(
         		R.layout.route_detail_item, null);
         TextView mStartTitle = (TextView)startView.findViewById(R.id.tv_route_detail);
         mStartTitle.setText("我的位置");
         ImageView mStartIv = (ImageView)startView.findViewById(R.id.iv_icon);
     	 mStartIv.setImageResource(R.drawable.green);
     	 // The start row hides its separator view, while the step rows below keep theirs.
     	 startView.findViewById(R.id.view_fengge).setVisibility(View.GONE);
     	 mRoute.addView(startView);
		for(int i=0;i < routedata.size();i++){
		
			
			View view = LayoutInflater.from(this).inflate(
	         		R.layout.route_detail_item, null);
			// The last step always gets the red-dot icon, whatever its text. For three steps,
			// indices 0 and 1 get icons from their text and index 2 gets the red dot.
			if(routedata.size()-1==i){
			
			TextView mTitle = (TextView)view.findViewById(R.id.tv_route_detail);
			mTitle.setText(routedata.get(i).toString());
        	 ImageView mIv = (ImageView)view.findViewById(R.id.iv_icon);
        	 mIv.setImageResource(R.drawable.uc_reddot);
        	 mRoute.addView(view);
			}else{
			TextView mTitle = (TextView)view.findViewById(R.id.tv_route_detail);
        	 mTitle.setText(routedata.get(i).toString());
        	 ImageView mIv = (ImageView)view.findViewById(R.id.iv_icon);
        	 // Left is checked before right, so a step containing both 左 and 右 gets the left-turn
        	 // icon. Text with neither character gets the straight icon.
        	 if(routedata.get(i).toString().contains("左")){
        		 mIv.setImageResource(R.drawable.turn_left);
        	 }else if(routedata.get(i).toString().contains("右")){
        		 mIv.setImageResource(R.drawable.turn_right);
        	 }else{
        		 mIv.setImageResource(R.drawable.straight);
        	 }
        	 mRoute.addView(view);
			}
		}
	}
	/**
	 * 初始化
	 */
	private void init() {
		mRoute = (LinearLayout) findViewById(R.id.lly_route);
		mTitle = (TextView) findViewById(R.id.tv_title_name);
		mTitle.setText("周边详情");
	}
}
