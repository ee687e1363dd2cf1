/*
 * Handles the reply of the "setFavouriteItemV2" cloud call started by the favourite menu item. It
 * dismisses the loading dialog shown there and reports the outcome. Two known success strings open
 * the share dialog with a matching title, "No User" asks the user to register again, and any other
 * string is shown as a toast. A failed call shows an internet or generic error.
 */
package com.valravia.myLoomo;

import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseException;

class FavouriteItemCallback implements FunctionCallback<String> {
	final ListingDetailFragment fragment;
	
	FavouriteItemCallback(ListingDetailFragment parent) {
		fragment = parent;
	}
	
	public void onFavouriteResult(String result, ParseException e) {
		// If the fragment is no longer attached, nothing happens and the loading dialog is left as
		// it is.
		if(fragment.isAdded()) {
			fragment.loadingDialog.dismiss();
			if (e == null && fragment.isAdded()) {
				if(result.equals("No User")) {
					Toast.makeText(fragment.rootView.getContext(), fragment.getActivity().getString(R.string.reRegisterAlert), Toast.LENGTH_LONG).show();
				} else if(result.equals("Added to favourites...")) {
					fragment.showShareDialog(fragment.getActivity().getString(R.string.Added_To_Favorites));
				} else if(result.equals("This item is already part of your favourites...")) {
					fragment.showShareDialog(fragment.getActivity().getString(R.string.Already_In_Favorites));
				} else {
					Toast.makeText(fragment.rootView.getContext(), result, Toast.LENGTH_LONG).show();
				}
			} else {
				// Only CONNECTION_FAILED gets the internet message; every other error code gets
				// the generic one.
				if (e.getCode() == ParseException.CONNECTION_FAILED) {
					Toast.makeText(fragment.getRootView().getContext(), fragment.getActivity().getString(R.string.Internet_Error), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(fragment.getRootView().getContext(), fragment.getActivity().getString(R.string.Generic_Error), Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	/**
	 * Routes the reply to onFavouriteResult.
	 */
	@Override
	public void done(String result, ParseException e) {
		this.onFavouriteResult(result, e);
	}
}
