/*
 * Opens the detail editor for a tapped listing by replacing the activity's content frame with a
 * PostAdFragment built from that listing, then sets the action bar title to the listing's title.
 */
package com.valravia.myLoomo;

import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;

import com.parse.ParseObject;

class ListingItemClickListener implements AdapterView.OnItemClickListener{

    final ListingsFragment listingsFragment;

    ListingItemClickListener(ListingsFragment listingsFragment) {
        this.listingsFragment = listingsFragment;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // Taps are ignored while the refresh spinner shows, because during that time a load can
        // replace listings.
        if(!listingsFragment.swipeRefresh.isRefreshing()){
            listingsFragment.detailFragment = new PostAdFragment((ParseObject) listingsFragment.listings.get(position));
            listingsFragment.fragmentManager = listingsFragment.getActivity().getSupportFragmentManager();
            listingsFragment.fragmentTransaction = listingsFragment.fragmentManager.beginTransaction();
            listingsFragment.fragmentTransaction.replace(R.id.content_frame, listingsFragment.detailFragment);
            // Adding the transaction to the back stack lets Back bring the listings fragment back
            // instead of leaving it.
            listingsFragment.fragmentTransaction.addToBackStack(null);
            listingsFragment.fragmentTransaction.commit();
            //Update Title
            ((ActionBarActivity) listingsFragment.getActivity()).getSupportActionBar().setTitle(((ParseObject) listingsFragment.listings.get(position)).getString("title"));
        }
    }

}
