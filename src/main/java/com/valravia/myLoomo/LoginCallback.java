package com.valravia.myLoomo;

import android.os.Bundle;
import android.widget.Toast;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

/**
 * After login, swaps the registration frame to RegisterAliasFragment, passing on the phone number
 * and access code.
 */
class LoginCallback implements LogInCallback {

	final AccessCodeCallback fragment;
	
	LoginCallback(AccessCodeCallback accessCode) {
		this.fragment = accessCode;
	}
	
	public void done(ParseUser user, ParseException e) {

		// Dismissed first so the dialog closes on both outcomes.
		fragment.context.fragment.loadingDialog.dismiss();

		if (user != null) {

			fragment.context.fragment.pendingFragment = new RegisterAliasFragment();
			Bundle arguments = new Bundle();
			arguments.putString("userPhNumber", fragment.context.fragment.phoneNumber);
			arguments.putString("AccessCode", fragment.context.fragment.unusedText);
			fragment.context.fragment.pendingFragment.setArguments(arguments);
			fragment.context.fragment.fragmentManager = fragment.context.fragment.getActivity().getSupportFragmentManager();
			fragment.context.fragment.pendingTransaction = fragment.context.fragment.fragmentManager
					.beginTransaction();
			fragment.context.fragment.pendingTransaction.replace(
					R.id.registration_frame,
					fragment.context.fragment.pendingFragment);
			// Kept on the back stack so Back undoes the replacement.
			fragment.context.fragment.pendingTransaction.addToBackStack(null);

			fragment.context.fragment.pendingTransaction.commit();

		} else {
			// A null user shows only a generic error; the exception's details are not shown.
			Toast toast = Toast.makeText(
					fragment.context.fragment.getActivity(),
					fragment.context.fragment.getActivity().getString(R.string.Generic_Error),
					Toast.LENGTH_LONG);
			toast.show();
		}
	}

}
