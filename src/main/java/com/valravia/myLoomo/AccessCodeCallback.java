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
        	
	final VerifyCodeClickListener context;
	
	AccessCodeCallback(VerifyCodeClickListener context) {
		this.context = context;
	}
    
	public void handleAccessCode(String accessCode, ParseException error) {
		if (context.fragment.isAdded()) {
			if (error == null) {
				if (accessCode.equals("Success")) {
					// The password passed to login is the device code and the typed code joined with
					// no separator.
					ParseUser.logInInBackground(context.fragment.phoneNumber, String.format("%s%s", context.fragment.accessCodeText, context.fragment.unusedText), new LoginCallback(this));
				} else if (accessCode.equals("Failure")) {
					// Simply alert the user that his access code is no good
	            	context.fragment.loadingDialog.dismiss();
					Toast.makeText(context.fragment.getActivity(), 
		            		   context.fragment.getActivity().getString(R.string.AccessCode_Error), 
		            		   Toast.LENGTH_LONG).show();
				}	            			               
	        } else {
	        	// Notify user that we cannot connect to Parse
	        	if (error.getCode() == ParseException.CONNECTION_FAILED) {
	        		context.fragment.loadingDialog.dismiss();
	            	Toast.makeText(context.fragment.getActivity(), 
	        		   context.fragment.getActivity().getString(R.string.Internet_Error), 
	        		   Toast.LENGTH_LONG).show();
	        	} else {
	        		// Notify user of any other error
	        		context.fragment.loadingDialog.dismiss();
	        		Toast.makeText(context.fragment.getActivity(), 
	        			context.fragment.getActivity().getString(R.string.Generic_Error), 
	        			Toast.LENGTH_LONG).show();
	        	}
	        }
		}
	}

	@Override
	public void done(String accessCode, ParseException error) {
		handleAccessCode(accessCode, error);
	}
}
