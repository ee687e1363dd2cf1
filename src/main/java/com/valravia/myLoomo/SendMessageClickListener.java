package com.valravia.myLoomo;

import android.view.View;

import com.parse.ParseCloud;

import java.util.HashMap;
import java.util.Map;

class SendMessageClickListener implements View.OnClickListener {

	final MessageActivity activity;
	
	SendMessageClickListener(MessageActivity mActivity) {
		this.activity = mActivity;
	}
	
	@Override
	public void onClick(View arg0) {
		
		activity.dialog.show();
		
		Map<String, String> parameters = new HashMap<String, String>();

		// Sends the recipient id and field text to "sendMessage". SendMessageCallback dismisses
		// dialog in every outcome while the screen is open.
		parameters.put("to", activity.extras.getString("id"));
		parameters.put("message", activity.messageInput.getText().toString());

		ParseCloud.callFunctionInBackground("sendMessage", parameters,
				new SendMessageCallback(this));
		
	}
	
}
