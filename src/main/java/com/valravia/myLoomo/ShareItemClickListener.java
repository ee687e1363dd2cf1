/*
 * Handles a tap in the invite list. Rows 0 to 2 invite through a specific app package, and row 3
 * passes an empty package name. Row 4 postpones by saving inviteIndex plus 4, and any higher row
 * resets inviteIndex to 0. Only those last two cases close the dialog here.
 */
package com.valravia.myLoomo;

import android.view.View;
import android.widget.AdapterView;

class ShareItemClickListener implements AdapterView.OnItemClickListener {

	final MainActivity activity;
	final Long index;
	
	ShareItemClickListener(MainActivity mActivity, Long mIndex) {
		this.activity = mActivity;
		this.index = mIndex;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (position == 0) {
			activity.inviteViaApp("com.facebook.katana");
		} else if (position == 1) {
			activity.inviteViaApp("com.whatsapp");
		} else if (position == 2) {
			activity.inviteViaApp("com.twitter.android");
		} else if (position == 3) {
			activity.inviteViaApp("");
		} else if (position == 4) {
			activity.prefsEditor.putLong("inviteIndex", index + 4);
			activity.prefsEditor.commit();
			activity.dialog.cancel();
		} else {
			activity.prefsEditor.putLong("inviteIndex", (long) 0);
			activity.prefsEditor.commit();
			activity.dialog.cancel();
		}
		
	}
	
}
