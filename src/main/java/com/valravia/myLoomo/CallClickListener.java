package com.valravia.myLoomo;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Call button of a listing: opens the dialer with the number in "published_by". The dialer lets
 * the user confirm, so no call permission is needed.
 */
class CallClickListener implements View.OnClickListener {
	final ListingDetailFragment fragment;
	
	CallClickListener(ListingDetailFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		// fromParts encodes the characters a typed number may hold, such as spaces or '#'.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", fragment.listingArgs.getString("published_by"), null));
		fragment.startActivity(intent);
	}
}
