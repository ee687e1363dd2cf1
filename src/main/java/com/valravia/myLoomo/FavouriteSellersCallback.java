/*
 * Receives the getFavouriteSellers reply for FavouriteSellersFragment and starts its next step. A
 * non-empty list replaces sellers, resets items and the icon cache, builds the rows and starts the
 * icon chain at position 0. An empty list or an error stops the spinner and shows the empty view
 * with a matching message.
 */
package com.valravia.myLoomo;

import android.view.View;
import android.widget.TextView;

import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class FavouriteSellersCallback implements FunctionCallback<List<ParseUser>> {

	final FavouriteSellersFragment owner;
	
	FavouriteSellersCallback(FavouriteSellersFragment owner){
		
		this.owner = owner;
	}
	
	public void handleSellers(List sellers, ParseException e){

		// Touches nothing once the fragment has detached, because getActivity() would then return
		// null.
		if(this.owner.isAdded()){
			if (e == null) { 
				if(sellers.size() > 0){
					this.owner.emptyView.setVisibility(View.GONE);
					// A fresh items list and iconCache drop everything from the previous load.
					// buildItems then starts from an empty list, and the indexes match the new
					// sellers.
					this.owner.iconCache = new HashMap();
					this.owner.sellers = sellers;
					this.owner.items = new ArrayList();
					this.owner.buildItems();
					// The chain starts only after buildItems has created the rows, because
					// loadIcon reads items at the same index.
					this.owner.loadIcon(((ParseUser)this.owner.sellers.get(0)).getParseFile("logo"),0);

				}else{
					// Removing the adapter stops rows from an earlier load from showing next to
					// the empty view.
					this.owner.listView.setAdapter(null);
					this.owner.swipeRefresh.setRefreshing(false);
					TextView msg = (TextView)this.owner.rootView.findViewById(R.id.textView1);
					msg.setText(this.owner.getActivity().getString(R.string.Create_Favourite));
					this.owner.emptyView.setVisibility(View.VISIBLE);
				}		
			}
			else{
				// A connection failure gets its own swipe-to-retry message; every other error code
				// gets the generic one.
				if (e.getCode() == ParseException.CONNECTION_FAILED) { 
					this.owner.swipeRefresh.setRefreshing(false);
					TextView msg = (TextView)this.owner.rootView.findViewById(R.id.textView1);
					msg.setText(this.owner.getActivity().getString(R.string.Internet_Error_Swipe));
					this.owner.emptyView.setVisibility(View.VISIBLE);
				}
				else{
					this.owner.swipeRefresh.setRefreshing(false);
					TextView msg = (TextView)this.owner.rootView.findViewById(R.id.textView1);
					msg.setText(this.owner.getActivity().getString(R.string.Generic_Error_Swipe));
					this.owner.emptyView.setVisibility(View.VISIBLE);
				}
			}	
		}
	}
	
	@Override
	public void done(List<ParseUser> arg0, ParseException e) {
		handleSellers(arg0, e);
	}

}
