/*
 * Receives one seller logo download. On success, with the fragment still attached, it starts a new
 * thread running IconDecodeRunnable. Otherwise it skips this position and continues the chain at
 * the next seller.
 */
package com.valravia.myLoomo;

import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

class SellerIconCallback implements GetDataCallback {

	final FavouriteSellersFragment owner;
	final int position;
	
	SellerIconCallback(FavouriteSellersFragment owner, int position){
		
		this.owner = owner;
		this.position = position;
	}
	
	@Override
	public void done(byte[] bytes, ParseException e) {
		if(e == null && this.owner.isAdded()){
			new Thread(new IconDecodeRunnable(this, bytes)).start();
		}
		else{
			// Skipping keeps the chain going, so one failed logo does not stop the rest.
			int p = this.position + 1;
			if(p < owner.sellers.size())
				this.owner.loadIcon(((ParseUser)owner.sellers.get(p)).getParseFile("logo"),p);
		}
	}

}
