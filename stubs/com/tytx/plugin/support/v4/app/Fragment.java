/*
 * Stand-in for the plug-in framework's support class com.tytx.plugin.support.v4.app.Fragment, a thin
 * layer over support-v4's Fragment. The real base activity is the host activity (the one whose Intent
 * carries "cmsid"). support-v4 r7 has no nested fragments, so the child fragment manager is the host's
 * manager: the child containers lie in the host's views. Only the members the app calls.
 */
package com.tytx.plugin.support.v4.app;

public class Fragment extends android.support.v4.app.Fragment {

	public BaseFragmentActivity getRealBaseActivity() {
		return (BaseFragmentActivity) getActivity();
	}

	public FragmentManager getChildFragmentManager() {
		return getRealBaseActivity().getSupportFragmentManager();
	}
}
