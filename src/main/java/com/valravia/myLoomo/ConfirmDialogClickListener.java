/*
 * Dialog button handler that holds a PostAdFragment but does nothing when clicked, so the dialog
 * simply closes.
 */
package com.valravia.myLoomo;

import android.content.DialogInterface;

class ConfirmDialogClickListener implements DialogInterface.OnClickListener{

    final PostAdFragment fragment;

    ConfirmDialogClickListener(PostAdFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
