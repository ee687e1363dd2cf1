/*
 * Scroll listener whose callbacks are both empty. Setting it on a list replaces any earlier
 * listener, so scrolling then triggers nothing.
 */
package com.valravia.myLoomo;

import android.widget.AbsListView;

class NoOpScrollListener implements AbsListView.OnScrollListener {

	final BuyListFragment fragment;
	
	NoOpScrollListener(BuyListFragment listFragment) {
		this.fragment = listFragment;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
