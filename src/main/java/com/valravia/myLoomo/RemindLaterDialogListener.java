/*
 * Handles the remind-later button by storing the given index plus 4 as "rateIndex"; for example 3
 * becomes 7. index must not be null, since it is unboxed for the addition.
 */
package com.valravia.myLoomo;

import android.content.DialogInterface;

class RemindLaterDialogListener implements DialogInterface.OnClickListener {

	final MainActivity activity;
	final Long index;
	
	RemindLaterDialogListener(MainActivity mActivity, Long mIndex) {
		this.activity = mActivity;
		this.index = mIndex;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.prefsEditor.putLong("rateIndex", index + 4);
		activity.prefsEditor.commit();
	}
		
}
