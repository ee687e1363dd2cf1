/*
 * Receives the deleteMessage cloud result. While the activity is open it dismisses the progress
 * dialog on every outcome, reloads the messages on "Success", and otherwise shows a toast chosen
 * by the result string or the error code.
 */
package com.valravia.myLoomo;

import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseException;

//Callback
class DeleteMessageCallback implements FunctionCallback<String> {
	final DeleteMessageListener parent;
	
	//Constructor
	DeleteMessageCallback(DeleteMessageListener parent) {
		this.parent = parent;
	}
	
	//Handle result
	public void handleResult(final String result, final ParseException e) {
		// When the activity is finishing nothing is touched, so the dialog and toasts are skipped.
		if (!parent.owner.activity.isFinishing()) {
			if(e == null) {
				parent.owner.activity.dialog.dismiss();
				
				// Relies on the cloud function returning a non-null string whenever e is null.
				if (result.equals("Success")) {
					parent.owner.activity.loadMessages();
				} else if(result.equals("No User")) {
					Toast.makeText(parent.owner.activity.getApplicationContext(), parent.owner.activity.getApplicationContext().getString(R.string.reRegisterAlert), Toast.LENGTH_LONG).show();
				} else {
					// Any other string is shown to the user as-is.
					Toast.makeText(parent.owner.activity, result, Toast.LENGTH_SHORT).show();
				}
	        } else if(e.getCode() == ParseException.CONNECTION_FAILED) {
	        	parent.owner.activity.dialog.dismiss();
	        	Toast.makeText(parent.owner.activity.getApplicationContext(), parent.owner.activity.getApplicationContext().getString(R.string.Internet_Error), Toast.LENGTH_LONG).show();
	        } else {
	        	parent.owner.activity.dialog.dismiss();
	        	Toast.makeText(parent.owner.activity.getApplicationContext(), parent.owner.activity.getApplicationContext().getString(R.string.Generic_Error), Toast.LENGTH_LONG).show();
	        }
		}
	}

	@Override
	public void done(String object, ParseException e) {
		handleResult(object, e);
	}
}
