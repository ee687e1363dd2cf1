/*
 * Cancel button handler for the failed auto-location alert. It does nothing beyond the dialog's
 * own closing.
 */
package com.valravia.myLoomo;

import android.content.DialogInterface;

class LocateFailedCancelListener implements DialogInterface.OnClickListener {
	final BuyListFragment fragment;
	
	LocateFailedCancelListener(BuyListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
