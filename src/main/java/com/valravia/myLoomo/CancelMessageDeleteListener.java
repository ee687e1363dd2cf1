/*
 * Handles the "No" button of the delete-message dialog; its empty onClick leaves the message in
 * place.
 */
package com.valravia.myLoomo;

import android.content.DialogInterface;

class CancelMessageDeleteListener implements DialogInterface.OnClickListener {

	final DeleteMessageLongClickListener parent;
	
	CancelMessageDeleteListener(DeleteMessageLongClickListener mParent) {
		this.parent = mParent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	
}
