/*
 * An ArrayAdapter that appends further pages of items, fetched by HTTP POST, when the host calls
 * startLoadMore. startLoadMore creates a LoadMoreManager only while no load is running and more
 * data is expected. The manager sets the loading flag, shows the loading view through the
 * listener, and posts to buildUrl() with the entity from buildHttpEntity. The network callback
 * passes the response text, or an empty string, to a LoadMoreTask. That task parses the text with
 * the subclass's loadMoreItem off the UI thread, then appends the items on the UI thread, decides
 * whether more pages remain, and clears the loading state.
 */
package com.cylalix.wireless.yc.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import com.cylalix.wicity.core.Log;
import com.cylalix.wicity.core.afinal.FinalHttp;
import com.cylalix.wicity.core.afinal.http.AjaxCallBack;

import java.util.List;

import org.apache.http.HttpEntity;

public abstract class AbstractAutoLoadPostAdapter<T> extends ArrayAdapter<T> {
    public static final String TAG = AbstractAutoLoadPostAdapter.class.getSimpleName();

    private ListViewStateListener mListViewStateListener;

    private AbstractAutoLoadPostAdapter<T>.LoadMoreManager mLoadMoreManager;

    /**
     * Static, so setAppCountPerPage changes the page size for every adapter instance, not just
     * this one.
     */
    public static int APP_COUNT_PER_PAGE = 20;

    /**
     * True from LoadMoreManager.execute until LoadMoreTask finishes or is cancelled; it blocks
     * overlapping requests.
     */
    private boolean mIsLoadingMore;

    private boolean mHasMoreData = true;

    public AbstractAutoLoadPostAdapter(Context context, List<T> list) {
	super(context, 0, list);
	// A first list shorter than one page means the server has nothing further. For example, 12
	// items with a page size of 20 disables loading from the start.
	if (list.size() < getAppCountPerPage()) {
	    setHasMoreData(false);
	}
    }

    public void setHasMoreData(boolean hasMoreData) {
	mHasMoreData = hasMoreData;

    }

    public boolean hasMoreData() {
	return mHasMoreData;
    }

    public void setListViewStateListener(
	    ListViewStateListener listViewStateListener) {
	mListViewStateListener = listViewStateListener;
    }

    /**
     * Builds the post http entity used to request the next page, given the
     * number of items already loaded.
     */
    public abstract HttpEntity buildHttpEntity(int totalItemCount);

    public abstract List<T> loadMoreItem(String data);

    public int getAppCountPerPage() {
	return APP_COUNT_PER_PAGE;
    }

    public abstract String buildUrl();

    public void setAppCountPerPage(int appCountPerPage) {
	APP_COUNT_PER_PAGE = appCountPerPage;
    }

    private void showLoadingView() {
	if (mListViewStateListener != null) {
	    mListViewStateListener.showLoadingView();
	}
    }

    private void hideLoadingView() {
	if (mListViewStateListener != null) {
	    mListViewStateListener.hideLoadingView();
	}
    }

    private void showRetryView() {
	if (mListViewStateListener != null) {
	    mListViewStateListener.showRetryView();
	}

    }

    @SuppressWarnings("unused")
    private void notifyNetworkStateChange(boolean isAvailable) {
	if (mListViewStateListener != null) {
	    mListViewStateListener.onNetworkStateChange(isAvailable);
	}
    }

    private void refreshAdapter() {
	notifyDataSetChanged();
    }

    public void startLoadMore(final int firstVisibleItem,
	    final int visibleItemCount, final int totalCount) {
	// Allows one request at a time. mLoadMoreManager is reset to null only in
	// LoadMoreTask.onPostExecute or onCancelled, so a new page can start only after the previous
	// task ends.
	if (!mIsLoadingMore && hasMoreData() && mLoadMoreManager == null) {
	    mLoadMoreManager = new LoadMoreManager(firstVisibleItem,
		    visibleItemCount, totalCount);
	    mLoadMoreManager.execute();
	}
    }

    private class LoadMoreManager {

	private final int mFitstVisibleItem;
	private final int mVisibleItemCount;
	private final int mTotalItemCount;

