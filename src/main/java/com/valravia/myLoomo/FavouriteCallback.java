package com.valravia.myLoomo;

import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseException;

/**
 * Handles the setFavouriteSeller reply by matching exact server status strings. The strings
 * include their trailing dots, so they must match character for character.
 */
class FavouriteCallback implements FunctionCallback<String> {

	/*
		Member Variables
	 */

	final FavouriteConfirmListener owner;

	/*
	 	Constructor
	 */

	FavouriteCallback(FavouriteConfirmListener owner) {
		this.owner = owner;
	}

	/*
		Method to handle callback result
	 */

	public void handleResult(String feedback, ParseException e) {

		//Safety check
		if (!owner.fragment.isAdded()) {
			// A detached fragment has no activity, so nothing may touch getActivity() or the
			// dialog here.
			return;
		}

		//Unload progress dialog
		owner.fragment.loadingDialog.dismiss();

		// "Already in your favourites" is also a success, with only a different message. Unknown
		// strings are shown word for word.
		if (e == null) {		//Successful callback

			//Decide what to do based on response
			if (feedback.equals("No User")){

				/*
					Inform user
				 */

				Toast.makeText(owner.fragment.rootView.getContext(), owner.fragment.getActivity().getString(R.string.reRegisterAlert), Toast.LENGTH_LONG).show();

			}
			else if (feedback.equals("User added to favourites...")) {

				//Successful feedback - inform user
                Toast.makeText(owner.fragment.rootView.getContext(), owner.fragment.getActivity().getString(R.string.Added_To_Favorites), Toast.LENGTH_LONG).show();
			}

			else if (feedback.equals("This user is already in your favourites...")){

				//Successful feedback - inform user
                Toast.makeText(owner.fragment.rootView.getContext(), owner.fragment.getActivity().getString(R.string.Already_In_Favorites), Toast.LENGTH_LONG).show();
			}

			else { //Error has occurred

				/*
					Inform user
				 */

				Toast.makeText(owner.fragment.rootView.getContext(), feedback, Toast.LENGTH_LONG).show();
			}
		}
		else { //Error in call

			// Any other code gets the generic message.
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
