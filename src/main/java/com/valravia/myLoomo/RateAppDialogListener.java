/*
 * Handles the rate-app button by resetting "rateIndex" to 0 and opening this app's store page. It
 * first tries the market: scheme, which needs a store app. If no activity handles that,
 * ActivityNotFoundException triggers the fallback to the web store page.
 */
package com.valravia.myLoomo;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class RateAppDialogListener implements DialogInterface.OnClickListener {

	final MainActivity activity;
	
	RateAppDialogListener(MainActivity mActivity) {
		this.activity = mActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.prefsEditor.putLong("rateIndex", 0);
		activity.prefsEditor.commit();
		String url = "market://details?id=" + activity.getPackageName();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ activity.getPackageName())));
		}
	}
	
}
