/*
 * Sends the typed private message when Send is pressed: it shows the loading dialog and calls
 * sendMessage with the seller's userID as the recipient.
 */
package com.valravia.myLoomo;

import android.content.DialogInterface;
import android.widget.EditText;

import com.parse.ParseCloud;

import java.util.HashMap;

class SendMessageListener implements DialogInterface.OnClickListener {
	final MessageClickListener parent;
	final EditText messageInput;
	
	SendMessageListener(MessageClickListener parent, EditText messageInput) {
		this.parent = parent;
		this.messageInput = messageInput;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String message = messageInput.getText().toString();
		
		// Dismissed in ListingMessageCallback.
		parent.parent.loadingDialog.show();
		parent.parent.requestParams = new HashMap();
		parent.parent.requestParams.put("to", parent.parent.listingArgs.getString("userID"));	
		// The body is the listing title, a blank line, then the typed text. An empty box still
		// sends the title alone, and the listing object must already be loaded.
		parent.parent.requestParams.put("message", parent.parent.listing.getString("title") + "\n\n" + message);	
		ParseCloud.callFunctionInBackground("sendMessage", parent.parent.requestParams, new ListingMessageCallback(this));
	}
}
