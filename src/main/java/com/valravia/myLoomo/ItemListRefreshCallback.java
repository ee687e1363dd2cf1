/*
 * Handles the reply of a Parse cloud function run during a listings refresh. Success reloads the
 * listings. A connection failure or any other error stops the swipe-refresh spinner and shows a
 * short toast, and nothing runs once the fragment is detached.
 */
package com.valravia.myLoomo;

import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseException;

/**
 * Like ItemListFunctionCallback, but success is silent.
 */
class ItemListRefreshCallback implements FunctionCallback<String>
{

    final ListingsFragment fragment;

    ItemListRefreshCallback( ListingsFragment fragment)
    {
        this.fragment = fragment;
    }

    public void handleResult(String result, ParseException e)
    {

        // The early return keeps getActivity and getRootView from being used after the fragment
        // has left its activity.
        if (!fragment.isAdded())
        {
            return;
        }

        if (e == null)
        {

            fragment.loadListings();

        }

        else if (e.getCode() == ParseException.CONNECTION_FAILED)
        {

            // Only CONNECTION_FAILED gets the internet message; every other code falls through to
            // the generic one.
            fragment.swipeRefresh.setRefreshing(false);
            Toast.makeText(fragment.getRootView().getContext(), fragment.getActivity().getString(R.string.Internet_Error), Toast.LENGTH_SHORT).show();

        }

        else
        {

            fragment.swipeRefresh.setRefreshing(false);
            Toast.makeText(fragment.getRootView().getContext(), fragment.getActivity().getString(R.string.Generic_Error), Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public void done(String object, ParseException e) {

        handleResult(object,  e);

    }

}
