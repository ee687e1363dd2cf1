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
		fragment.context.registerFragment.loadingDialog.dismiss();

		if (user != null) {

			fragment.context.registerFragment.aliasFragment = new RegisterAliasFragment();
			Bundle arguments = new Bundle();
			arguments.putString("userPhNumber", fragment.context.registerFragment.phoneNumber);
			arguments.putString("AccessCode", fragment.context.registerFragment.accessCode);
			fragment.context.registerFragment.aliasFragment.setArguments(arguments);
			fragment.context.registerFragment.fragmentManager = fragment.context.registerFragment.getActivity().getSupportFragmentManager();
			fragment.context.registerFragment.transaction = fragment.context.registerFragment.fragmentManager
					.beginTransaction();
			fragment.context.registerFragment.transaction.replace(
					R.id.registration_frame,
					fragment.context.registerFragment.aliasFragment);
			// Kept on the back stack so Back undoes the replacement.
			fragment.context.registerFragment.transaction.addToBackStack(null);

			fragment.context.registerFragment.transaction.commit();

		} else {
			// A null user shows only a generic error; the exception's details are not shown.
			Toast toast = Toast.makeText(
					fragment.context.registerFragment.getActivity(),
					fragment.context.registerFragment.getActivity().getString(R.string.Generic_Error),
					Toast.LENGTH_LONG);
			toast.show();
		}
	}

}
