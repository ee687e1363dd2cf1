/*
 * Search button handler for the location dialog that starts whatever activity answers the action
 * com.valravia.myLoomo.LocationActivity, from the fragment reached through the parent listener.
 */
package com.valravia.myLoomo;

import android.content.DialogInterface;
import android.content.Intent;

class SearchLocationClickListener implements DialogInterface.OnClickListener{

    final LocationOptionsClickListener parent;
    SearchLocationClickListener(LocationOptionsClickListener parent){
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent("com.valravia.myLoomo.LocationActivity");
        parent.fragment.startActivity(intent);
    }
}
