/*
 * Opens the favourites choice dialog when the store home's favourites button is tapped; all dialog
 * building lives in StoreHomeFragment.showOptionsDialog.
 */
package com.valravia.myLoomo;

import android.view.View;

class FavoritesClickListener implements View.OnClickListener{

   /**
     * Favorites Button Click
     */

    final StoreHomeFragment storeHomeFragment;

    FavoritesClickListener(StoreHomeFragment storeHomeFragment) {
        this.storeHomeFragment = storeHomeFragment;
    }

    @Override
    public void onClick(View view) {
        storeHomeFragment.showOptionsDialog();
    }

}
