/*
 * Shows the name, address and distance passed as extras. Only when the comehere extra equals
 * "comehere" does it start a walking route search from the start point to the end point of the
 * LatLngBean extra. The result arrives in onGetWalkingRouteResult, which copies the step
 * instructions of the first route line into mSteps, shows them joined by newlines and reveals the
 * detail block. Tapping that block passes the same mSteps to RouteDetailsActivity under
 * "routdetail", and tapping back finishes the activity.
 */
package com.cylalix.wireless.yc.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.cylalix.wireless.yc.BaseActivity;
import com.cylalix.wireless.yc.R;
import com.cylalix.wireless.yc.my.bean.LatLngBean;

import java.util.ArrayList;

/**
 * A place from the neighborhood list: its name, address and distance ("查看地址"); with the extra
 * comehere ("到这里去") also the walking route there, whose steps RouteDetailsActivity lists.
 */
public class RoutePlanActivity extends BaseActivity implements OnGetRoutePlanResultListener,
	View.OnClickListener{

	private LinearLayout mBack;
	private TextView mTitle;
	private TextView mName, mAddress, mDistance;
	
	private LinearLayout mDetail;
	private TextView mRoute;
	
	private RoutePlanSearch mSearch;
	
	/**
	 * Only the route callback fills this list. It is empty until a result arrives, and each new
	 * result replaces its contents.
	 */
	private ArrayList<String> mSteps = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_routeplan);
		init();
	}
	
	private void init(){
		mBack = (LinearLayout) findViewById(R.id.lly_back_btn);
		mBack.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.tv_title_name);
		mName = (TextView) findViewById(R.id.tv_name);
		mAddress = (TextView) findViewById(R.id.tv_address);
		mDistance = (TextView) findViewById(R.id.tv_distance);
		mName.setText(getIntent().getStringExtra("name"));
		mAddress.setText(getIntent().getStringExtra("address"));
		mDistance.setText(getIntent().getStringExtra("distance"));
		// The route block stays hidden until a route has arrived.
		mDetail = (LinearLayout) findViewById(R.id.lly_parent_detail);
		mDetail.setOnClickListener(this);
		mRoute = (TextView) findViewById(R.id.tv_route_detail);
		
		// Comparing from the constant side sends a missing extra (null) down the address-only
		// branch instead of throwing.
		if("comehere".equals(getIntent().getStringExtra("comehere"))){
			mTitle.setText("到这里去");
			// On this branch the "lat" extra is required: its start fields give the origin and its
			// end fields give the destination.
			LatLngBean lat = (LatLngBean) getIntent().getSerializableExtra("lat");
			mSearch = RoutePlanSearch.newInstance();
			// The listener is registered before walkingSearch so that the result is delivered to
			// this activity's callbacks.
			mSearch.setOnGetRoutePlanResultListener(this);
			mSearch.walkingSearch(new WalkingRoutePlanOption()
					.from(PlanNode.withLocation(new LatLng(lat.getStartlatitude(), lat.getStartlongitude())))
					.to(PlanNode.withLocation(new LatLng(lat.getEndlatitude(), lat.getEndlongitude()))));
		}else{
			mTitle.setText("查看地址");
		}
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		// The list is cleared first so that a later result replaces the steps rather than adding
		// to them.
		mSteps.clear();
		// Only the first route line is used, and each step adds one instruction. For example,
		// three steps become three lines in mRoute.
		for(WalkingRouteLine.WalkingStep step : result.getRouteLines().get(0).getAllStep()){
			mSteps.add(step.getInstructions());
		}
		mRoute.setText(TextUtils.join("\n", mSteps));
		mDetail.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lly_back_btn:
			finish();
			break;
		case R.id.lly_parent_detail:
			Intent intent = new Intent(this, RouteDetailsActivity.class);
			// The list is passed as it stands, so a tap before any result would pass an empty
			// list.
			intent.putStringArrayListExtra("routdetail", mSteps);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
