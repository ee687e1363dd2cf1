package com.valravia.myLoomo;

import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseException;

/**
 * Handles the reviewSeller reply. The server answers with a status string, and any string not
 * matched here is shown to the user word for word.
 */
class ReviewCallback implements FunctionCallback<String> {

	/*
		Member Variables
	 */

	final ReviewSubmitListener owner;

	/*
	 	Constructor
	 */

	ReviewCallback(ReviewSubmitListener owner) {
		this.owner = owner;
	}

	/*
		Method to handle callback result
	 */

	public void handleResult(String feedback, ParseException e) {

		//Safety check
		if (!owner.owner.fragment.isAdded()) {
			// A detached fragment has no activity for getString or toasts, so the result is
			// dropped.
			return;
		}

		//Unload progress dialog
		owner.owner.fragment.loadingDialog.dismiss();

		// Both "Review Created" and "Review Updated" count as success. "No User" asks the user to
		// register again.
		if (e == null) {		//Successful callback

			//Decide what to do based on response
			if (feedback.equals("No User")){

				/*
					Inform user
				 */

                Toast.makeText(owner.owner.fragment.rootView.getContext(), owner.owner.fragment.getActivity().getString(R.string.reRegisterAlert), Toast.LENGTH_LONG).show();
			}

			else if (feedback.equals("Review Created")){

				//Successful feedback - inform user
                Toast.makeText(owner.owner.fragment.rootView.getContext(), owner.owner.fragment.getActivity().getString(R.string.Review_Created), Toast.LENGTH_LONG).show();
			}

			else if (feedback.equals("Review Updated")){

				//Successful feedback - inform user
                Toast.makeText(owner.owner.fragment.rootView.getContext(), owner.owner.fragment.getActivity().getString(R.string.Review_Updated), Toast.LENGTH_LONG).show();
			}

			else { //Error has occurred

				/*
					Inform user
				 */

				Toast.makeText(owner.owner.fragment.rootView.getContext(), feedback, Toast.LENGTH_LONG).show();
			}
		}
		else { //Error in call

			// Every other code gets the generic message.
			if (e.getCode() == ParseException.CONNECTION_FAILED){ //Network connection error

				/*
					Inform user
				 */

                Toast.makeText(owner.owner.fragment.getRootView().getContext(), owner.owner.fragment.getActivity().getString(R.string.Internet_Error), Toast.LENGTH_LONG).show();

			}

			else { //Something went wrong

				/*
					Inform user
				 */

                Toast.makeText(owner.owner.fragment.getRootView().getContext(), owner.owner.fragment.getActivity().getString(R.string.Generic_Error), Toast.LENGTH_LONG).show();

			}
		}
	}

	/*
		ParseException version of FunctionCallback
	 */

    @Override
    public void done(String feedback, ParseException e) {
        handleResult(feedback, e);
    }
}
