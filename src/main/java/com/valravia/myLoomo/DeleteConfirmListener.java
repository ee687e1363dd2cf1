/*
 * Handles the "Yes" button of the remove-favourite dialog by sending the long-pressed listing's
 * object ID to the "deleteFavourite" cloud function, with DeleteFavouriteItemCallback taking the
 * reply.
 */
package com.valravia.myLoomo;

import android.content.DialogInterface;

import com.parse.ParseCloud;
import com.parse.ParseObject;

import java.util.HashMap;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    ListingLongClickListener owner;
    int position;

    DeleteConfirmListener(ListingLongClickListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // While this spinner runs, taps and long presses on the list are ignored until the
        // callback clears it.
        owner.fragment.swipeRefresh.setRefreshing(true);
        HashMap<String, Object> params = new HashMap<>();
        ParseObject item = (ParseObject) owner.fragment.items.get(position);
        params.put("listing", item.getObjectId());
        ParseCloud.callFunctionInBackground("deleteFavourite", params, new DeleteFavouriteItemCallback(this));
    }
}
