/*
 * Serves as a list adapter that appends further pages of items as the list scrolls. startLoadMore
 * begins one page request unless a load is running or no more data is expected; the subclass
 * builds the URL from the item count in computeUrl, FinalHttp fetches it, and the response text,
 * or an empty string on a null body or a failure with a throwable, is parsed by the subclass's
 * loadMoreItem on an AsyncTask background thread. onPostExecute then appends the items, refreshes,
 * sets the more-data flag from the page size and clears the busy state so the next call can start.
 * Loading, retry and network changes go to an optional ListViewStateListener.
 */
package com.cylalix.wireless.yc.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.cylalix.wicity.core.afinal.FinalHttp;
import com.cylalix.wicity.core.afinal.http.AjaxCallBack;

import java.util.List;

public abstract class AbstractAutoLoadOldAdapter<T> extends ArrayAdapter<T> {
	public final static String TAG = AbstractAutoLoadOldAdapter.class
			.getSimpleName();

	/**
	 * Static and non-final, so setAppCountPerPage on any instance changes the page size for every
	 * adapter of this class and its subclasses.
	 */
	public static int APP_COUNT_PER_PAGE = 20;

	/**
	 * Item count just before the latest merge, passed on by showmRetryView.
	 */
	int mcount;
	private boolean mHasMoreData = true;

	private boolean mIsLoadingMore;
	private ListViewStateListener mListViewStateListener;
	private LoadMoreManager mLoadMoreManager;

	public AbstractAutoLoadOldAdapter(Context context, List<T> objects) {
		super(context, 0, objects);
		// A first list shorter than one page means nothing more to load; for example, 15 initial
		// items with the default 20 disables loading from the start.
		if (objects.size() < getAppCountPerPage()) {
			setHasMoreData(false);
		}
	}

	public void setHasMoreData(boolean hasMoreData) {
		this.mHasMoreData = hasMoreData;
	}

	public boolean hasMoreData() {
		return mHasMoreData;
	}

	public void setListViewStateListener(
			ListViewStateListener listViewStateListener) {
		this.mListViewStateListener = listViewStateListener;
	}

	public int getAppCountPerPage() {
		return APP_COUNT_PER_PAGE;
	}

	public void setAppCountPerPage(int appCountPerPage) {

		APP_COUNT_PER_PAGE = appCountPerPage;
	}

	/**
	 * Show loading view.
	 */
	private void showLoadingView() {
		if (mListViewStateListener != null) {
			mListViewStateListener.showLoadingView();
		}
	}

	/**
	 * Hide loading view.
	 */
	private void hideLoadingView() {
		if (mListViewStateListener != null) {
			mListViewStateListener.hideLoadingView();
		}
	}

	/**
	 * Show retry view.
	 */
	private void showRetryView() {
		if (mListViewStateListener != null) {
			mListViewStateListener.showRetryView();
		}
	}
	private void showmRetryView() {
		if (mListViewStateListener != null) {
			mListViewStateListener.showRetryView(mcount);;
		}
	}

	/**
	 * Notify state listener network is changed.
	 */
	private void notifyNetworkStateChange(boolean networkAvailable) {
		if (mListViewStateListener != null) {
			mListViewStateListener.onNetworkStateChange(networkAvailable);
		}
	}

	/**
	 * Refresh adapter.
	 */
	private void refreshAdapter() {
		notifyDataSetChanged();
	}

	/**
	 * 加载列表的更多数据
	 */
	public void startLoadMore(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// mLoadMoreManager stays non-null from the start of a request until onPostExecute or
		// onCancelled clears it, so scroll events during a load start nothing.
		if (!mIsLoadingMore && hasMoreData() && mLoadMoreManager == null) {
			mLoadMoreManager = new LoadMoreManager(firstVisibleItem,
					visibleItemCount, totalItemCount);
			mLoadMoreManager.execute();
		}
	}

	private class LoadMoreManager {
		private final int mFitstVisibleItem;
		private final int mVisibleItemCount;
		private final int mTotalItemCount;

		public LoadMoreManager(int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			mFitstVisibleItem = firstVisibleItem;
			mVisibleItemCount = visibleItemCount;
			mTotalItemCount = totalItemCount;
		}

		public void execute() {
			mIsLoadingMore = true;
			showLoadingView();
			FinalHttp finalHttp = new FinalHttp();
			// Uses the totalItemCount the caller passed, not getCount().
			String url = computeUrl(mTotalItemCount);
			finalHttp.get(url, new AjaxCallBack<Object>() {

				@Override
				public void onFailure(Throwable t, String strMsg) {
					super.onFailure(t, strMsg);
					if (t != null) {
						// Passing an empty string still runs the task, so the loading view is
						// hidden and the busy flags reset; loadMoreItem must therefore accept an
						// empty string.
						new LoadMoreTask().execute("");
					}
				}

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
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
	 * Runs on the background thread; returning null is treated as an error and stops further
	 * loading.
	 */
	public abstract List<T> loadMoreItem(String moreData);

	public abstract String computeUrl(int totalItemCount);

	/**
	 * Merge list.
	 */
	private void mergeListData(List<T> moreList) {
		// Recorded before adding, so mcount equals the position of the first newly added item.
		mcount = getCount();
		if (moreList != null) {
			int size = moreList.size();
			for (int i = 0; i < size; i++) {
				T item = moreList.get(i);
				// ArrayAdapter.add changes the backing list, which is why the merge runs in
				// onPostExecute on the main thread.
				this.add(item);
			}
		}
	}

	private class LoadMoreTask extends AsyncTask<String, Void, List<T>> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected List<T> doInBackground(String... params) {
			// params[0] is the response text handed over by the HTTP callback.
			return loadMoreItem(params[0]);
		}

		@Override
		protected void onCancelled() {
			mIsLoadingMore = false;
			mLoadMoreManager = null;
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(List<T> result) {
			hideLoadingView();
			mergeListData(result);
			refreshAdapter();
			// On a null result the retry view and network state are reported, and loading stays
			// off until setHasMoreData(true) is called.
			if (result == null) {
				Log.d(TAG, "*****more list is null******");
				boolean available = isNetworkAvailable(getContext());
				showRetryView();
				notifyNetworkStateChange(available);
				setHasMoreData(false);
			} else if (result.size() < getAppCountPerPage()) {
				Log.d(TAG, "*****more list size less than 10******");
				setHasMoreData(false);
				showmRetryView();
			} else {
				showmRetryView();
				setHasMoreData(true);
			}

			// Reset only after the merge, so a new startLoadMore cannot begin while this page is
			// still being added.
			mIsLoadingMore = false;
			mLoadMoreManager = null;
		}
	}

	public boolean isLoadingMore() {
		return mIsLoadingMore;
	}

	/**
	 * Check if the network is available.
	 * 
	 * @return boolean
	 */
	public boolean isNetworkAvailable(Context context) {
		boolean available = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return available;
		}
		NetworkInfo[] netinfo = cm.getAllNetworkInfo();
		if (netinfo == null) {
			return available;
		}
		for (int i = 0; i < netinfo.length; i++) {
			if (netinfo[i].isConnected()) {
				available = true;
			}
		}
		return available;
	}
}
