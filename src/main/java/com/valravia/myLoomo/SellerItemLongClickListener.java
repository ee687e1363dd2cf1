/*
 * A long press on a seller asks whether to remove it from favourites. Yes runs
 * DeleteFavouriteClickListener for that position, and No does nothing.
 */
package com.valravia.myLoomo;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class SellerItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final FavouriteSellersFragment owner;

	SellerItemLongClickListener (FavouriteSellersFragment owner) {

		this.owner = owner;
	}
	@Override
	public boolean onItemLongClick(AdapterView parent, View v,int position, long id) {
		if(!this.owner.swipeRefresh.isRefreshing()){
			AlertDialog.Builder dialog = new AlertDialog.Builder(owner.getActivity());
			dialog.setTitle(R.string.Remove_Favourite);
			// No is on the positive button and Yes on the negative one, so each handler follows
			// its label, not the button's role.
			dialog.setPositiveButton(owner.getActivity().getString(R.string.No), 
					new CancelDialogListener(this));
			dialog.setNegativeButton(owner.getActivity().getString(R.string.Yes), 
					new DeleteFavouriteClickListener(this, position));
			dialog.show();
		}
		// Returns true in every case, which consumes the long press so no normal click follows it.
		return true;
	}
}
