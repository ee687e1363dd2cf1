/*
 * Long-pressing a favourite asks whether to remove it; only the "Yes" handler gets the row
 * position.
 */
package com.valravia.myLoomo;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class ListingLongClickListener implements AdapterView.OnItemLongClickListener {

    FavouriteItemsFragment fragment;

    ListingLongClickListener(FavouriteItemsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!fragment.swipeRefresh.isRefreshing()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(fragment.getActivity());
            alert.setTitle(R.string.Remove_Favourite);
            // "No" sits on the positive button and "Yes" on the negative one, so the button roles
            // are reversed against their labels.
            alert.setPositiveButton(fragment.getActivity().getString(R.string.No), new CancelDeleteListener(this));
            alert.setNegativeButton(fragment.getActivity().getString(R.string.Yes), new DeleteConfirmListener(this, position));
            alert.show();
        }
        // Returning true consumes the press, even during a refresh, so no ordinary click follows
        // it.
        return true;
    }
}
