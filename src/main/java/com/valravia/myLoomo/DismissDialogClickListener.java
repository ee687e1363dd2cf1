/*
 * Dialog button handler that holds a PostAdFragment but does nothing when clicked, so the dialog
 * simply closes.
 */
package com.valravia.myLoomo;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener{

    final PostAdFragment fragment;

    DismissDialogClickListener(PostAdFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
