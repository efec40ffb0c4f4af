/*
 * Shows a swipeable banner of ad entries in a ViewPager, one page per NewsEntity. instantiateItem
 * inflates a page the first time its position is shown and fills it according to the entry's
 * adtype: either a weather card, or a thumbnail image that opens a web page or a news detail
 * screen when tapped. It then caches the page by position. destroyItem only detaches the view, so
 * a later visit to the same position adds the cached page back. The item list is held by
 * reference, and its size is the page count.
 */
package com.cylalix.wireless.yc.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cylalix.wireless.yc.BrowserWapActivity;
import com.cylalix.wireless.yc.R;
import com.cylalix.wireless.yc.home.activity.WeatherDetailActivity;
import com.cylalix.wireless.yc.news.entity.NewsEntity;
import com.cylalix.wireless.yc.news.fragment.NewCqNewsDetailActivity;
import com.cylalix.wireless.yc.utils.StringUtil;
import com.cylalix.wireless.yc.view.WebImageView;

import java.util.List;
import java.util.WeakHashMap;

public class AdViewAdapter extends PagerAdapter{

	private Context mContext;
	private List<NewsEntity> items;
	private DisplayImageOptions options;
	/**
	 * Pages are cached by position. Because this is a WeakHashMap, it can drop entries whose keys
	 * are no longer held elsewhere, and the page is then inflated again.
	 */
	private WeakHashMap<Integer, View> map = new WeakHashMap<Integer, View>();
	private LayoutInflater mInflater;
	/**
	 * Indexed directly by the numeric day_img value, so that value must lie between 0 and 31;
	 * outside that range the lookup throws.
	 */
	private int []drawable={R.drawable.weather0,
			R.drawable.weather1,R.drawable.weather2,R.drawable.weather3,
			R.drawable.weather4,R.drawable.weather5,R.drawable.weather6,R.drawable.weather7,
			R.drawable.weather8,R.drawable.weather9,R.drawable.weather10,R.drawable.weather11,
			R.drawable.weather12,R.drawable.weather13,R.drawable.weather14,R.drawable.weather15,
			R.drawable.weather16,R.drawable.weather17,R.drawable.weather18,R.drawable.weather19,R.drawable.weather20,R.drawable.weather21,
			R.drawable.weather22,R.drawable.weather23,R.drawable.weather24,R.drawable.weather25,R.drawable.weather26,
			R.drawable.weather27,R.drawable.weather28,R.drawable.weather29,R.drawable.weather30,R.drawable.weather31};
	/**
	 * Backgrounds chosen by the branches in instantiateItem: 0 sunny, 1 cloudy, 2 rain, 3 snow,
	 * and 4 the fallback for any icon index not listed.
	 */
	private int[] bgDrawable={R.drawable.sunny_bg,R.drawable.cloudy_bg,
			R.drawable.rain_bg,R.drawable.snow_bg,R.drawable.wu_bg};
	
	public AdViewAdapter(Context context,List<NewsEntity> ads,DisplayImageOptions options){
		this.mContext = context;
		this.items = ads;
		this.options = options;
		mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		// items must not be null, because the pager asks for this count when it lays out pages.
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages act as their own key objects, since instantiateItem returns the view itself.
		return view==(View)object;
	}
	
