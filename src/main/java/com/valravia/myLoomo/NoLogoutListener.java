package com.valravia.myLoomo;

import android.content.DialogInterface;

//Cancel logout
class NoLogoutListener implements DialogInterface.OnClickListener {
	final MenuFragment fragment;
	
	//Constructor
	NoLogoutListener(MenuFragment fragment) {
		// The click on either button closes the dialog, so cancelling needs no code.
		this.fragment=fragment;
	}
	
	//Keep the current registration
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//Do nothing
	}
}
