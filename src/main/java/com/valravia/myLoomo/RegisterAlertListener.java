/*
 * Used for the message button when no user is signed in, showing a toast that asks the user to
 * register.
 */
package com.valravia.myLoomo;

import android.view.View;
import android.widget.Toast;

class RegisterAlertListener implements View.OnClickListener {
	final ListingDetailFragment parent;
	
	RegisterAlertListener(ListingDetailFragment parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(View view) {
		Toast.makeText(parent.getRootView().getContext(), parent.getActivity().getString(R.string.RegisterAlert), Toast.LENGTH_LONG).show();
	}
}
