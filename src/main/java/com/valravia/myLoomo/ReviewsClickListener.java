/*
 * Starts an activity through an implicit action when the store home's reviews button is tapped,
 * passing the int 7 under the key fragment.
 */
package com.valravia.myLoomo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class ReviewsClickListener implements View.OnClickListener{

    /**
     * Reviews Button Click
     */

    final StoreHomeFragment storeHomeFragment;

    ReviewsClickListener(StoreHomeFragment storeHomeFragment) {
        this.storeHomeFragment = storeHomeFragment;
    }

    @Override
    public void onClick(View view) {
        Bundle b = new Bundle();
        b.putInt("fragment", 7);
        Intent intent = new Intent("com.valravia.myLoomo.SubActivity");
        intent.putExtras(b);
        storeHomeFragment.startActivity(intent);
    }

}
