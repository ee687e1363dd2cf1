/*
 * Handles the reply of the deleteFavouriteSeller cloud call. It reaches the sellers fragment
 * through owner.owner.owner: this click listener, then the long-click listener, then the fragment.
 * On success it reloads the list, and that reload's setupAdapter stops the spinner. Every other
 * outcome stops the spinner here and shows a toast.
 */
package com.valravia.myLoomo;

import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseException;

class DeleteFavouriteCallback implements FunctionCallback<String> {

	final DeleteFavouriteClickListener owner;
	
	DeleteFavouriteCallback(DeleteFavouriteClickListener owner){
		
		this.owner = owner;
	}
	
	public void handleResult(String result, ParseException e){
		
		// Does nothing once the fragment is detached, because getActivity() and the views are then
		// unavailable.
		if(owner.owner.owner.isAdded()){
			if(e == null){	 
				// Compares reply strings exactly. Any string other than the two known ones is
				// shown to the user as is.
				if(result.equals("No User")){
					owner.owner.owner.swipeRefresh.setRefreshing(false);
					Toast.makeText(owner.owner.owner.rootView.getContext(), 
							owner.owner.owner.getActivity().getString(R.string.reRegisterAlert), Toast.LENGTH_LONG).show();
				}
				else if(result.equals("Success")){
					Toast.makeText(owner.owner.owner.rootView.getContext(), 
							owner.owner.owner.getActivity().getString(R.string.Success), Toast.LENGTH_LONG).show();
					owner.owner.owner.loadSellers();
				}
				else{
					owner.owner.owner.swipeRefresh.setRefreshing(false);
					Toast.makeText(owner.owner.owner.rootView.getContext(), 
							result, Toast.LENGTH_LONG).show();
				}
			}
			else{
				// A connection failure gets its own message; every other error code gets the
				// generic one.
				if (e.getCode() == ParseException.CONNECTION_FAILED) { 
					owner.owner.owner.swipeRefresh.setRefreshing(false);
					Toast.makeText(owner.owner.owner.getRootView().getContext(), 
							owner.owner.owner.getActivity().getString(R.string.Internet_Error), Toast.LENGTH_LONG).show();
				}
				else{
					owner.owner.owner.swipeRefresh.setRefreshing(false);
					Toast.makeText(owner.owner.owner.getRootView().getContext(), 
							owner.owner.owner.getActivity().getString(R.string.Generic_Error), Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	@Override
	public void done(String arg0, ParseException e) {
		handleResult(arg0, e);
	}

}
