/*
 * Opens the detail screen for a tapped favourite: the listing's fields go into a Bundle, with the
 * price taken from the built row map, the creation date formatted as day-month-year and the
 * seller's ID from the createdBy user, and a ListingDetailFragment replaces the content frame on
 * the back stack.
 */
package com.valravia.myLoomo;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.parse.ParseObject;

import java.text.SimpleDateFormat;
import java.util.HashMap;

class ListingClickListener implements AdapterView.OnItemClickListener {

    FavouriteItemsFragment fragment;

    ListingClickListener(FavouriteItemsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored during a refresh, when items and rows may be replaced.
        if (!fragment.swipeRefresh.isRefreshing()) {
            ParseObject listing = (ParseObject) fragment.items.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("objectID", listing.getObjectId());
            bundle.putString("title",listing.getString("title"));
            // toString needs a "price" entry in the row map at this position.
            bundle.putString("price",((HashMap) fragment.rows.get(position)).get("price").toString());
            bundle.putString("category",listing.getString("category"));
            bundle.putString("location", listing.getString("location"));
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
            bundle.putString("created", formatter.format(listing.getCreatedAt()));
            bundle.putString("description",listing.getString("description"));
            bundle.putString("userID", listing.getParseUser("createdBy").getObjectId());
            // Optional field; the key is left out of the Bundle when absent.
            if (listing.getString("published_by") != null) {
                bundle.putString("published_by", listing.getString("published_by"));
            }
            fragment.detailFragment = new ListingDetailFragment(listing);
            fragment.detailFragment.setArguments(bundle);
            // The manager and transaction are stored on the fragment rather than held locally.
            fragment.fragmentManager = fragment.getActivity().getSupportFragmentManager();
            fragment.transaction = fragment.fragmentManager.beginTransaction();
            fragment.transaction.replace(R.id.content_frame, fragment.detailFragment);
            fragment.transaction.addToBackStack(null);
            fragment.transaction.commit();
        }
    }

}
