/*
 * Shows one shared popup list of font choices under an anchor view and reports the picked FontBean
 * to a listener. initPop must run before setFormList or show, since it stores the context and
 * creates the list and popup they use. Tapping a row calls the listener, if one is set, and then
 * dismisses the popup. The row whose font name matches the title given to setFormList, ignoring
 * case, is drawn red and the rest gray.
 */
package com.cylalix.wireless.yc.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylalix.wireless.yc.R;
import com.cylalix.wireless.yc.news.bean.FontBean;

import java.util.List;

public class FormPopUtils {
	
	private Context mcontext;
	private PopupWindow popupWindow;
	private OnFormClickLinster mlinstener;
	private ListView listview;
	private String selectTitle = "";
	private static FormPopUtils utils = null;
	
	/**
	 * Lazily creates one shared object, so the popup, listener and selected title carry over
	 * between callers.
	 */
	public static FormPopUtils getInstance(){
		if(utils==null)
			utils = new FormPopUtils();			
		return utils;
	}	
	
	public interface OnFormClickLinster{
		public void OnFormClick(FontBean font);
	}
	
	public void setFormLinstener(OnFormClickLinster linstener){
		this.mlinstener = linstener;
	}

	public void initPop(Context context){
		mcontext = context;
		View view = LayoutInflater.from(context).inflate(R.layout.bbs_categorylist_formpop, null);
		listview = (ListView) view.findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list's adapter is the FormAdapter set in setFormList, whose items are
				// FontBean, so this cast holds.
				FontBean bean = (FontBean) parent.getAdapter().getItem(position);
				if(mlinstener!=null)
					mlinstener.OnFormClick(bean);
				if(popupWindow!=null&&popupWindow.isShowing()){
					popupWindow.dismiss();
				}	
			}
		});
		
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
	}
	

	
	class FormAdapter extends ArrayAdapter<FontBean>{

		public FormAdapter(Context context,List<FontBean> list) {
			// Layout resource 0 is never inflated, because getView below builds each row itself.
			super(context, 0, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FontBean bean = getItem(position);
			// Rows are inflated only when no recycled view is given; size, text and color are set
			// on every call so a reused row never keeps an earlier font's look.
			if(convertView==null){
				convertView = LayoutInflater.from(mcontext).inflate(R.layout.formpop_item, null);
			}
			TextView textview = (TextView) convertView.findViewById(R.id.formname);
			// getFontsize must hold a numeric string; Float.valueOf throws NumberFormatException
			// otherwise.
			textview.setTextSize(Float.valueOf(bean.getFontsize()));
			textview.setText(bean.getFontname());
			if(selectTitle.equalsIgnoreCase(bean.getFontname())){
				textview.setTextColor(mcontext.getResources().getColor(R.color.red));
			}else{
				textview.setTextColor(mcontext.getResources().getColor(R.color.gray));
			}
			return convertView;
		}
		
	}

	/**
	 * Each call replaces the adapter, so the rows and the highlight reflect only the latest list
	 * and title.
	 */
	public void setFormList(List<FontBean> t,String title) {
		this.selectTitle = title;
		FormAdapter adapter = new FormAdapter(mcontext, t);
		listview.setAdapter(adapter);
	}
	
	public void show(View v){
		if(popupWindow!=null){
			// Centers the popup under the anchor on the basis of a 130dp popup width: the x offset
			// is half of anchor width minus that width in pixels, and y moves up 10 pixels.
			// Example: a 300px anchor on a density-2 screen gives (300 - 260) / 2 = 20.
			popupWindow.showAsDropDown(v, (v.getWidth()-getViewWidthByDp(130))/2, -10);
		}		
	}
	
	private int getViewWidthByDp(int dp){
		int weight = 0;
		Resources r = mcontext.getResources();
		weight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
		return weight;
	}
	
	/**
	 * 切换字体
	 * @param fontsize
	 * @param mWeb
	 */
	protected void setLocalFont(String fontsize,TextView mWeb){
		// Maps the size labels to sp sizes from 14 to 22; any other label, null included, falls
		// back to 18.
		if("超小".equalsIgnoreCase(fontsize)){
			mWeb.setTextSize(14);
		}else if("小".equalsIgnoreCase(fontsize)){
			mWeb.setTextSize(16);
		}else if("大".equalsIgnoreCase(fontsize)){
			mWeb.setTextSize(20);

		}else if("超大".equalsIgnoreCase(fontsize)){
			mWeb.setTextSize(22);

		}else{
			mWeb.setTextSize(18);
		}
		
	}
}
