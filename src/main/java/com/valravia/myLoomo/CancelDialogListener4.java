package com.valravia.myLoomo;

import android.content.DialogInterface;

class CancelDialogListener4 implements DialogInterface.OnClickListener {

    /**
     * Closes dialog window
     */

    final StoreHomeFragment storeHomeFragment;

    CancelDialogListener4(StoreHomeFragment storeHomeFragment) {
        this.storeHomeFragment = storeHomeFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
