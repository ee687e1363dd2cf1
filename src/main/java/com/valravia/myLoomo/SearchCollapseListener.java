/*
 * When the search action view collapses, clears the fragment's search query and reloads the
 * listings. The reload is skipped when searchQuery already holds the same empty-string value it
 * would be set to.
 */
package com.valravia.myLoomo;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

class SearchCollapseListener implements MenuItemCompat.OnActionExpandListener {

	final BuyListFragment fragment;
		
	SearchCollapseListener(BuyListFragment listFragment) {
		this.fragment = listFragment;
	}
	
	@Override
	public boolean onMenuItemActionCollapse(MenuItem menuItem) {

		if (fragment.searchQuery != "") {
			fragment.searchQuery = "";
			fragment.reloadListings();
		}

		// Returning true from both callbacks lets the expand and collapse go ahead.
		return true;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem menuItem) {
		return true;
	}

}
