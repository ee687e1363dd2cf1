/*
 * Dialog click handler whose onClick takes no action, so a click only closes the dialog through
 * the dialog's own button handling.
 */
package com.valravia.myLoomo;

import android.content.DialogInterface;

class FavouriteCancelListener implements DialogInterface.OnClickListener {

	/*
		Member Variables
	 */

	final SellerDetailsFragment fragment;

	/*
		Constructor
	 */

	FavouriteCancelListener(SellerDetailsFragment fragment) {
		this.fragment = fragment;
	}

	/*
		Click Handler
	 */

	public void onClick(DialogInterface dialog, int which) {

	}

}
