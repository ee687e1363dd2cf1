/*
 * Handles the Cancel button of the private-message dialog by doing nothing, so the dialog simply
 * closes.
 */
package com.valravia.myLoomo;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final MessageClickListener parent;
	
	CancelClickListener(MessageClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	    // Do nothing.
	}
}
