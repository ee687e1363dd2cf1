package com.valravia.myLoomo;

import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseException;

/**
 * Handles the deleteConversation reply. On "Success" the whole list is loaded again, not just the
 * one row removed.
 */
class DeleteCallback implements FunctionCallback<String> {

	/*
		Member Variables
	 */

	final ConversationsFragment owner;

	/*
	 	Constructor
	 */

	DeleteCallback(ConversationsFragment owner) {
		this.owner = owner;
	}

	/*
		Method to handle callback result
	 */

	public void handleResult(String feedback, ParseException e) {

		//Safety check
        if (!owner.isAdded()) {
            // A detached fragment has no swipeContainer state or activity worth touching.
            return;
        }

        //Unload refresh
		owner.swipeContainer.setRefreshing(false);

		// The spinner is already cleared for every outcome. On success, loadConversations sets it
		// again at once.
		if (e == null) {		//Successful callback

            //Safety check
            if (!owner.isAdded()) {
                return;
            }

			//Decide what to do based on response
			if (feedback.equals("Success")) {

				//Reload conversations
				owner.loadConversations();
			}

			else if (feedback.equals("No User")) {

				/*
                Inform user
                */

                Toast.makeText(owner.rootView.getContext(), owner.getActivity().getString(R.string.reRegisterAlert), Toast.LENGTH_SHORT).show();
			}

			else { //Error has occurred

				/*
					Inform user
				 */

				Toast.makeText(owner.rootView.getContext(), feedback, Toast.LENGTH_SHORT).show();
			}
		}
		else { //Error in call

			// These toasts use the activity as context, with a long duration.
			if (e.getCode() == ParseException.CONNECTION_FAILED){ //Network connection error

				/*
					Inform user
				 */

                Toast.makeText(owner.getActivity(), owner.getActivity().getString(R.string.Internet_Error), Toast.LENGTH_LONG).show();

			}

			else { //Something went wrong

				/*
					Inform user
				 */

                Toast.makeText(owner.getActivity(), owner.getActivity().getString(R.string.Generic_Error), Toast.LENGTH_LONG).show();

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