	@Override
    public Object instantiateItem(View container, int position) {
		// A cached page is added back as it is, without being bound again to the entry now at this
		// position.
		View view = map.get(position);
		final NewsEntity bean = items.get(position);
        if (view == null) {
        	// Which views show depends on adtype. An adtype other than 1, 2 or 3 keeps the
        	// layout's default visibilities and gets no click handler.
        	view = mInflater.inflate(R.layout.advert, null);
        	LinearLayout tianqi = (LinearLayout) view.findViewById(R.id.lly_tianqi);
        	TextView sanri = (TextView) view.findViewById(R.id.tv_sanri);
        	TextView temp = (TextView) view.findViewById(R.id.tv_temp);
        	TextView date = (TextView) view.findViewById(R.id.tv_date);
        	TextView aqi = (TextView) view.findViewById(R.id.tv_aqi);
        	TextView tianqiqingk = (TextView) view.findViewById(R.id.tv_tianqiqingk);
        	WebImageView image = (WebImageView) view.findViewById(R.id.adimage);
        	WebImageView icon = (WebImageView) view.findViewById(R.id.wv_icon);
        	//1、天气 2、网页 3、新闻
        	if("1".equalsIgnoreCase(bean.getAdtype())){
        		tianqi.setVisibility(View.VISIBLE);
        		temp.setText(bean.getTemp());
        		date.setText(bean.getDate_y()+" "+bean.getWeek());
        		// The AQI value and level are joined with no separator, so a value of 75 comes out
        		// as "75" followed directly by the level text.
        		aqi.setText(String.valueOf(bean.getAqivalue())+bean.getAqilevel());
        		tianqiqingk.setText(bean.getFa());
        		image.setVisibility(View.GONE);
        		if(!StringUtil.isEmpty(bean.getDay_img()) && bean.getDay_img() != null){
					// Integer.valueOf throws NumberFormatException on non-numeric text. The parsed
					// value picks both the icon and the background: "7" shows weather7 over the
					// rain background, and "20" matches no list, so it gets bgDrawable[4].
					int img_index = Integer.valueOf(bean.getDay_img());
					icon.setImageResource(drawable[img_index]);
					if(img_index==0){//晴天
						tianqi.setBackgroundResource(bgDrawable[0]);
					}else if(img_index==1 || img_index==2){//云天
						tianqi.setBackgroundResource(bgDrawable[1]);
					}else if(img_index==3 || img_index==6 || img_index==7 || img_index==8 || img_index==9 || img_index==10 || img_index==11 || img_index==12 
							|| img_index==19 || img_index==21 || img_index==22 || img_index==23 || img_index==24 || img_index==25|| img_index==4 ||img_index==5){//雨天
						tianqi.setBackgroundResource(bgDrawable[2]);
					}else if(img_index==4 || img_index==5){//雪天
						tianqi.setBackgroundResource(bgDrawable[3]);
					}else if(img_index==13 || img_index==14 || img_index==15
							 ||img_index==16 ||img_index==17 ||img_index==26
								 ||img_index==27||img_index==28 ){//雪天
						tianqi.setBackgroundResource(bgDrawable[3]);
					}else{//雾天
						tianqi.setBackgroundResource(bgDrawable[4]);
					}
				}
        		// Tapping anywhere on the weather card opens the weather detail screen, with no
        		// extras.
        		tianqi.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent weatherIntent = new Intent(mContext,WeatherDetailActivity.class);
						mContext.startActivity(weatherIntent);
					}
				});
        	}else if("2".equalsIgnoreCase(bean.getAdtype())){
        		tianqi.setVisibility(View.GONE);
        		image.setVisibility(View.VISIBLE);
        		image.setURLAsync(bean.getThumb(),R.drawable.new_banner);
        		image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//1.网页  其他.新闻
						if("1".equalsIgnoreCase(bean.getType())){
							Intent intent = new Intent();
							// Only this path adds FLAG_ACTIVITY_NEW_TASK. The URL is passed under
							// the "StartWidgetUUID" extra key.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setClass(mContext, BrowserWapActivity.class);
							intent.putExtra("StartWidgetUUID", bean.getUrl());
							intent.putExtra("TITLE", bean.getTitle());
							mContext.startActivity(intent);
						}else{
							Intent intent = new Intent(mContext, NewCqNewsDetailActivity.class);
							intent.putExtra("newsId", bean.getContentid());
							// "adnews" is "ad" here and "news" in the adtype 3 branch, which
							// records which branch opened the detail screen.
							intent.putExtra("adnews", "ad");
							mContext.startActivity(intent);
						}
					}
				});
        	}else if("3".equalsIgnoreCase(bean.getAdtype())){
        		tianqi.setVisibility(View.GONE);
        		image.setVisibility(View.VISIBLE);
        		image.setURLAsync(bean.getThumb(),R.drawable.new_banner);
        		image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, NewCqNewsDetailActivity.class);
						intent.putExtra("newsId", bean.getContentid());
						intent.putExtra("adnews", "news");
						mContext.startActivity(intent);
					}
				});
        	}
        	((ViewPager) container).addView(view, 0);
            // Cached only after being added, keyed by adapter position.
            map.put(position, view);
        } else {
            ((ViewPager) container).addView(view, 0);
        }
		return view;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

}
