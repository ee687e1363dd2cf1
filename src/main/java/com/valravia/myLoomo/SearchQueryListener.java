/*
 * Stores submitted search text in the fragment and reloads from the first page. Typing alone
 * triggers nothing, and returning false leaves the SearchView's default handling in place.
 */
package com.valravia.myLoomo;

import android.support.v7.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
	final BuyListFragment fragment;
	
	SearchQueryListener(BuyListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onQueryTextChange(String intermediateQuery) {
		return false;
	} 

	@Override
	public boolean onQueryTextSubmit(String query) {
		fragment.searchQuery = query;
		fragment.reloadListings();
		return false;
	}
}
