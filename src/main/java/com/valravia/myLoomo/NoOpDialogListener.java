/*
 * Dialog button handler with an empty onClick; the press has no effect of its own.
 */
package com.valravia.myLoomo;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {

	final MainActivity activity;
	
	NoOpDialogListener(MainActivity mActivity) {
		this.activity = mActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
		
}
