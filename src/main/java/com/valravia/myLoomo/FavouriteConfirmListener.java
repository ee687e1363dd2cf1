package com.valravia.myLoomo;

import android.content.DialogInterface;

import com.parse.ParseCloud;

import java.util.HashMap;

/**
 * Confirm button. It asks the setFavouriteSeller cloud function to add the shown seller to the
 * favourites.
 */
class FavouriteConfirmListener implements DialogInterface.OnClickListener {

	/*
		Member Variables
	 */

	final SellerDetailsFragment fragment;

	/*
		Constructor
	 */

	FavouriteConfirmListener(SellerDetailsFragment fragment) {
		this.fragment = fragment;
	}

	/*
		Click Handler
	*/

	public void onClick(DialogInterface dialog, int which) {


        //Load loading dialog
		fragment.loadingDialog.show();

		//Initialise feedback and add values
		fragment.params = new HashMap<String, Object>();
        // The seller is sent by objectId only, under the "Seller" key.
        fragment.params.put("Seller", fragment.seller.getObjectId());

		//Call favourite function
        ParseCloud.callFunctionInBackground("setFavouriteSeller", fragment.params, new FavouriteCallback(this));
	}
}
