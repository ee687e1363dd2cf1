/*
 * Dialog button handler for StoreHomeFragment. Its onClick is empty, so pressing the button only
 * leads to the dialog's own dismissal.
 */
package com.valravia.myLoomo;

import android.content.DialogInterface;

class FavouriteOptionsCancelListener implements DialogInterface.OnClickListener {

    /**
     * Closes dialog window
     */

    final StoreHomeFragment storeHomeFragment;

    FavouriteOptionsCancelListener(StoreHomeFragment storeHomeFragment) {
        this.storeHomeFragment = storeHomeFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
