/*
 * Handles the Sellers button of the store home favourites dialog by starting an activity through
 * an implicit action, passing the int 5 under the key fragment. It does not check which button
 * fired.
 */
package com.valravia.myLoomo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

class SellersDialogListener implements DialogInterface.OnClickListener{

    /**
     * Stores Favourite Sellers
     */
    final StoreHomeFragment storeHomeFragment;

    SellersDialogListener(StoreHomeFragment storeHomeFragment) {
        this.storeHomeFragment = storeHomeFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Bundle b = new Bundle();
        b.putInt("fragment", 5);
        Intent intent = new Intent("com.valravia.myLoomo.SubActivity");
        intent.putExtras(b);
        storeHomeFragment.startActivity(intent);
    }
}
