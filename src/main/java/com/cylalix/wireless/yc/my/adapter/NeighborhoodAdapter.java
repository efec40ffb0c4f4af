/*
 * List adapter showing nearby points of interest, each with its name, address and straight-line
 * distance from a fixed origin given at construction. getView fills a row and wires two buttons
 * that open the route-planning screen with the origin, the chosen point and the distance. The
 * second button also sends a comehere extra. getDistance supplies the metre figure for both the
 * row text and the intents.
 */
package com.cylalix.wireless.yc.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.cylalix.wireless.yc.R;
import com.cylalix.wireless.yc.my.activity.RoutePlanActivity;
import com.cylalix.wireless.yc.my.bean.LatLngBean;

import java.util.List;

public class NeighborhoodAdapter extends BaseAdapter{

	private List<PoiInfo> mPoiInfo;
	private Context context;
	private LatLng lat;
	/**
	 * The list is kept by reference, so later changes to it appear once the adapter is notified.
	 * lat must be non-null, because every distance and every button click reads it.
	 */
	public NeighborhoodAdapter(Context content,List<PoiInfo> data,LatLng lat){
		this.context = content;
		this.mPoiInfo = data;
		this.lat = lat;
	}
	@Override
	public int getCount() {
		return mPoiInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Recycled rows are reused. Every text and listener below is set again on each call, so a
		// recycled row never keeps an earlier position.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.neighborhood_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_name);
		TextView address = (TextView) convertView.findViewById(R.id.tv_address);
		TextView distance = (TextView) convertView.findViewById(R.id.tv_distance);
		TextView lookAddress = (TextView) convertView.findViewById(R.id.tv_look_address);
        TextView here = (TextView) convertView.findViewById(R.id.tv_here);
		LinearLayout parentControl = (LinearLayout) convertView.findViewById(R.id.lly_parebt);
		// position is final so each listener captures the row it was bound for.
		lookAddress.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        Intent   routeIntent = new Intent(context,RoutePlanActivity.class);
                        LatLngBean mLatLngBean = new LatLngBean();
                        mLatLngBean.setStartlatitude(lat.latitude);
                        mLatLngBean.setStartlongitude(lat.longitude);
                        mLatLngBean.setEndlatitude(mPoiInfo.get(position).location.latitude);
                        mLatLngBean.setEndlongitude(mPoiInfo.get(position).location.longitude);
                        routeIntent.putExtra("name", mPoiInfo.get(position).name);
                        routeIntent.putExtra("address", mPoiInfo.get(position).address);
                        // The bean bundles the start and end coordinates under the single extra
                        // key lat. The distance is sent as text with the metre suffix already
                        // appended.
                        routeIntent.putExtra("lat", mLatLngBean);
                        routeIntent.putExtra("distance", getDistance(lat,mPoiInfo.get(position).location)+"米");
                        context.startActivity(routeIntent);
                    }
                });
		here.setOnClickListener(new View.OnClickListener() {
		    
		    @Override
		    public void onClick(View v) {
		        Intent   routeIntent = new Intent(context,RoutePlanActivity.class);
                LatLngBean mLatLngBean = new LatLngBean();
                mLatLngBean.setStartlatitude(lat.latitude);
                mLatLngBean.setStartlongitude(lat.longitude);
                mLatLngBean.setEndlatitude(mPoiInfo.get(position).location.latitude);
                mLatLngBean.setEndlongitude(mPoiInfo.get(position).location.longitude);
                routeIntent.putExtra("name", mPoiInfo.get(position).name);
                routeIntent.putExtra("address", mPoiInfo.get(position).address);
                routeIntent.putExtra("lat", mLatLngBean);
                // Only this button adds the comehere extra; otherwise its intent matches the
                // look-address one.
                routeIntent.putExtra("comehere", "comehere");
                routeIntent.putExtra("distance", getDistance(lat,mPoiInfo.get(position).location)+"米");
                context.startActivity(routeIntent);
		    }
		});
		// Registering even an empty listener makes this layout clickable, so taps on it are
		// consumed and do nothing.
		parentControl.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        
                    }
                });
		name.setText(mPoiInfo.get(position).name);
		address.setText(mPoiInfo.get(position).address);
		distance.setText(getDistance(lat,mPoiInfo.get(position).location)+"米");
		
		
		return convertView;
	}
	/**
	 * Spherical law of cosines with a 6371 km radius, result truncated to whole metres. Example:
	 * two points 0.01 degrees of latitude apart give about 1111 m.
	 */
	public int getDistance(LatLng start, LatLng end) {
		// Math.sin and Math.cos take radians, hence the conversion of each coordinate.
		double lat1 = (Math.PI / 180) * start.latitude;
		double lat2 = (Math.PI / 180) * end.latitude;
		double lon1 = (Math.PI / 180) * start.longitude;
		double lon2 = (Math.PI / 180) * end.longitude;

		// 地球半径
		double R = 6371;
		// 两点间距离 km，如果想要米的话，结果*1000就可以了
		double d = Math.acos(Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1)
				* Math.cos(lat2) * Math.cos(lon2 - lon1))
				* R;
		// If rounding pushes the acos argument slightly above 1 for coincident points, d becomes
		// NaN and intValue returns 0.
		return new Double(d * 1000).intValue(); // 返回结果是M
	}
}
