/*
 * Unregisters the device: it unlinks the user from the Parse installation, removes the stored
 * registration values, logs out and restarts the app from its launch intent.
 */
package com.valravia.myLoomo;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.parse.ParseInstallation;
import com.parse.ParseUser;

//Reset myLoomo handler
class LogoutListener implements DialogInterface.OnClickListener {
	
	//Properties
	final MenuFragment fragment;
	
	//Constructor
	LogoutListener(MenuFragment fragment) {
		this.fragment=fragment;
	}
	
	//Reset installation and delete local data
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//Remove user details from Parse installation
		ParseInstallation myInstallation=ParseInstallation.getCurrentInstallation();
		myInstallation.remove("user");
		// Saved in the background, so the restart below does not wait for it.
		myInstallation.saveInBackground();
		//Delete local data and log out
		SharedPreferences myPrefs = fragment.getActivity().getSharedPreferences("myLoomo", fragment.getActivity().MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        prefsEditor.remove("registered_user");
		prefsEditor.remove("phoneNumber");
		prefsEditor.remove("accessCode");
		// commit writes synchronously, so the values are gone before the new task starts.
		prefsEditor.commit();
		ParseUser.logOut();
		//Restart
		Intent restartIntent = fragment.getActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage(fragment.getActivity().getBaseContext().getPackageName());
		// NEW_TASK with CLEAR_TOP starts the launcher activity fresh after this one is finished.
		restartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fragment.getActivity().finish();
		fragment.startActivity(restartIntent);
	}
}
