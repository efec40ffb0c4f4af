/*
 * Lists WeatherCity items from a list held by reference, showing each area name in an item_city
 * row. A recycled row is reused when the list view offers one, and item ids are just positions.
 */
package com.cylalix.wireless.yc.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalix.wireless.yc.R;
import com.cylalix.wireless.yc.home.bean.WeatherCity;

import java.util.List;

/**
 * Rows of the county choice dialog: one name per WeatherCity.
 */
public class CityAdapter extends BaseAdapter {

	private Context context;
	private List<WeatherCity> mCitys;

	public CityAdapter(Context context, List<WeatherCity> data) {
		this.context = context;
		this.mCitys = data;
	}

	@Override
	public int getCount() {
		return mCitys.size();
	}

	@Override
	public Object getItem(int position) {
		// The dialog casts this back to WeatherCity.
		return mCitys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated without a parent, so only new rows pay the cost of inflation.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_city, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		// The name is set every time a row is bound, so a recycled row never keeps the previous
		// city's name.
		name.setText(mCitys.get(position).getAreaName());
		return convertView;
	}

}
