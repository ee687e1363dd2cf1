/*
 * Dialog button handler that starts location detection on the BuyListFragment it reaches through
 * the LocationPickerListener that created it.
 */
package com.valravia.myLoomo;

import android.content.DialogInterface;

class AutoLocateListener implements DialogInterface.OnClickListener {
	final LocationPickerListener owner;
	
	AutoLocateListener(LocationPickerListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.detectLocation();
	}
}
