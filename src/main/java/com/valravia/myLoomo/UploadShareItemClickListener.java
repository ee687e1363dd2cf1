/*
 * Turns a tap in the share list into an action by row position. Rows 0 to 2 share to a fixed app
 * package and row 3 shares with an empty package name. Any other row cancels the share dialog.
 */
package com.valravia.myLoomo;

import android.view.View;
import android.widget.AdapterView;

class UploadShareItemClickListener implements AdapterView.OnItemClickListener{
    final UploadShareCallback parent;
    final String shareText;

    UploadShareItemClickListener(UploadShareCallback parent, String shareText){
        this.parent = parent;
        this.shareText = shareText;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int which, long l) {
        // Positions must follow the order of the items in UploadShareCallback, where Dismiss is
        // row 4.
        if(which==0){
            parent.fragment.shareListing(shareText, "com.facebook.katana");
        }else if(which==1){
            parent.fragment.shareListing(shareText, "com.whatsapp");
        }else if(which==2){
            parent.fragment.shareListing(shareText, "com.twitter.android");
        }else if(which==3){
            parent.fragment.shareListing(shareText, "");
        }else{
            parent.fragment.shareDialog.cancel();
        }

    }
}
