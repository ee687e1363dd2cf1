/*
 * Handles the reply of the sendMessage cloud call, reaching the fragment through
 * SendMessageListener, then MessageClickListener (parent.parent.parent). While the fragment is
 * attached it dismisses the loading dialog and shows one toast: a re-register notice for "No
 * User", a sent notice for "Success", the server text for anything else, or an internet or generic
 * error when the call fails.
 */
package com.valravia.myLoomo;

import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseException;

class ListingMessageCallback implements FunctionCallback<String> {
	final SendMessageListener parent;
	
	ListingMessageCallback(SendMessageListener parent) {
		this.parent = parent;
	}
	
	public void onMessageSent(String result, ParseException e) {
		// When the fragment is detached, nothing happens at all.
		if(parent.parent.parent.isAdded()) {
			parent.parent.parent.loadingDialog.dismiss();	
			if (e == null) {
				if(result.equals("No User")) {
					Toast.makeText(parent.parent.parent.rootView.getContext(), parent.parent.parent.getActivity().getString(R.string.reRegisterAlert), Toast.LENGTH_LONG).show();
				} else if(result.equals("Success")) {
					Toast.makeText(parent.parent.parent.rootView.getContext(), parent.parent.parent.getActivity().getString(R.string.Message_Sent), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(parent.parent.parent.rootView.getContext(), result, Toast.LENGTH_LONG).show();
				}
			} else {
				// All other errors get a generic message.
				if (e.getCode() == ParseException.CONNECTION_FAILED) {
					Toast.makeText(parent.parent.parent.getRootView().getContext(), parent.parent.parent.getActivity().getString(R.string.Internet_Error), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(parent.parent.parent.getRootView().getContext(), parent.parent.parent.getActivity().getString(R.string.Generic_Error), Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	/**
	 * Routes the reply to onMessageSent.
	 */
	@Override
	public void done(String result, ParseException e) {
		this.onMessageSent(result, e);
	}
}
