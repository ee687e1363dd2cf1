/*
 * Yes-button handler of the remove-favourite dialog. It starts the refresh spinner and asks the
 * deleteFavouriteSeller cloud function to remove the seller at the long-pressed position.
 */
package com.valravia.myLoomo;

import android.content.DialogInterface;

import com.parse.ParseCloud;
import com.parse.ParseUser;

import java.util.HashMap;

class DeleteFavouriteClickListener implements DialogInterface.OnClickListener{

	final SellerItemLongClickListener owner;
	final int position;
	
	DeleteFavouriteClickListener(SellerItemLongClickListener owner, int position){
		
		this.owner = owner;
		this.position = position;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		owner.owner.swipeRefresh.setRefreshing(true);
		HashMap<String,String> values = new HashMap<String, String>();
		// position was captured at long-press time, so it must still index the same entry in
		// sellers when Yes is tapped.
		values.put("Seller", ((ParseUser)owner.owner.sellers.get(this.position)).getObjectId());
		ParseCloud.callFunctionInBackground("deleteFavouriteSeller", values, new DeleteFavouriteCallback(this));
	}

}
