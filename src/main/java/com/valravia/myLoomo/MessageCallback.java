package com.valravia.myLoomo;

import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseException;

/**
 * Handles the sendMessage reply. Only "Success" and "No User" are recognised, and any other string
 * is shown as is.
 */
class MessageCallback implements FunctionCallback<String> {

	/*
		Member Variables
	 */

	final MessageSendListener owner;

	/*
	 	Constructor
	 */

	MessageCallback(MessageSendListener owner) {
		this.owner = owner;
	}

	/*
		Method to handle callback result
	 */

	public void handleResult(String feedback, ParseException e) {

		//Safety check
		if (!owner.fragment.isAdded()) {
			// Return before touching the dialog or activity if the fragment was detached while the
			// call ran.
			return;
		}

		//Unload progress dialog
		owner.fragment.loadingDialog.dismiss();

		if (e == null) {		//Successful callback

			//Decide what to do based on response
			if (feedback.equals("No User")){

				/*
					Inform user
				 */

				Toast.makeText(owner.fragment.rootView.getContext(), owner.fragment.getActivity().getString(R.string.reRegisterAlert), Toast.LENGTH_LONG).show();

			}
			else if (feedback.equals("Success")) {	//Message sent

				//Successful feedback - inform user
                Toast.makeText(owner.fragment.rootView.getContext(), owner.fragment.getActivity().getString(R.string.Message_Sent), Toast.LENGTH_LONG).show();
			}

			else { //Error has occurred

				/*
					Inform user
				 */

				Toast.makeText(owner.fragment.rootView.getContext(), feedback, Toast.LENGTH_LONG).show();
			}
		}
		else { //Error in call

			// Other codes get the generic message.
			if (e.getCode() == ParseException.CONNECTION_FAILED){ //Network connection error

				/*
					Inform user
				 */

                Toast.makeText(owner.fragment.getRootView().getContext(), owner.fragment.getActivity().getString(R.string.Internet_Error), Toast.LENGTH_LONG).show();

			}

			else { //Something went wrong

				/*
					Inform user
				 */

                Toast.makeText(owner.fragment.getRootView().getContext(), owner.fragment.getActivity().getString(R.string.Generic_Error), Toast.LENGTH_LONG).show();

			}
		}
	}

	/*
		ParseException version of FunctionCallback
	 */

	public void done(String feedback, ParseException e) {
		handleResult(feedback,e);
	}
}
