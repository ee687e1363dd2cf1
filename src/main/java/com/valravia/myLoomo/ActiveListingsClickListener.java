/*
 * Starts an activity through an implicit intent action when the store home's active listings
 * button is tapped, passing the int 6 under the key fragment.
 */
package com.valravia.myLoomo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class ActiveListingsClickListener implements View.OnClickListener{

    /**
     * Active Listings Button Click
     */

    final StoreHomeFragment storeHomeFragment;

    ActiveListingsClickListener(StoreHomeFragment storeHomeFragment) {
        this.storeHomeFragment = storeHomeFragment;
    }

    @Override
    public void onClick(View v) {
        Bundle b = new Bundle();
        b.putInt("fragment", 6);
        // The target is resolved by action string rather than class, so an activity must declare
        // this action in an intent filter.
        Intent intent = new Intent("com.valravia.myLoomo.SubActivity");
        intent.putExtras(b);
        storeHomeFragment.startActivity(intent);
    }
}
