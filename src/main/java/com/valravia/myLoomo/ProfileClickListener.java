/*
 * Starts an activity through an implicit action with no extras when the store home's view profile
 * button is tapped.
 */
package com.valravia.myLoomo;

import android.content.Intent;
import android.view.View;

class ProfileClickListener implements View.OnClickListener{

    /**
     * View Profile Button Click
     */

    final StoreHomeFragment storeHomeFragment;

    ProfileClickListener(StoreHomeFragment storeHomeFragment) {
        this.storeHomeFragment = storeHomeFragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent("com.valravia.myLoomo.StoreProfileActivity");
        storeHomeFragment.startActivity(intent);
    }
}
