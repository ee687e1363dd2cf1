/*
 * Button handler that only calls the activity's goBack and starts no lookup of its own.
 */
package com.valravia.myLoomo;

import android.view.View;

class UseCurrentLocationListener implements View.OnClickListener {

	final LocationActivity activity;
	
	UseCurrentLocationListener(LocationActivity mActivity) {
		this.activity = mActivity;
	}
	
	public void onClick(View view) {
		activity.goBack();
	}
	
}
