/*
 * Adapter for a grid of news category tabs backed by a TabBean list. getView builds a fresh cell
 * on each call and greys out the first one. add stores a new category in
 * NewsCategoryLocalDatabase, replaces the list with the tabs the database returns, and refreshes
 * the grid. addMsg only appends in memory.
 */
package com.cylalix.wireless.yc.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalix.wireless.yc.NewsNewActivity;
import com.cylalix.wireless.yc.R;
import com.cylalix.wireless.yc.news.bean.TabBean;
import com.cylalix.wireless.yc.news.manager.NewsCategoryLocalDatabase;

import java.util.ArrayList;
import java.util.List;

public class NewsCategoryDragAdapter extends BaseAdapter {
	protected Context mContext;
	protected List<TabBean> mlist = new ArrayList<TabBean>();

	public NewsCategoryDragAdapter(Context context, List<TabBean> list) {
		mContext = context;
		mlist = list;
	}

	@Override
	public int getCount() {
	    // A null list yields zero cells, so the grid asks for no positions.
	    return mlist!=null?mlist.size():0;
	}

	@Override
	public TabBean getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 添加
	 * 
	 * @param bean
	 */
	public void addMsg(TabBean bean) {
		// Appends without calling notifyDataSetChanged, so the grid shows the new tab only after
		// the next refresh.
		mlist.add(bean);
	}
     private class ViewHolder {
        TextView tv;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.newspapers_newscategory_grid_item, null);
        ViewHolder holder = new ViewHolder();
        holder.tv = (TextView) view.findViewById(R.id.newspapers_newscategory_grid_item_name);
        view.setTag(holder);
        // Only position 0 gets the gray background and gray text; every other cell uses the normal
        // style.
        if(position<1){
            holder.tv.setBackgroundResource(R.drawable.newspapers_news_grid_gray_bg);
            holder.tv.setTextColor(mContext.getResources().getColor(R.color.gray));
        }else{
            holder.tv.setBackgroundResource(R.drawable.newspapers_news_grid_bg);
            holder.tv.setTextColor(mContext.getResources().getColor(R.color.main_font_color));
        }

        holder.tv.setText(getItem(position).getName());
        return view;
    }
	public void adapterShowItem(String mColumnName) {

	}
	
	public void add(TabBean bean) {
		if (bean != null) {
		    // Sets the static category_change flag on NewsNewActivity before storing the tab. The
		    // reloaded list then replaces mlist, so tabs added only through addMsg are kept only
		    // if the database returns them too.
		    NewsNewActivity.category_change = true;
			NewsCategoryLocalDatabase.getInstence(mContext).insert(bean.getName(),bean.getCmsid());
			mlist = NewsCategoryLocalDatabase.getInstence(mContext).getMyCollectTabBean();
			notifyDataSetChanged();
		}
    }

}
