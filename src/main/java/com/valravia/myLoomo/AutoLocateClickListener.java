/*
 * Dialog button handler that, when pressed, asks the fragment held by the parent location-options
 * listener to find the location automatically.
 */
package com.valravia.myLoomo;

import android.content.DialogInterface;

class AutoLocateClickListener implements DialogInterface.OnClickListener{

    final LocationOptionsClickListener parent;
    AutoLocateClickListener(LocationOptionsClickListener parent){
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        parent.fragment.autoLocate();
    }
}
