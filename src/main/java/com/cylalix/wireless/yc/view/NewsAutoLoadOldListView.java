/*
 * A ListView that asks its adapter for more rows when the user stops scrolling at the bottom or
 * selects the last row. While loading it can show a footer with a spinner, and on failure a footer
 * with a retry button. It accepts either of two adapter kinds: setAdapter stores the adapter in
 * the matching field and registers this view as the adapter's state listener, and this view
 * implements the show and hide footer methods of that listener. onScroll caches the visible range,
 * and the scroll, selection and retry paths pass that range to startLoadMore.
 */
package com.cylalix.wireless.yc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylalix.wicity.core.TYUiHelper;
import com.cylalix.wireless.yc.R;

public class NewsAutoLoadOldListView extends ListView implements AbsListView.OnScrollListener, AdapterView.OnItemSelectedListener, ListViewStateListener, NetworkStateWatcher
{
    /**
     * After setAdapter at most one of mAdapter and oAdapter is non-null, and the load paths try
     * mAdapter first and fall back to oAdapter.
     */
    private AbstractAutoLoadPostAdapter<?> mAdapter;
    private AbstractAutoLoadOldAdapter<?> oAdapter;
    /**
     * The loading and retry footers share one footer slot: the show methods add a footer only when
     * none is attached, so this class attaches at most one of them at a time.
     */
    private View mLoadingView;
    private View mRetryView;
    /**
     * Set to the view itself in init, so network changes go nowhere until another watcher is set.
     */
    private NetworkStateWatcher mNetworkStateWatcher;

    /**
     * These three values are the last ones reported by onScroll; they are handed unchanged to
     * startLoadMore.
     */
    private int mFitstVisibleItem;

    private int mVisibleItemCount;

    private int mTotalItemCount;

    public NewsAutoLoadOldListView(Context context)
    {
        this(context, null);
    }

