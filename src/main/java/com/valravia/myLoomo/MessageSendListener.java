/*
 * When its dialog button is clicked, reads the typed text, shows the fragment's loading dialog and
 * calls the sendMessage cloud function with the objectID argument as recipient. MessageCallback
 * dismisses the loading dialog and reports the outcome.
 */
package com.valravia.myLoomo;

import android.content.DialogInterface;
import android.widget.EditText;

import com.parse.ParseCloud;

import java.util.HashMap;

class MessageSendListener implements DialogInterface.OnClickListener {

	/*
		Member Variables
	 */

	final SellerDetailsFragment fragment;
	final EditText messageText;

	/*
		Constructor
	 */

	MessageSendListener(SellerDetailsFragment fragment, EditText messageText) {
		this.fragment = fragment;
		this.messageText = messageText;
	}

	/*
		Click Handler
	*/

	public void onClick(DialogInterface dialog, int which) {

		//Load loading dialog
		String message = messageText.getText().toString();
		// The text is read before any other step, and an empty message is still sent as an empty
		// string.
		fragment.loadingDialog.show();

		//Initialise feedback and add values
		fragment.params = new HashMap<String, Object>();
		fragment.params.put("to", fragment.arguments.getString("objectID"));
		fragment.params.put("message", message);

		//Send message
		ParseCloud.callFunctionInBackground("sendMessage", fragment.params, new MessageCallback(this));
	}
}
