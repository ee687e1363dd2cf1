/*
 * Handles the seller record from the "getUser" call made in onCreateView. On success it stores the
 * user, titles the action bar with the alias, then binds the text fields, builds a new loading
 * dialog, loads the avatar and wires the rating bar; on error it shows a network or generic toast.
 */
package com.valravia.myLoomo;

import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

class SellerCallback implements FunctionCallback<ParseUser> {
    SellerDetailsFragment owner;

    SellerCallback(SellerDetailsFragment owner) {
        this.owner = owner;
    }

    public void onSellerLoaded(ParseUser user, ParseException exception) {
        // Dismissed before the added check, so the dialog never outlives the request.
        owner.loadingDialog.dismiss();

        if (owner.isAdded()) {
            if (exception == null) {
                // Must be set first; every call below reads seller.
                owner.seller = user;

                // Set the title of the fragment to the users display name
                ((AppCompatActivity) owner.getActivity()).getSupportActionBar().setTitle(owner.seller.getString("alias"));

                owner.bindSellerInfo();

                owner.createLoadingDialog();

                owner.loadAvatar();

                owner.setupRatingBar();
            } else {
                if (exception.getCode() == ParseException.CONNECTION_FAILED) {
                    Toast.makeText(owner.getRootView().getContext(), owner.getActivity().getString(R.string.Internet_Error), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(owner.getRootView().getContext(), owner.getActivity().getString(R.string.Generic_Error), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void done(ParseUser o, ParseException e) {
        onSellerLoaded(o, e);
    }
}
