/*
 * Starts an address search for the typed text and shows the loading dialog, which
 * AddressSearchTask dismisses on every outcome. Empty text only shows a prompt toast.
 */
package com.valravia.myLoomo;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

class SearchClickListener implements View.OnClickListener {

	final LocationActivity activity;
	
	SearchClickListener(LocationActivity mActivity) {
		this.activity = mActivity;
	}
	
	public void onClick(View view) {
		if (activity.searchText.getText().toString().length() != 0) {
			activity.loadingDialog.show();
			AddressSearchTask task = new AddressSearchTask(activity);
			// Each click creates a new task, because an AsyncTask instance can be executed only
			// once.
			task.execute(activity.searchText.getText().toString());
		} else {
			Context context = activity.getApplicationContext();
			CharSequence text = activity.getApplicationContext().getString(R.string.Enter_Location);
			int duration = Toast.LENGTH_SHORT;
			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
		}
	}
		
}
