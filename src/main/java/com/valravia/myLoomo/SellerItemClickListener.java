/*
 * Opens a seller's details on tap. It replaces the content frame with a SellerDetailsFragment that
 * carries the tapped seller's object id, and adds the change to the back stack.
 */
package com.valravia.myLoomo;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.parse.ParseUser;

class SellerItemClickListener implements AdapterView.OnItemClickListener {

	final FavouriteSellersFragment owner;

	SellerItemClickListener (FavouriteSellersFragment owner) {

		this.owner = owner;
	}
	@Override
	public void onItemClick(AdapterView parent, View v,int position, long id) {
		// Taps are ignored while a refresh runs, because sellers may be replaced by the reply.
		if(!this.owner.swipeRefresh.isRefreshing()){
			this.owner.detailFragment = new SellerDetailsFragment();
			Bundle args = new Bundle();
			args.putString("objectID", ((ParseUser)owner.sellers.get(position)).getObjectId());
			this.owner.detailFragment.setArguments(args);
			this.owner.fragmentManager = this.owner.getActivity().getSupportFragmentManager();
			this.owner.transaction = this.owner.fragmentManager.beginTransaction();			
			this.owner.transaction.replace(R.id.content_frame, this.owner.detailFragment);
			// With this back stack entry, Back returns to the list, and the kept rootView lets
			// onCreateView reuse it without reloading.
			this.owner.transaction.addToBackStack(null);
			this.owner.transaction.commit();
		}
	}
}
