/*
 * Paged news-list adapter for one content category. Its overrides supply a request URL, a JSON
 * request body and a parser that turns response text into NewsEntity items. The page sent in each
 * request comes from currentPositon, which loadMoreItem moves forward only after a successful
 * non-empty page. getView renders each entry with its title, an optional thumbnail through
 * Universal Image Loader, its source and a shortened publish time. A progress dialog can be shown
 * and dismissed around loading.
 */
package com.cylalix.wireless.yc.news.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cylalix.wicity.core.DataUtils;
import com.cylalix.wireless.yc.R;
import com.cylalix.wireless.yc.news.entity.NewsEntity;
import com.cylalix.wireless.yc.news.entity.NewsListEntity;
import com.cylalix.wireless.yc.utils.DateTimeUtils;
import com.cylalix.wireless.yc.utils.IPUtils;
import com.cylalix.wireless.yc.utils.LogUtils;
import com.cylalix.wireless.yc.utils.StringUtil;
import com.cylalix.wireless.yc.view.AbstractAutoLoadPostAdapter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewNewsListAdapter extends AbstractAutoLoadPostAdapter<NewsEntity> {
    
    private Context mcontext;
    private LayoutInflater mInflater;
    private ViewHolder cai_holder;
    private ViewHolder zan_holder;
    private ImageView iv;
    private List<NewsEntity> allList;
    private int windows_width;
    private ProgressDialog mProgressDialog;
    private String forwardTime;
    private String backwordTime;
    private String cmsid;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private static final String keyWord = "mobile_headlines";
    private class ViewHolder {
        public ImageView iv;
        public TextView tv;
        public LinearLayout ll;
    }
    //当前页数
    private int currentPositon = -1;


    /**
     * currentPositon is the page index sent as currentPage. It starts at -1, so the first request
     * sends "-1" unless a caller sets it first. Each parsed non-empty page adds one, taking it
     * from -1 to 0, then to 1.
     */
    public int getCurrentPositon() {
        return currentPositon;
    }


    public void setCurrentPositon(int currentPositon) {
        this.currentPositon = currentPositon;
    }


    /**
     * The caller's list becomes allList, the list getView reads from, and cmsid becomes the catid
     * of every request.
     */
    public NewNewsListAdapter(Context context, List<NewsEntity> list,String cmsid) {
       
        super(context,list);
        mcontext = context;
        mInflater = LayoutInflater.from(context);
        // Thumbnails are cached in memory and on disk by the shared ImageLoader.
        options = new DisplayImageOptions.Builder()
        .cacheInMemory()
        .cacheOnDisc()
        .build(); 
        allList = list;
        this.cmsid = cmsid;
        windows_width = context.getResources().getDisplayMetrics().widthPixels-30;
    }
    
    public String getForwardTime() {
        return forwardTime;
    }


    public void setForwardTime(String forwardTime) {
        this.forwardTime = forwardTime;
    }

    public List<NewsEntity> getAllList() {
        return allList;
    }


    public void setAllList(List<NewsEntity> allList) {
        this.allList = allList;
    }


    @Override
    public int getAppCountPerPage() {
        return -1;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so no state from a
        // recycled row needs resetting.
        NewsEntity iEntity = allList.get(position);
        convertView = mInflater.inflate(
                R.layout.news_list_item_one_pictrue, null);

        TextView title = (TextView) convertView
                .findViewById(R.id.newspapers_title_tv);
        title.setText(iEntity.getTitle());
        ImageView image = (ImageView) convertView.findViewById(R.id.newspapers_pictrue_iv);
        if(!StringUtil.isEmpty(iEntity.getThumb())){
            imageLoader.displayImage(iEntity.getThumb(), image, options);
        }else{
            // An empty thumb hides the image. Rows are never reused, so nothing has to make it
            // visible again.
            image.setVisibility(View.GONE);
        }
        
        TextView site = (TextView) convertView
                .findViewById(R.id.newspapers_site_tv);
        String siteStr = iEntity.getSource();
        // An empty source leaves the site text at its layout default.
        if (!StringUtil.isNullOrEmpty(siteStr)) {
            site.setText(siteStr);
        }

        TextView time = (TextView) convertView
                .findViewById(R.id.newspapers_time_tv);
        String timeBack = iEntity.getPublished();
        String rtime="";
        // published must be a decimal integer string within int range, or Integer.valueOf throws
        // NumberFormatException. Results longer than five characters lose their last three, so
        // 12:30:45 becomes 12:30; shorter results are shown unchanged.
        if(!StringUtil.isEmpty(timeBack)){
            rtime = DateTimeUtils.getDataStr(Integer.valueOf(timeBack));
            if(!StringUtil.isEmpty(rtime)&&rtime.length()>5){
              rtime = rtime.substring(0, rtime.length()-3);
            }
        }
        time.setText(rtime);
        return convertView;
    }


    @Override
    public HttpEntity buildHttpEntity(int mTotalItemCount) {
        
        // Builds a body shaped as {"body":{"catid":cmsid,"flag":"01"},"currentPage":"n"}, where n
        // is currentPositon as text.
        JSONObject params = new JSONObject();
        JSONObject body = new JSONObject();
        
        try {
            body.put("catid",  cmsid);
            body.put("flag", "01");
            params.put("body", body);
            params.put("currentPage", getCurrentPositon()+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity httpEntity = null;
        try {
            LogUtils.d("whty","params = "+params.toString());
            // UTF-8 support is guaranteed on Java, so this catch does not fire and the returned
            // entity is non-null.
            httpEntity = new StringEntity(params.toString(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        return httpEntity;
        
    }


   
    @Override
    public String buildUrl() {
        // The request path is appended to the base address held in IPUtils.YANCHENG_URL.
        return IPUtils.YANCHENG_URL+"/news/findNews.json";
    }
    
    /**
     * A null message falls back to the default loading text. Any failure while showing, such as a
     * context that cannot host a window, is caught and ignored.
     */
    protected void showDialog(CharSequence msg) {
        try {
            CharSequence str = msg;
            if (msg == null) {
                str = "正在加载...";
            }
            mProgressDialog = ProgressDialog.show(mcontext, null, str);
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
        } catch (Exception e) {
            // presently nothing to do
        }
    }

    protected void showDialog() {
        showDialog(null);
    }

    /**
     * Does nothing when no dialog was shown or it is already closed.
     */
    protected void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
    


    @Override
    public List<NewsEntity> loadMoreItem(String json) {
        // Returns null for null or empty text, for a code other than 000000, or for a missing or
        // empty result array. Only a non-empty list advances the page counter.
        if(json!=null&&!"".equals(json)){
            LogUtils.d("whty", "json = "+json);
            NewsListEntity newsListEntity = new NewsListEntity();
            JSONObject jsonObject=DataUtils.stringToJsonObject(json);
            newsListEntity.setCode(jsonObject.optString("code"));
            newsListEntity.setMessage(jsonObject.optString("message"));
            if (jsonObject.optString("code")!=null&&"000000".equals(jsonObject.optString("code"))) {
                JSONArray newsList=jsonObject.optJSONArray("result");
                if(newsList!=null&&newsList.length()>0){
                    // This local list shadows the allList field, so parsing leaves the adapter's
                    // display list unchanged.
                    List<NewsEntity> allList = new ArrayList<NewsEntity>();
                    
                    for(int i=0; i<newsList.length(); i++){
                        NewsEntity newsEntity = new NewsEntity();
                        JSONObject obj = newsList.optJSONObject(i);
                        // optString returns an empty string for a missing field, so these entity
                        // fields never hold null.
                        newsEntity.setContentid(obj.optString("contentid"));
                        newsEntity.setTitle(obj.optString("title"));
                        newsEntity.setSource(obj.optString("source"));			
                        newsEntity.setPublished(obj.optString("published"));
                        newsEntity.setModel(obj.optString("model"));
                        newsEntity.setThumb(obj.optString("thumb"));
                        newsEntity.setHot(obj.optString("hot"));
                        newsEntity.setWeight(obj.optString("weight"));
                        allList.add(newsEntity);	
                    }
                    
                    newsListEntity.setAllList(allList);
                }
                if(newsListEntity.getAllList()!=null&&newsListEntity.getAllList().size()>0){
                    setCurrentPositon((getCurrentPositon()+1));
                    return newsListEntity.getAllList();
                }
            }
        }

        
        return null;
    }


}
