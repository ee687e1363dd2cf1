/*
 * Shows the camera, gallery, remove and cancel dialog when the profile photo is tapped, and
 * ProfilePhotoDialogListener acts on the choice. It builds the same dialog as
 * PhotoPickerClickListener but pairs it with its own dialog listener.
 */
package com.valravia.myLoomo;

import android.app.AlertDialog;
import android.view.View;

class ProfilePhotoClickListener implements View.OnClickListener {

    final StoreProfileActivity activity;

    ProfilePhotoClickListener( StoreProfileActivity activity) {

        this.activity = activity;

    }

    @Override
    public void onClick(View v) {

        final CharSequence[] options = {    activity.getApplicationContext().getString(R.string.Camera),
                                            activity.getApplicationContext().getString(R.string.Select_Gallery),
                                            activity.getApplicationContext().getString(R.string.Remove_Photo),
                                            activity.getApplicationContext().getString(R.string.Cancel) };

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getApplicationContext().getString(R.string.Select_Action));
        // The labels come from the application context, and the dialog listener compares against
        // strings from that same source.
        builder.setItems(options, new ProfilePhotoDialogListener( this, options));
        builder.show();

    }

}
