/*
 * Shows an action dialog for a long-pressed listing and hands the choice to ListingActionListener,
 * along with the option labels and the row position.
 */
package com.valravia.myLoomo;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class ListingItemLongClickListener implements AdapterView.OnItemLongClickListener{

    final ListingsFragment listingsFragment;

    ListingItemLongClickListener(ListingsFragment listingsFragment) {
        this.listingsFragment = listingsFragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
        // While a refresh runs no dialog appears, but the press is still reported as handled.
        if(!listingsFragment.swipeRefresh.isRefreshing()){
            final CharSequence[] actionOptions = {listingsFragment.getActivity().getString(R.string.Share_Friends), listingsFragment.getActivity().getString(R.string.Mark_as_Sold),
                    listingsFragment.getActivity().getString(R.string.Delete), listingsFragment.getActivity().getString(R.string.Cancel)};
            AlertDialog.Builder builder = new AlertDialog.Builder(listingsFragment.rootView.getContext());
            builder.setTitle(listingsFragment.getActivity().getString(R.string.Select_Action));
            builder.setItems(actionOptions, new ListingActionListener(this, actionOptions, position));
            builder.show();
        }
        // Returning true consumes the long press, so the list does not also deliver an item click
        // for it.
        return true;
    }

}
