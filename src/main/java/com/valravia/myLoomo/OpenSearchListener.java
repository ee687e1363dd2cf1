/*
 * Search button handler on the location picker dialog. It starts the activity for the
 * com.valravia.myLoomo.LocationActivity action from the fragment reached through the picker's
 * owner.
 */
package com.valravia.myLoomo;

import android.content.DialogInterface;
import android.content.Intent;

class OpenSearchListener implements DialogInterface.OnClickListener {
	final LocationPickerListener owner;
	
	OpenSearchListener(LocationPickerListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent locationPicker = new Intent("com.valravia.myLoomo.LocationActivity");
		owner.owner.startActivity(locationPicker);
	}
}
