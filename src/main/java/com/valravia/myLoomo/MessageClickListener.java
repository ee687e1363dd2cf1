/*
 * Handles the message button for a signed-in user. Unless the listing belongs to that user, it
 * opens a dialog with a text box and Send and Cancel buttons; Send hands the box to
 * SendMessageListener.
 */
package com.valravia.myLoomo;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.parse.ParseUser;

class MessageClickListener implements View.OnClickListener {
	final ListingDetailFragment parent;
	
	MessageClickListener(ListingDetailFragment parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(View view) {
		// Compares the listing's userID argument with the current user's id, which needs a
		// signed-in user; bindDetails attaches this listener only in that case.
		if(!parent.listingArgs.getString("userID").equals(ParseUser.getCurrentUser().getObjectId())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(parent.getActivity());	// Set up the input
	    	builder.setMessage(parent.getActivity().getString(R.string.Private_Message));
	    	final EditText messageInput = new EditText(parent.getActivity());
	    	builder.setView(messageInput);
	    	// Set up the buttons
	    	builder.setPositiveButton(parent.getActivity().getString(R.string.Send), new SendMessageListener(this, messageInput));
	    	builder.setNegativeButton(parent.getActivity().getString(R.string.Cancel), new CancelClickListener(this));
	    	
	    	messageInput.requestFocus();
	    	AlertDialog keyboardDialog = builder.create();
	    	// Set on the dialog's window before show, so the soft keyboard opens together with the
	    	// dialog.
	    	keyboardDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	    	keyboardDialog.show();
		} else {
			Toast.makeText(parent.getRootView().getContext(), parent.getActivity().getString(R.string.Own_Listing), Toast.LENGTH_LONG).show();
		}
	}
}
