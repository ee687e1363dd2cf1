package com.valravia.myLoomo;

import android.content.DialogInterface;

/**
 * Does nothing. The AlertDialog dismisses itself when a button is clicked.
 */
class CancelDialogListener2 implements DialogInterface.OnClickListener {
	final BuyListFragment fragment;
	
	CancelDialogListener2(BuyListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
