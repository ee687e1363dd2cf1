/*
 * Receives the conversation's messages from a Parse cloud function and updates MessageActivity,
 * doing nothing once the activity is finishing. A non-empty list is stored in messages and shown
 * with showMessages. An empty list clears the adapter and dismisses the dialog. Errors dismiss the
 * dialog and show a network or generic toast.
 */
package com.valravia.myLoomo;

import android.content.Context;
import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

class MessagesCallback implements FunctionCallback<List<ParseObject>> {

	final MessageActivity activity;
	
	MessagesCallback(MessageActivity mActivity) {
		this.activity = mActivity;
	}
	
	public void handleResults(List list, ParseException e) {
		
		if (!activity.isFinishing()) {
			if (e == null) {

				if (list.size() > 0) {
					activity.messages = list;
					activity.showMessages();
				} else {
					// An empty result clears the list view instead of leaving earlier rows
					// visible.
					activity.listView.setAdapter(null);
					activity.dialog.dismiss();
				}
			} else {
				if (e.getCode() == ParseException.CONNECTION_FAILED) {
					activity.dialog.dismiss();
					Context context = activity.getApplicationContext();
					CharSequence text = activity.getApplicationContext().getString(R.string.Internet_Error);
					int duration = Toast.LENGTH_LONG;
					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
				} else {
					activity.dialog.dismiss();
					Context context = activity.getApplicationContext();
					CharSequence text = activity.getApplicationContext().getString(R.string.Generic_Error);
					int duration = Toast.LENGTH_LONG;
					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
				}
			}
		}

	}

	public void done(List<ParseObject> results, ParseException e) {
		handleResults(results, e);
	}
	
}
