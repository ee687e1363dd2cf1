/*
 * Turns a tap on a row of the share dialog into a call to the detail fragment's shareListing,
 * passing the listing's "objectID" and an app package, or cancels the dialog.
 */
package com.valravia.myLoomo;

import android.view.View;
import android.widget.AdapterView;

class ListingShareItemClickListener implements AdapterView.OnItemClickListener {
	final ListingDetailFragment fragment;
	
	ListingShareItemClickListener(ListingDetailFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
		// Positions follow the row order built in showShareDialog: 0 Facebook, 1 WhatsApp, 2
		// Twitter, 3 other apps. Anything else is the Dismiss row.
		if(position == 0) {
			fragment.shareListing(fragment.listingArgs.getString("objectID"), "com.facebook.katana");
		} else if(position == 1) {
			fragment.shareListing(fragment.listingArgs.getString("objectID"), "com.whatsapp");
		} else if(position == 2) {
			fragment.shareListing(fragment.listingArgs.getString("objectID"), "com.twitter.android");
		} else if(position == 3) {
			// The other-apps row passes an empty package name instead of a real one.
			fragment.shareListing(fragment.listingArgs.getString("objectID"), "");
		} else {
			// The dialog is closed here only for the Dismiss row.
			fragment.shareDialog.cancel();
		}
	}
}
