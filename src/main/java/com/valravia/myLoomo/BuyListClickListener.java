/*
 * Opens the detail screen for a tapped listing. The listing's fields are copied into a Bundle of
 * strings, and the ParseObject itself goes to BuyDetailActivity.product before the activity
 * starts.
 */
package com.valravia.myLoomo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.parse.ParseObject;

import java.text.SimpleDateFormat;
import java.util.HashMap;

// Listener for clicking on an item in the list
class BuyListClickListener implements AdapterView.OnItemClickListener {
	final BuyListFragment fragment;
	
	BuyListClickListener(BuyListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// reloadListings empties listings while the old rows are still on screen, so taps are
		// ignored until refreshing ends.
		if (!fragment.refreshLayout.isRefreshing()) {
			ParseObject item = (ParseObject) fragment.listings.get(position);
			Bundle mBundle = new Bundle();
			mBundle.putString("objectID", item.getObjectId());
			mBundle.putString("title", item.getString("title"));
			// Price is taken from the formatted row text built by appendListings, e.g. a currency
			// symbol then 1,250.00. This relies on items and listings sharing positions.
			mBundle.putString("price", ((HashMap) fragment.items.get(position)).get("price").toString());
			mBundle.putString("category", item.getString("category"));
			mBundle.putString("location", item.getString("location"));
			// Creation date as two-digit day, two-digit month and four-digit year, joined by
			// hyphens.
			mBundle.putString("created", new SimpleDateFormat("dd-MM-yyyy").format(item.getCreatedAt()));
			mBundle.putString("description", item.getString("description"));
			mBundle.putString("userID", item.getParseUser("createdBy").getObjectId());
			
			// Setting extra info for the view that will get pushed
			if (item.getString("published_by") != null) {
				mBundle.putString("published_by", item.getString("published_by"));
			}
			// Only pictures that exist get a URL key, so a missing key means that slot has no
			// picture.
			if (item.getParseFile("picture1") != null) {
				mBundle.putString("picture1", item.getParseFile("picture1").getUrl());
			}
			if (item.getParseFile("picture2") != null) {
				mBundle.putString("picture2", item.getParseFile("picture2").getUrl());
			}
			if (item.getParseFile("picture3") != null) {
				mBundle.putString("picture3", item.getParseFile("picture3").getUrl());
			}
			if (item.getParseFile("picture4") != null) {
				mBundle.putString("picture4", item.getParseFile("picture4").getUrl());
			}
			
			// Push the detail view
			BuyDetailActivity.product = item;
			Intent detailView = new Intent("com.valravia.myLoomo.BuyDetailActivity");
			detailView.putExtras(mBundle);
			fragment.startActivity(detailView);
		}
	}
}
