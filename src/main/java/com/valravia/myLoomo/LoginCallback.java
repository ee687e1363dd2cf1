/*
 * Handles the result of a Parse log-in during registration. The loading dialog is dismissed first.
 * On success it builds a RegisterAliasFragment carrying the fragment's phone number and access
 * code and swaps it into registration_frame. On failure it shows a generic error toast. The
 * fragment is reached through callback.listener.fragment, whose pending transaction fields are
 * overwritten here.
 */
package com.valravia.myLoomo;

import android.os.Bundle;
import android.widget.Toast;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

class LoginCallback implements LogInCallback {

	final AccessCodeCallback callback;
	
	LoginCallback(AccessCodeCallback callback) {
		this.callback = callback;
	}
	
	public void done(ParseUser user, ParseException e) {

		callback.listener.fragment.loadingDialog.dismiss();

		if (user != null) {

			callback.listener.fragment.pendingFragment = new RegisterAliasFragment();
			Bundle arguments = new Bundle();
			arguments.putString("userPhNumber", callback.listener.fragment.phoneNumber);
			arguments.putString("AccessCode", callback.listener.fragment.accessCode);
			callback.listener.fragment.pendingFragment.setArguments(arguments);
			callback.listener.fragment.fragmentManager = callback.listener.fragment.getActivity().getSupportFragmentManager();
			callback.listener.fragment.pendingTransaction = callback.listener.fragment.fragmentManager
					.beginTransaction();
			callback.listener.fragment.pendingTransaction.replace(
					R.id.registration_frame,
					callback.listener.fragment.pendingFragment);
			// The back-stack entry lets Back return to the previous registration screen.
			callback.listener.fragment.pendingTransaction.addToBackStack(null);

			callback.listener.fragment.pendingTransaction.commit();

		} else {
			Toast toast = Toast.makeText(
					callback.listener.fragment.getActivity(),
					callback.listener.fragment.getActivity().getString(R.string.Generic_Error),
					Toast.LENGTH_LONG);
			toast.show();
		}
	}

}
