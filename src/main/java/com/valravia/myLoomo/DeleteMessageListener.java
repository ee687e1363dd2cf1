package com.valravia.myLoomo;

import android.content.DialogInterface;

import com.parse.ParseCloud;
import com.parse.ParseObject;

import java.util.HashMap;

//Listener executed on Press
class DeleteMessageListener implements DialogInterface.OnClickListener {
	final DeleteMessageLongClickListener owner;
	final int index;
	
	//Constructor
	DeleteMessageListener(DeleteMessageLongClickListener owner, int index) {
		this.owner = owner;
		this.index = index;
	}
	
	//Delete the selected message through the cloud function
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
			// Shown here and dismissed by DeleteMessageCallback on every outcome while the screen is
			// open.
			owner.activity.dialog.show();
			
			HashMap<String, Object> params = new HashMap<String, Object>();
			// The message is looked up when the button is pressed, so index must still match
			// activity.messages at that moment.
			params.put("messageId", ((ParseObject) owner.activity.messages.get(index)).getObjectId());
			
			ParseCloud.callFunctionInBackground("deleteMessage", params, new DeleteMessageCallback(this));
	}
}
