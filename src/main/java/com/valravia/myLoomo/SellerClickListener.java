/*
 * Opens SellerDetailsFragment for the listing's seller, passing the userID argument as its
 * objectID, in place of the detail screen in content_frame. The step goes on the back stack, so
 * Back returns to the listing, and the fragment's navigation fields are overwritten here.
 */
package com.valravia.myLoomo;

import android.os.Bundle;
import android.view.View;

class SellerClickListener implements View.OnClickListener {
	final ListingDetailFragment parent;
	
	SellerClickListener(ListingDetailFragment parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(View view) {
		parent.contentFragment = new SellerDetailsFragment();
		Bundle params = new Bundle();
		params.putString("objectID", parent.listingArgs.getString("userID"));
		parent.contentFragment.setArguments(params);
		parent.fragmentManager = parent.getActivity().getSupportFragmentManager();
		parent.transaction = parent.fragmentManager.beginTransaction();
		parent.transaction.replace(R.id.content_frame, parent.contentFragment);
		parent.transaction.addToBackStack(null);
		parent.transaction.commit();
	}
}
