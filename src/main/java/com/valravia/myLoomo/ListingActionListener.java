/*
 * Handles a choice in the long-press action dialog for one listing. It matches the chosen label
 * against localized strings and calls ListingsFragment to share, mark as sold or delete that
 * listing.
 */
package com.valravia.myLoomo;

import android.content.DialogInterface;

import com.parse.ParseObject;

class ListingActionListener implements DialogInterface.OnClickListener {

    final CharSequence[] options;
    final int position;
    final ListingItemLongClickListener parentListener;

    ListingActionListener(ListingItemLongClickListener parentListener, CharSequence[] options, int position) {
        this.parentListener = parentListener;
        this.options = options;
        this.position = position;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Options are matched by their text, not by index, so the order of the labels does not
        // matter. A label that matches none of the four does nothing. The listing is looked up by
        // position in the fragment's current listings at the moment the option is picked, not when
        // the dialog opened.
        if(options[which].equals(parentListener.listingsFragment.getActivity().getString(R.string.Mark_as_Sold))){
            parentListener.listingsFragment.markAsSold(((ParseObject) parentListener.listingsFragment.listings.get(position)).getObjectId());
        }else if(options[which].equals(parentListener.listingsFragment.getActivity().getString(R.string.Delete))){
            parentListener.listingsFragment.deleteListing(((ParseObject) parentListener.listingsFragment.listings.get(position)).getObjectId());
        }else if(options[which].equals(parentListener.listingsFragment.getActivity().getString(R.string.Share_Friends))){
            parentListener.listingsFragment.shareListing((ParseObject) parentListener.listingsFragment.listings.get(position));
        }else if(options[which].equals(parentListener.listingsFragment.getActivity().getString(R.string.Cancel))){
            dialog.dismiss();
        }
    }
}
