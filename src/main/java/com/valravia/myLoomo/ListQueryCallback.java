/*
 * Receives one page of listings from a Parse cloud function and updates the buy list fragment. A
 * non-empty page is appended to listings and rendered by appendListings. An empty page shows the
 * empty-state text if nothing is loaded yet, or removes the trailing row of items otherwise.
 * Errors likewise show empty-state text when nothing is listed, else a toast. Nothing runs once
 * the fragment is detached; otherwise the list view is re-enabled at the end.
 */
package com.valravia.myLoomo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.HashMap;
import java.util.List;

class ListQueryCallback implements FunctionCallback<List<ParseObject>> {

	final BuyListFragment fragment;

	ListQueryCallback(BuyListFragment listFragment) {
		this.fragment = listFragment;
	}

	public void handleResults(List results, ParseException e) {

		// The reply can arrive after the fragment has been detached, when its views and activity
		// must not be used.
		if (fragment.isAdded()) {

			if (e == null) {
				if (results.size() > 0) {
					fragment.emptyView.setVisibility(View.GONE);
					// iconCache starts as a fresh map for each non-empty page. Bitmaps are keyed
					// by position as a string.
					fragment.iconCache = new HashMap<String, Bitmap>();
					fragment.listings.addAll(results);
					fragment.appendListings();
				} else {
					if (fragment.listings.size() == 0) {
						fragment.listView.setAdapter(null);
						fragment.setLoading(false);
						TextView emptyText = (TextView) fragment.rootView.findViewById(R.id.textView1);
						emptyText.setText(fragment.getActivity().getString(R.string.No_Results_Found));
						fragment.emptyView.setVisibility(View.VISIBLE);
					} else {
						// With listings already shown, an empty page drops the last entry in items
						// and refreshes the adapter.
						fragment.items.remove(fragment.items.size() - 1);
						fragment.adapter.notifyDataSetChanged();
						fragment.setLoading(false);
					}

				}
			} else {
				// With nothing listed yet, the list is replaced by the empty view;
				// CONNECTION_FAILED gets its own message.
				if (fragment.listings.size() == 0) {
					if (e.getCode() == ParseException.CONNECTION_FAILED) {
						fragment.listView.setAdapter(null);
						fragment.setLoading(false);
						TextView emptyText = (TextView) fragment.rootView.findViewById(R.id.textView1);
						emptyText.setText(fragment.getActivity().getString(R.string.Internet_Error_Swipe));
						fragment.emptyView.setVisibility(View.VISIBLE);
					} else {
						fragment.listView.setAdapter(null);
						fragment.setLoading(false);
						TextView emptyText = (TextView) fragment.rootView.findViewById(R.id.textView1);
						emptyText.setText(fragment.getActivity().getString(R.string.Generic_Error_Swipe));
						fragment.emptyView.setVisibility(View.VISIBLE);
					}
				} else {
					if (e.getCode() == ParseException.CONNECTION_FAILED) {
						// Stepping loadOffset back lets the same end-of-list position trigger
						// another load on a later scroll. Example: after a load at 20 it becomes
						// 19, so lastItem 20 no longer equals it.
						fragment.loadOffset = fragment.loadOffset - 1;
						fragment.setLoading(false);
						Context context = fragment.getRootView().getContext();
						CharSequence text = fragment.getActivity().getString(R.string.Internet_Error);
						int duration = Toast.LENGTH_SHORT;
						Toast toast = Toast.makeText(context, text, duration);
						toast.show();

					} else {
						fragment.loadOffset = fragment.loadOffset - 1;
						fragment.setLoading(false);
						Context context = fragment.getRootView().getContext();
						CharSequence text = fragment.getActivity().getString(R.string.Generic_Error);
						int duration = Toast.LENGTH_SHORT;
						Toast toast = Toast.makeText(context, text, duration);
						toast.show();
					}
				}
			}

			fragment.listView.setEnabled(true);

		}
	}

	public void done(List<ParseObject> results, ParseException e) {
		handleResults(results, e);
	}
	
}
