/*
 * Opens a dialog that offers camera, gallery, photo removal or cancel for the store profile
 * picture. PhotoPickerDialogListener handles the chosen entry and is given this listener and the
 * same option array.
 */
package com.valravia.myLoomo;

import android.app.AlertDialog;
import android.view.View;

class PhotoPickerClickListener implements View.OnClickListener {

    final StoreProfileActivity activity;

    PhotoPickerClickListener( StoreProfileActivity activity) {

        this.activity = activity;

    }

    @Override
    public void onClick(View v) {

        final CharSequence[] options = { activity.getApplicationContext().getString(R.string.Camera),
                activity.getApplicationContext().getString(R.string.Select_Gallery),
                activity.getApplicationContext().getString(R.string.Remove_Photo),
                activity.getApplicationContext().getString(R.string.Cancel) };

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getApplicationContext().getString(R.string.Select_Action));
        // The dialog listener gets this exact array so it can look up the tapped label by its
        // index.
        builder.setItems(options, new PhotoPickerDialogListener( this, options));
        builder.show();

    }

}
