/*
 * Button handler for the location-options dialog whose click does nothing, so the dialog just
 * closes without any further step.
 */
package com.valravia.myLoomo;

import android.content.DialogInterface;

class CancelLocationClickListener implements DialogInterface.OnClickListener{

    final LocationOptionsClickListener parent;
    CancelLocationClickListener(LocationOptionsClickListener parent){
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
