/*
 * Handles the No button of the report dialog by doing nothing, so the dialog closes without a
 * report.
 */
package com.valravia.myLoomo;

import android.content.DialogInterface;

class NoClickListener implements DialogInterface.OnClickListener {
	final ListingDetailFragment parent;
	
	NoClickListener(ListingDetailFragment parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	    // Do nothing.
	}
}
