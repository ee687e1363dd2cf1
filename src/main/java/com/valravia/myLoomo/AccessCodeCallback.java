package com.valravia.myLoomo;

import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

/**
 * Handles the access-code cloud result, only while the fragment is attached. A result other than
 * "Success" or "Failure" does nothing and leaves the loading dialog showing.
 */
class AccessCodeCallback implements FunctionCallback<String> {
        	
	final VerifyCodeClickListener listener;
	
	AccessCodeCallback(VerifyCodeClickListener listener) {
		this.listener = listener;
	}
    
	public void handleAccessCode(String result, ParseException error) {
		if (listener.fragment.isAdded()) {
			if (error == null) {
				if (result.equals("Success")) {
					// The password passed to login is the device code and the typed code joined with
					// no separator.
					ParseUser.logInInBackground(listener.fragment.phoneNumber, String.format("%s%s", listener.fragment.deviceCode, listener.fragment.accessCode), new LoginCallback(this));
				} else if (result.equals("Failure")) {
					// Simply alert the user that his access code is no good
	            	listener.fragment.loadingDialog.dismiss();
					Toast.makeText(listener.fragment.getActivity(), 
		            		   listener.fragment.getActivity().getString(R.string.AccessCode_Error), 
		            		   Toast.LENGTH_LONG).show();
				}	            			               
	        } else {
	        	// Notify user that we cannot connect to Parse
	        	if (error.getCode() == ParseException.CONNECTION_FAILED) {
	        		listener.fragment.loadingDialog.dismiss();
	            	Toast.makeText(listener.fragment.getActivity(), 
	        		   listener.fragment.getActivity().getString(R.string.Internet_Error), 
	        		   Toast.LENGTH_LONG).show();
	        	} else {
	        		// Notify user of any other error
	        		listener.fragment.loadingDialog.dismiss();
	        		Toast.makeText(listener.fragment.getActivity(), 
	        			listener.fragment.getActivity().getString(R.string.Generic_Error), 
	        			Toast.LENGTH_LONG).show();
	        	}
	        }
		}
	}

	@Override
	public void done(String result, ParseException error) {
		handleAccessCode(result, error);
	}
}
