/*
 * Handles the "No" button of the remove-favourite dialog; it does nothing, so the dialog just
 * closes and the favourite stays.
 */
package com.valravia.myLoomo;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {

    ListingLongClickListener owner;

    CancelDeleteListener(ListingLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }
}
