/*
 * Receives the result of the published listings cloud call and updates ListingsFragment, either
 * filling the list or showing the empty view with a message. done forwards to handleListings,
 * which takes a raw List.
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

class PublishedListingsCallback implements FunctionCallback<List<ParseObject>> {

    final ListingsFragment listingsFragment;

    PublishedListingsCallback(ListingsFragment listingsFragment) {
        this.listingsFragment = listingsFragment;
    }

    @Override
    public void done(List<ParseObject> listings, ParseException exception){
        handleListings(listings, exception);
    }

    public void handleListings(List listings, ParseException exception) {
        // Nothing happens when the fragment is detached, so the spinner and views are left as they
        // were.
        if(listingsFragment.isAdded()){
            if(exception==null){
                // A non-empty result replaces listings and starts a fresh cache and listingData
                // before the rows are rebuilt. buildRows also binds the adapter and stops the
                // spinner, and loadPicture from index 0 has to follow it because it notifies that
                // adapter.
                if(listings.size()>0){
                    listingsFragment.emptyView.setVisibility(View.GONE);
                    listingsFragment.cache = new HashMap();
                    listingsFragment.listings = listings;
                    listingsFragment.listingData = new ArrayList();
                    listingsFragment.buildRows();
                    listingsFragment.loadPicture(((ParseObject)listings.get(0)).getParseFile("picture1"),0);

                }else{
                    // An empty result clears the list's adapter so old rows go away, then reuses
                    // the empty view with a prompt to create a listing.
                    listingsFragment.listView.setAdapter(null);
                    listingsFragment.swipeRefresh.setRefreshing(false);
                    TextView textView = (TextView) listingsFragment.rootView.findViewById(R.id.textView1);
                    textView.setText(listingsFragment.getActivity().getString(R.string.Create_Listing));
                    listingsFragment.emptyView.setVisibility(View.VISIBLE);
                }
            }else{
                // A failed connection and any other error differ only in the message. Neither
                // clears the adapter, so rows from an earlier load stay set on the list.
                if(exception.getCode()==ParseException.CONNECTION_FAILED){
                    listingsFragment.swipeRefresh.setRefreshing(false);
                    TextView textView = (TextView) listingsFragment.rootView.findViewById(R.id.textView1);
                    textView.setText(listingsFragment.getActivity().getString(R.string.Internet_Error_Swipe));
                    listingsFragment.emptyView.setVisibility(View.VISIBLE);
                }else{
                    listingsFragment.swipeRefresh.setRefreshing(false);
                    TextView textView = (TextView) listingsFragment.rootView.findViewById(R.id.textView1);
                    textView.setText(listingsFragment.getActivity().getString(R.string.Generic_Error_Swipe));
                    listingsFragment.emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
