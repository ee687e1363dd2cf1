/*
 * Handles the tap in the profile photo dialog by matching the chosen label against the localized
 * Camera, Select_Gallery, Remove_Photo and Cancel strings. The camera entry asks for a full-size
 * shot saved to temp.jpg on external storage with request code 0. The gallery entry opens a
 * chooser with request code 1, and both results return to StoreProfileActivity. Cancel closes the
 * dialog.
 */
package com.valravia.myLoomo;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

class ProfilePhotoDialogListener implements DialogInterface.OnClickListener {

    final ProfilePhotoClickListener clickListener;
    final CharSequence[] options;

    ProfilePhotoDialogListener( ProfilePhotoClickListener clickListener, CharSequence[] options) {
        this.clickListener = clickListener;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {

        // Labels are compared by text, not by position, so reordering the options does not change
        // which action runs.
        if (options[item].equals( clickListener.activity.getApplicationContext().getString(R.string.Camera)))
        {

            Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File f = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
            // With EXTRA_OUTPUT set, the camera app saves to that file instead of returning a
            // thumbnail in the result.
            takePicture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));

            clickListener.activity.startActivityForResult(takePicture, 0);

        }

        else if (options[item].equals( clickListener.activity.getApplicationContext().getString(R.string.Select_Gallery)))
        {

            // ACTION_PICK on the external images collection offers gallery photos, and
            // createChooser lets the user choose which app does the picking.
            Intent pickPhoto = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickPhoto.setType("image/*");
            clickListener.activity.startActivityForResult(Intent.createChooser(pickPhoto, "Select File"), 1);

        }

        else if (options[item].equals( clickListener.activity.getApplicationContext().getString(R.string.Remove_Photo)))
        {

            // imageChanges 2 is the value for removal. Only the preview switches to the placeholder
            // here.
            clickListener.activity.imageChanges = 2;
            clickListener.activity.iconView.setImageDrawable( clickListener.activity.getResources().getDrawable(R.drawable.add_photo) );

        }

        else if (options[item].equals( clickListener.activity.getApplicationContext().getString(R.string.Cancel)))
        {

            dialog.dismiss();

        }

    }

}
