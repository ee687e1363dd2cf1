/*
 * Turns the "deleteFavourite" reply into feedback on the favourites fragment, reached through the
 * confirm and long-click listeners. A "Success" string reloads the list and shows a success toast;
 * "No User", any other string, a connection failure or any other Parse error stops the spinner and
 * shows a matching toast. Nothing runs once the fragment is no longer added.
 */
package com.valravia.myLoomo;

import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseException;

class DeleteFavouriteItemCallback implements FunctionCallback<String> {
    DeleteConfirmListener owner;

    DeleteFavouriteItemCallback(DeleteConfirmListener owner) {
        this.owner = owner;
    }

    public void handleResult(String result, ParseException exception) {
        // Skipped when the fragment is no longer added, so no toast or view work targets an
        // activity that is gone.
        if (owner.owner.fragment.isAdded()) {
            if (exception == null) {
                // The function answers with plain strings; "No User" gets the re-register message.
                if (result.equals("No User")) {
                    owner.owner.fragment.swipeRefresh.setRefreshing(false);
                    Toast.makeText(owner.owner.fragment.rootView.getContext(), owner.owner.fragment.getActivity().getString(R.string.reRegisterAlert), Toast.LENGTH_LONG).show();
                } else if (result.equals("Success")) {
                    // Unlike the other branches, the spinner is not stopped here before loadItems
                    // runs.
                    owner.owner.fragment.loadItems();
                    Toast.makeText(owner.owner.fragment.rootView.getContext(), owner.owner.fragment.getActivity().getString(R.string.Success), Toast.LENGTH_LONG).show();
                } else {
                    // Any unrecognised string is shown as the toast text itself.
                    owner.owner.fragment.swipeRefresh.setRefreshing(false);
                    Toast.makeText(owner.owner.fragment.rootView.getContext(), result, Toast.LENGTH_LONG).show();
                }
            } else {
                if (exception.getCode() == ParseException.CONNECTION_FAILED) {
                    owner.owner.fragment.swipeRefresh.setRefreshing(false);
                    Toast.makeText(owner.owner.fragment.rootView.getContext(), owner.owner.fragment.getActivity().getString(R.string.Internet_Error), Toast.LENGTH_LONG).show();
                } else {
                    owner.owner.fragment.swipeRefresh.setRefreshing(false);
                    Toast.makeText(owner.owner.fragment.rootView.getContext(), owner.owner.fragment.getActivity().getString(R.string.Generic_Error), Toast.LENGTH_LONG).show();
                }

            }
        }
    }

    @Override
    public void done(String o, ParseException e) {
        handleResult(o, e);
    }
}
