/*
 * Handles the reply of a Parse cloud function for the listings screen. On success it shows a long
 * success toast and reloads the listings through the fragment. On failure it stops the
 * swipe-refresh spinner and shows an error toast chosen by the exception code. The reply string
 * itself is not read.
 */
package com.valravia.myLoomo;

import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseException;

class ItemListFunctionCallback implements FunctionCallback<String>
{

    final ListingsFragment fragment;

    ItemListFunctionCallback( ListingsFragment fragment)
    {
        this.fragment = fragment;
    }

    public void handleResult(String result, ParseException e)
    {

        // Skips everything once the fragment is detached, because getActivity may then be null and
        // there is no screen to show a toast on.
        if(fragment.isAdded()) {

            if (e == null)
            {

                Toast.makeText(fragment.getRootView().getContext(), fragment.getActivity().getString(R.string.Success), Toast.LENGTH_LONG).show();
                // Unlike the failure branches, this branch does not stop the spinner itself.
                fragment.loadListings();

            }

            else if (e.getCode() == ParseException.CONNECTION_FAILED)
            {

                fragment.swipeRefresh.setRefreshing(false);
                Toast.makeText(fragment.getRootView().getContext(), fragment.getActivity().getString(R.string.Internet_Error), Toast.LENGTH_SHORT).show();

            }

            else
            {

                fragment.swipeRefresh.setRefreshing(false);
                Toast.makeText(fragment.getRootView().getContext(), fragment.getActivity().getString(R.string.Generic_Error), Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Routes the reply to handleResult.
     */
    @Override
    public void done(String object, ParseException e) {

        handleResult(object,  e);

    }

}
