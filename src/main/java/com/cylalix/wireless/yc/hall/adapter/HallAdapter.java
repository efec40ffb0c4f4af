/*
 * Backs a grid with one cell per HallBean. getView inflates gv_items only when no recycled cell is
 * given, then sets that cell's icon and text from the bean at the position. Item ids are simply
 * positions.
 */
package com.cylalix.wireless.yc.hall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.wireless.yc.R;
import com.cylalix.wireless.yc.hall.bean.HallBean;

import java.util.List;

/**
 * 大厅/我的收藏的宫格：每格一个图标和标题。列表按引用保存，调用者改动列表后调用notifyDataSetChanged
 */
public class HallAdapter extends BaseAdapter {

	private Context context;
	private List<HallBean> mHallBean;

	public HallAdapter(Context context, List<HallBean> data) {
		this.context = context;
		this.mHallBean = data;
	}

	@Override
	public int getCount() {
		// The size is read from the shared list on every call, so the grid follows changes to the
		// list once notifyDataSetChanged is called.
		return mHallBean.size();
	}

	@Override
	public Object getItem(int position) {
		return mHallBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated with a null parent, so the root layout params of gv_items are
			// not applied. Recycled cells skip this step.
			convertView = LayoutInflater.from(context).inflate(R.layout.gv_items, null);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.ItemImage);
		TextView title = (TextView) convertView.findViewById(R.id.ItemText);
		HallBean bean = mHallBean.get(position);
		// An icon of 0 and a null title are passed through unchanged.
		icon.setImageResource(bean.getIcon());
		title.setText(bean.getTitle());
		return convertView;
	}
}
