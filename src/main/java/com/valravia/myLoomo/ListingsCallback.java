/*
 * Handles the favourite listings returned by a cloud call. A non-empty list becomes the fragment's
 * items with a fresh icon cache and row list, the rows are built and the icon chain starts at row
 * 0; an empty list removes the adapter and shows the empty view with a prompt to create
 * favourites. Errors stop the spinner and put a network or generic message in that same view.
 * Nothing runs once the fragment is no longer added.
 */
package com.valravia.myLoomo;

import android.view.View;
import android.widget.TextView;

import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class ListingsCallback implements FunctionCallback<List<ParseObject>> {

    FavouriteItemsFragment fragment;

    ListingsCallback(FavouriteItemsFragment fragment) {
        this.fragment = fragment;
    }


    public void showListings(List result, ParseException exception) {
        if (fragment.isAdded()) {
            if (exception == null) {
                if (result.size() > 0) {
                    fragment.emptyView.setVisibility(View.GONE);
                    // Recreated because cache keys and rows are indexed by position, which a new
                    // result reuses.
                    fragment.iconCache = new HashMap<>();
                    fragment.items = result;
                    fragment.rows = new ArrayList<>();
                    fragment.buildRows();
                    // Only row 0 is requested here; each finished icon requests the next.
                    fragment.loadIcon(((ParseObject) result.get(0)).getParseFile("picture1"), 0);
                } else {
                    fragment.listView.setAdapter(null);
                    fragment.swipeRefresh.setRefreshing(false);
                    TextView textView = (TextView) fragment.rootView.findViewById(R.id.textView1);
                    textView.setText(fragment.getActivity().getString(R.string.Create_Favourite));
                    fragment.emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                // A connection failure gets its own message; every other Parse error gets the
                // generic one.
                if (exception.getCode() == ParseException.CONNECTION_FAILED) {
                    fragment.swipeRefresh.setRefreshing(false);
                    TextView textView = (TextView) fragment.rootView.findViewById(R.id.textView1);
                    textView.setText(fragment.getActivity().getString(R.string.Internet_Error_Swipe));
                    fragment.emptyView.setVisibility(View.VISIBLE);
                } else {
                    fragment.swipeRefresh.setRefreshing(false);
                    TextView textView = (TextView) fragment.rootView.findViewById(R.id.textView1);
                    textView.setText(fragment.getActivity().getString(R.string.Generic_Error_Swipe));
                    fragment.emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void done(List<ParseObject> o, ParseException e) {
        showListings(o, e);
    }
}
