/*
 * Cancel button handler for the location picker dialog. It takes no action of its own beyond the
 * dialog closing.
 */
package com.valravia.myLoomo;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final LocationPickerListener owner;
	
	DismissDialogListener(LocationPickerListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
