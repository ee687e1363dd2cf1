/*
 * Dialog button handler that starts, from the PostAdFragment, whatever activity answers the
 * implicit action com.valravia.myLoomo.LocationActivity.
 */
package com.valravia.myLoomo;

import android.content.DialogInterface;
import android.content.Intent;

class OpenLocationClickListener implements DialogInterface.OnClickListener{

    final PostAdFragment fragment;

    OpenLocationClickListener(PostAdFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("com.valravia.myLoomo.LocationActivity");
        fragment.startActivity(intent);
    }
}
