/*
 * Handles the reply of the "sendMessage" cloud function while the message screen is still open.
 * The dialog is dismissed on every outcome. "Success" clears the input, disables the send button
 * and reloads messages, and "No User" shows the re-register toast. Any other reply string becomes
 * the toast text itself. Parse errors show a network or generic toast.
 */
package com.valravia.myLoomo;

import android.content.Context;
import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseException;

class SendMessageCallback implements FunctionCallback<String> {

	final SendMessageClickListener sender;
	
	SendMessageCallback(SendMessageClickListener send) {
		this.sender = send;
	}
	
	public void handleSendResult(String result, ParseException e) {
		
		if (!sender.activity.isFinishing()) {
			if (e == null) {
				sender.activity.dialog.dismiss();
				// Replies are matched by exact string, so the server's wording must equal these
				// constants.
				if (result.equals("Success")) {
					sender.activity.messageInput.setText("");
					// The send button stays disabled after the input is cleared.
					sender.activity.sendButton.setEnabled(false);
					sender.activity.loadMessages();
				} else if (result.equals("No User")) {
					Context context = sender.activity
							.getApplicationContext();
					CharSequence text = sender.activity
							.getApplicationContext().getString(R.string.reRegisterAlert);
					int duration = Toast.LENGTH_LONG;
					Toast toast = Toast
							.makeText(context, text, duration);
					toast.show();
				} else {
					Context context = sender.activity
							.getApplicationContext();
					// An unrecognised reply is shown to the user word for word.
					CharSequence text = result;
					int duration = Toast.LENGTH_LONG;
					Toast toast = Toast
							.makeText(context, text, duration);
					toast.show();
				}
			} else {
				if (e.getCode() == ParseException.CONNECTION_FAILED) {
					sender.activity.dialog.dismiss();
					Context context = sender.activity
							.getApplicationContext();
					CharSequence text = sender.activity
							.getApplicationContext().getString(R.string.Internet_Error);
					int duration = Toast.LENGTH_LONG;
					Toast toast = Toast
							.makeText(context, text, duration);
					toast.show();
				} else {
					sender.activity.dialog.dismiss();
					Context context = sender.activity
							.getApplicationContext();
					CharSequence text = sender.activity
							.getApplicationContext().getString(R.string.Generic_Error);
					int duration = Toast.LENGTH_LONG;
					Toast toast = Toast
							.makeText(context, text, duration);
					toast.show();
				}
			}
		}

	}

	public void done(String results, ParseException e) {
		handleSendResult(results, e);
	}
	
}
