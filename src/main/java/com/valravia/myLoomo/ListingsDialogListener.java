/*
 * Handles the Listings button of the store home favourites dialog by starting an activity through
 * an implicit action, passing the int 4 under the key fragment. It does not check which dialog
 * button was pressed.
 */
package com.valravia.myLoomo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

class ListingsDialogListener implements DialogInterface.OnClickListener {

    /**
     * Stores Favourite Listings
     */

    final StoreHomeFragment storeHomeFragment;

    ListingsDialogListener(StoreHomeFragment storeHomeFragment) {
        this.storeHomeFragment = storeHomeFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Bundle b = new Bundle();
        b.putInt("fragment", 4);
        Intent intent = new Intent("com.valravia.myLoomo.SubActivity");
        intent.putExtras(b);
        storeHomeFragment.startActivity(intent);
    }

}
