/*
 * Handles a rate-dialog button by resetting the stored "rateIndex" counter to 0 and committing it
 * at once.
 */
package com.valravia.myLoomo;

import android.content.DialogInterface;

class DeclineRateDialogListener implements DialogInterface.OnClickListener {

	final MainActivity activity;
	
	DeclineRateDialogListener(MainActivity mActivity) {
		this.activity = mActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.prefsEditor.putLong("rateIndex", 0);
		activity.prefsEditor.commit();
	}
	
}
