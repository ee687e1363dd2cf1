/*
 * Receives the listing fetched by getListing and always dismisses the loading dialog, but only
 * when the fragment is still attached and the call succeeded does it store the listing and bind
 * its pictures.
 */
package com.valravia.myLoomo;

import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

class ListingDetailLoadCallback implements FunctionCallback<ParseObject> {
	final ListingDetailFragment parent;
	
	ListingDetailLoadCallback(ListingDetailFragment parent) {
		this.parent = parent;
	}
	
	public void onListingLoaded (ParseObject result, ParseException e) {
		parent.loadingDialog.dismiss();
		if (parent.isAdded()) {
			if (e == null) {
				parent.listing = result;
				parent.bindImages();
			}
		}
	}
	
	@Override
	public void done(ParseObject result, ParseException e) {
		this.onListingLoaded(result, e);
	}
}