	public LoadMoreManager(final int firstVisibleItem,
		final int visibleItemCount, final int totalCount) {
	    mFitstVisibleItem = firstVisibleItem;
	    mVisibleItemCount = visibleItemCount;
	    mTotalItemCount = totalCount;
	}

	public void execute() {
	    mIsLoadingMore = true;
	    showLoadingView();
	    FinalHttp finalHttp = new FinalHttp();
	    // The item count given to startLoadMore is handed to the subclass as the paging position
	    // for the request body.
	    finalHttp.post(buildUrl(), buildHttpEntity(mTotalItemCount), null,
		    new AjaxCallBack<Object>() {
			/**
			 * 加载失败
			 */
			@Override
			public void onFailure(Throwable t, String strMsg) {
			    super.onFailure(t, strMsg);
			    // A failure with a throwable still runs the parse task with an empty string, so
			    // loadMoreItem must accept "" and return an empty or null list.
			    if (t != null)
				new LoadMoreTask().execute("");
			}

			@Override
			public void onSuccess(Object t) {
			    super.onSuccess(t);
			    // The response object is converted with toString before parsing. A null body is
			    // treated like a failure and passed as "".
			    if (t != null) {
				new LoadMoreTask().execute(t.toString());

			    } else {
				new LoadMoreTask().execute("");
			    }
			}

		    });

	}

    }

    /**
     * Appends in order through ArrayAdapter.add; a null list adds nothing.
     */
    private void mergeListData(List<T> moreDataList) {
	if (moreDataList != null) {
	    int moreDataSize = moreDataList.size();
	    for (int i = 0; i < moreDataSize; i++) {
		add(moreDataList.get(i));
	    }
	}
    }

    public boolean isLoadingMore() {
	return mIsLoadingMore;
    }

    private class LoadMoreTask extends AsyncTask<String, Void, List<T>> {

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected List<T> doInBackground(String... params) {
	    // Runs on a background thread, so the subclass's parsing must not touch views.
	    return loadMoreItem(params[0]);
	}

	@Override
	protected void onCancelled() {
	    // Resets the same state as onPostExecute so that startLoadMore can run again after
	    // cancellation.
	    mIsLoadingMore = false;
	    mLoadMoreManager = null;
	    super.onCancelled();
	}

	@Override
	protected void onPostExecute(List<T> moreList) {

	    hideLoadingView();
	    mergeListData(moreList);
	    refreshAdapter();

	    // An empty page ends paging, and the retry view appears only when no network is connected.
	    // A short page also ends paging; a full or null page keeps it open. With a page size of
	    // 20: 0 items gives false (plus a retry check), 7 gives false, 20 gives true.
	    if (moreList != null && moreList.size() == 0) {
		Log.d(TAG, "*****more list is null******");
		boolean isNetworkAvailable = isNetworkAvailable(getContext());
		if (!isNetworkAvailable) {
		    showRetryView();
		}
		setHasMoreData(false);
	    } else if (moreList != null
		    && moreList.size() < getAppCountPerPage()) {
		Log.d(TAG, "*****more list size less than 10******");
		setHasMoreData(false);
	    } else {
		setHasMoreData(true);
	    }
	    // Cleared last, after the items are merged and hasMoreData is decided, so a scroll that
	    // triggers during this callback cannot start a second load.
	    mIsLoadingMore = false;
	    mLoadMoreManager = null;

	}

    }

    /**
     * Returns true if any network reported by ConnectivityManager is connected. It returns false
     * when the service or its network list is null.
     */
    public boolean isNetworkAvailable(Context ctx) {
	boolean available = false;
	ConnectivityManager cm = (ConnectivityManager) ctx
		.getSystemService(Context.CONNECTIVITY_SERVICE);
	if (cm != null) {
	    NetworkInfo[] netinfo = cm.getAllNetworkInfo();
	    if (netinfo != null) {
		for (int i = 0; i < netinfo.length; i++)
		    if (netinfo[i].isConnected()) {
			available = true;
		    }
	    }
	}
	return available;
    }

}