    public NewsAutoLoadOldListView(Context context,
                                   AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public NewsAutoLoadOldListView(Context context,
                                   AttributeSet attrs,
                                   int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        // The view listens to its own scroll and selection events, and the default footers are
        // built in code; the addLoadingView and addRetryView overloads can replace them later.
        this.setOnScrollListener(this);
        this.setOnItemSelectedListener(this);
        this.setVerticalFadingEdgeEnabled(false);
        this.setVerticalScrollBarEnabled(true);
        this.addLoadingView(new LoadingView(context));
        final RetryView retryView = new RetryView(context);
        // The button id is read back from the built RetryView so addRetryView can find the button
        // and attach the retry listener.
        this.addRetryView(retryView, retryView.getRetryBtnId());
        this.setNetworkStateWatcher(this);
    }

    public void setNetworkStateWatcher(NetworkStateWatcher networkStateWatcher)
    {
        mNetworkStateWatcher = networkStateWatcher;
    }

    @Override
    public void onScrollStateChanged(AbsListView view,
                                     int scrollState)
    {
        if (mAdapter != null) {
            final AbstractAutoLoadPostAdapter<?> adapter = mAdapter;
            // Loading starts only once scrolling has stopped at the bottom, not on every scroll
            // frame, so one fling triggers at most one request.
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && isScrollToBottom())
            {
                 adapter.startLoadMore(mFitstVisibleItem, mVisibleItemCount, mTotalItemCount);
            }
        } else {
            final AbstractAutoLoadOldAdapter<?> adapter = oAdapter;
            if (adapter!=null) {
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && isScrollToBottom()) {
                adapter.startLoadMore(mFitstVisibleItem, mVisibleItemCount, mTotalItemCount);
            }
            }
        }

    }

    /**
     * getCount includes footer rows; with first 10 and visible 5, a count of 15 returns true and a
     * count of 16 returns false.
     */
    private boolean isScrollToBottom()
    {
        return (mFitstVisibleItem + mVisibleItemCount) == getCount();
    }

    @Override
    public void onScroll(AbsListView view,
                         int firstVisibleItem,
                         int visibleItemCount,
                         int totalItemCount)
    {
        mFitstVisibleItem = firstVisibleItem;
        mVisibleItemCount = visibleItemCount;
        mTotalItemCount = totalItemCount;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent,
                               View view,
                               int position,
                               long id)
    {
        if (mAdapter!=null) {
        final AbstractAutoLoadPostAdapter<?> adapter = mAdapter;
                // Selecting the last row, footer included, also loads more; with a count of 21
                // that is position 20.
                if (position == getCount() - 1)
                {
                    adapter.startLoadMore(mFitstVisibleItem, mVisibleItemCount, mTotalItemCount);
                }
        }else{
            final AbstractAutoLoadOldAdapter<?> adapter = oAdapter;
           if (position == getCount() - 1)
            {
                adapter.startLoadMore(mFitstVisibleItem, mVisibleItemCount, mTotalItemCount);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
        //do nothing
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        if (adapter == null)
        {
            throw new IllegalArgumentException("Adapter must not be null");
        }
        // The two branches differ only in which field keeps the adapter and which field is
        // cleared.
        if (adapter instanceof AbstractAutoLoadPostAdapter)
        {
            AbstractAutoLoadPostAdapter<?> autoLoadAdapter = (AbstractAutoLoadPostAdapter<?>)adapter;
            // A footer is attached before super.setAdapter so the list can take footers later. The
            // four calls then leave no footer: the loading footer is added, showRetryView skips
            // because a footer exists, the loading footer is removed, and hideRetryView skips
            // because the count is back to 0.
            this.showLoadingView();
            this.showRetryView();
            super.setAdapter(autoLoadAdapter);
            this.hideLoadingView();
            this.hideRetryView();
            // Registering after super.setAdapter means the adapter can reach this view only once
            // it is installed.
            autoLoadAdapter.setListViewStateListener(this);
            mAdapter = autoLoadAdapter;
            oAdapter=null;
        } else if (adapter instanceof AbstractAutoLoadOldAdapter) {
            AbstractAutoLoadOldAdapter<?> autoLoadAdapter = (AbstractAutoLoadOldAdapter<?>)adapter;
            this.showLoadingView();
            this.showRetryView();
            super.setAdapter(autoLoadAdapter);
            this.hideLoadingView();
            this.hideRetryView();
            autoLoadAdapter.setListViewStateListener(this);
            oAdapter=autoLoadAdapter;
            mAdapter = null;
        }else{
            // Any other adapter type is refused, so the load paths only ever see one of the two
            // adapter kinds.
            throw new IllegalArgumentException("This adapter must be AutoLoadAdapter or the subclass of AutoLoadAdapter");
        }

    }

    /**
     * The retry button sets has-more-data back to true, removes the retry footer, and requests
     * loading again from the last cached scroll position.
     */
    private final OnClickListener mRetryOnClickListener = new OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            final AbstractAutoLoadPostAdapter<?> adapter = mAdapter;
            if (adapter != null)
            {
                adapter.setHasMoreData(true);
                NewsAutoLoadOldListView.this.hideRetryView();
                adapter.startLoadMore(mFitstVisibleItem, mVisibleItemCount, mTotalItemCount);
            } else {
            	    final AbstractAutoLoadOldAdapter<?> oadapter = oAdapter;
            	    if(oadapter != null){
                    oadapter.setHasMoreData(true);
                    NewsAutoLoadOldListView.this.hideRetryView();
                    oadapter.startLoadMore(mFitstVisibleItem, mVisibleItemCount, mTotalItemCount);
            }
            }
        }
    };

	/**
     * 添加正在加载视图
     * @param viewId 正在加载视图的工程
     */
    public void addLoadingView(int viewId)
    {
        // The layout is inflated with no parent, so the layout attributes on its root element are
        // not applied.
        View v = LayoutInflater.from(this.getContext()).inflate(viewId, null);
        addLoadingView(v);
    }
    /**
     * 添加加载按钮
     * @param viewId  加载按钮工程
     * @param onClickId 加载按钮的Id
     */
    public void addRetryView(int viewId, int onClickId)
    {
        View v = LayoutInflater.from(this.getContext()).inflate(viewId, null);
        addRetryView(v, onClickId);
    }

    /**
     * 添加正在加载视图
     * @param view View
     */
    public void addLoadingView(View view)
    {
        mLoadingView = view;
    }

    /**
     * 添加加载按钮
     * @param view View
     * @param onClickId 加载按钮的Id
     */
    public void addRetryView(View view, int onClickId)
    {
        // The click listener is attached only if the view has a child with onClickId; the view is
        // stored even when null, which turns the retry show and hide methods into no-ops.
        if (view != null)
        {
            View onClickView = view.findViewById(onClickId);
            if (onClickView != null)
            {
                onClickView.setOnClickListener(mRetryOnClickListener);
            }
        }
        mRetryView = view;
    }

    @Override
    public void addFooterView(View v)
    {
        //do nothing
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        final AbstractAutoLoadPostAdapter<?> adapter = mAdapter;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        final AbstractAutoLoadPostAdapter<?> adapter = mAdapter;
    }

    @Override
    public void hideLoadingView()
    {
        // Removal is attempted only when some footer exists; if the attached footer is the retry
        // view, removeFooterView finds nothing and the list is unchanged.
        if (mLoadingView != null && getFooterViewsCount() > 0)
        {
            removeFooterView(mLoadingView);
        }
    }

    @Override
    public void showLoadingView()
    {
        if (mLoadingView != null && getFooterViewsCount() == 0)
        {
            // The footer is added as not selectable and the list jumps to the last row so the
            // spinner comes into view.
            addFooterView(mLoadingView,null,false);
            mLoadingView.setEnabled(false);
            mLoadingView.setClickable(false);
            this.setSelection(getCount() - 1);
        }

    }

    @Override
    public void hideRetryView()
    {
        // As with hideLoadingView, this removes nothing when the attached footer is the loading
        // view.
        if (mRetryView != null && getFooterViewsCount() > 0)
        {
            removeFooterView(mRetryView);
        }
    }

    @Override
    public void showRetryView()
    {
        if (mRetryView != null && getFooterViewsCount() == 0)
        {
            addFooterView(mRetryView,null,false);
            this.setSelection(getCount() - 1);
        }
    }

    @Override
    public void showRetryView(int count)
    {
        // Unlike the no-argument form, this attaches no footer; when no footer is attached it only
        // moves the selection, so a count of 20 selects row 19.
        if (mRetryView != null && getFooterViewsCount() == 0)
        {
            this.setSelection(count - 1);
        }
    }

    @Override
    public void onNetworkStateChange(boolean isAvailable) {
        // the default watcher is this view itself; delegating to it would recurse forever
        if (mNetworkStateWatcher!=null && mNetworkStateWatcher != this) {
            mNetworkStateWatcher.onNetworkStateChange(isAvailable);
        }

    }

    class LoadingView extends LinearLayout
    {
        public LoadingView(Context context)
        {
            this(context, null);
        }

        public LoadingView(Context context,
                           AttributeSet attrs)
        {
            super(context, attrs);
            // The footer is stacked vertically and centred: a divider line one pixel high across
            // the full width, then a small spinner, then a 14sp label.
            this.setOrientation(LinearLayout.VERTICAL);
            this.setGravity(Gravity.CENTER);
            LinearLayout line=new LinearLayout(context, null);
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);

            line.setBackgroundResource(R.color.list_divider);
            addView(line,lparams);

            ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            addView(progressBar, params);
            TextView textView = new TextView(context);
            TYUiHelper.styleText(textView, "14sp");
            textView.setGravity(Gravity.CENTER);
            textView.setText("正在加载...");
            textView.setTextColor(getResources().getColor(android.R.color.black));
            addView(textView);
        }
    }

    class RetryView extends LinearLayout
    {
        private Button retryBtn;

        public RetryView(Context context)
        {
            this(context, null);
        }

        public RetryView(Context context,
                         AttributeSet attrs)
        {
            super(context, attrs);
            // A weight of 1 lets the text take the free width, which pushes the button to the end
            // of the row.
            this.setOrientation(LinearLayout.HORIZONTAL);

            TextView textView = new TextView(context);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            textView.setLayoutParams(params);
            textView.setText("连接失败");
            textView.setTextColor(getResources().getColor(android.R.color.black));
            addView(textView);

            retryBtn = new Button(context);
            retryBtn.setId(272);
            retryBtn.setText("重试");
            retryBtn.setTextColor(getResources().getColor(android.R.color.black));
            addView(retryBtn);
        }

        public int getRetryBtnId()
        {
            // init passes this id to addRetryView, which uses it to find the button inside this
            // view.
            return retryBtn.getId();
        }
    }


}
