package com.cylalix.wireless.yc.my.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.tytx.plugin.support.v4.app.Fragment;
import com.cylalix.wireless.yc.R;
import com.cylalix.wireless.yc.my.adapter.NeighborhoodAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The places a nearby search found, listed with their distance from myPosition.
 */
public class NeighborhoodFragment extends Fragment {

	/**
	 * Never null: it starts empty and only the constructor adds to it.
	 */
	private List<PoiInfo> mPoiInfo = new ArrayList<PoiInfo>();
	private LatLng mPosition;

	/**
	 * An instance made this way shows an empty list and has a null mPosition.
	 */
	public NeighborhoodFragment() {
	}

	/**
	 * list may be null (no search has found anything yet). It is copied, as NeighborhoodActivity clears
	 * its own list when another tab is tapped.
	 */
	public NeighborhoodFragment(List<PoiInfo> list, LatLng myPosition) {
		if (list != null) {
			mPoiInfo.addAll(list);
		}
		mPosition = myPosition;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.neighborhood_fragment, container, false);
		ListView listView = (ListView) root.findViewById(R.id.lv_event);
		// The adapter wraps this fragment's own copy, so a recreated view still shows this
		// search's places after NeighborhoodActivity's list has changed.
		listView.setAdapter(new NeighborhoodAdapter(getActivity(), mPoiInfo, mPosition));
		return root;
	}
}
