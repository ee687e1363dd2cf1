/*
 * Search button handler on the failed auto-location alert. It starts the activity for the
 * com.valravia.myLoomo.LocationActivity action from the list fragment.
 */
package com.valravia.myLoomo;

import android.content.DialogInterface;
import android.content.Intent;

class OpenLocationListener implements DialogInterface.OnClickListener {
	final BuyListFragment fragment;
	
	OpenLocationListener(BuyListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent locationPicker = new Intent("com.valravia.myLoomo.LocationActivity");
		fragment.startActivity(locationPicker);
	}
}
