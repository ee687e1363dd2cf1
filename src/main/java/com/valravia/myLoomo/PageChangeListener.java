/*
 * Keeps the action bar's navigation selection in step with the pager. Each page change selects the
 * item with the same index, so page order and navigation order must match.
 */
package com.valravia.myLoomo;

import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	final MainActivity activity;
	final ActionBar actionBar;
	
	PageChangeListener(MainActivity mActivity, ActionBar MactionBar) {
		this.activity = mActivity;
		this.actionBar = MactionBar;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onPageSelected(int position) {
		actionBar.setSelectedNavigationItem(position);
	}
	
}
