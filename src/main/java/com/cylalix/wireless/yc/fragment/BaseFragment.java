/*
 * Base for fragments that a host wires up through three listener callbacks and that show short
 * messages through NewToast.
 */
package com.cylalix.wireless.yc.fragment;

import android.os.Bundle;

import com.tytx.plugin.support.v4.app.Fragment;
import com.cylalix.wireless.yc.view.NewToast;

public abstract class BaseFragment extends Fragment {

	/**
	 * Each subclass decides how it loads from a single String argument.
	 */
	public abstract void loaddata(String answer);
	public F_OnClickLinster mlinstener;
	public F_BackLinster mbacklinstener;
	public F_TipsLinstener mTipsLinstener;

	protected void showToast(String text) {
		// getActivity() is null once the fragment is detached.
		NewToast.makeToast(getActivity(), text, NewToast.SHOWTIME).show();
	}

	/**
	 * Calls getActivity() twice, so like the text version it needs the fragment to be attached.
	 */
	protected void showToast(int resId) {
		NewToast.makeToast(getActivity(), getActivity().getString(resId),
				NewToast.SHOWTIME).show();
	}

	public void setBackLinstener(F_BackLinster backlinstener) {
		mbacklinstener = backlinstener;
	}

	public void setLinstener(F_OnClickLinster linstener) {
		mlinstener = linstener;
	}
	
	public void setTipsLinstener(F_TipsLinstener mLinstener) {
		this.mTipsLinstener = mLinstener;
	}

	public interface F_OnClickLinster {
		public void OnClick(BaseFragment fragment, Bundle bundle);
	}

	public interface F_BackLinster {
		public void OnBackClick();
	}

	/**
	 * Callbacks the fragment can invoke on its host: one takes an enabled flag, the other an index
	 * and a show flag.
	 */
	public interface F_TipsLinstener {
		public void operateTabs(boolean enabled);
		public void operateTips(int index, boolean show);
	}

}
