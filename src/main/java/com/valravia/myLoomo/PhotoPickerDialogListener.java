/*
 * Acts on the entry tapped in the profile picture dialog by comparing its label with the localized
 * strings. Camera and gallery start activities whose results return to StoreProfileActivity with
 * request codes 0 and 1. Removal resets the preview, and cancel closes the dialog. The labels are
 * read from the application context again, so they match the ones used to build the options.
 */
package com.valravia.myLoomo;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

class PhotoPickerDialogListener implements DialogInterface.OnClickListener {

    final PhotoPickerClickListener clickListener;
    final CharSequence[] options;

    PhotoPickerDialogListener( PhotoPickerClickListener clickListener, CharSequence[] options) {
        this.clickListener = clickListener;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {

        // item indexes options; a label that matches none of the four strings does nothing.
        if (options[item].equals( clickListener.activity.getApplicationContext().getString(R.string.Camera)))
        {
            Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app is asked to write the full photo to temp.jpg at the root of external
            // storage rather than return it in the result intent.
            File f = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
            takePicture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
            clickListener.activity.startActivityForResult(takePicture, 0);
        }

        else if (options[item].equals( clickListener.activity.getApplicationContext().getString(R.string.Select_Gallery)))
        {
            Intent pickPhoto = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickPhoto.setType("image/*");
            // Request code 1 marks a gallery pick and 0 a camera shot, so the activity can tell
            // the two results apart.
            clickListener.activity.startActivityForResult(Intent.createChooser(pickPhoto, "Select File"), 1);
        }

        else if (options[item].equals( clickListener.activity.getApplicationContext().getString(R.string.Remove_Photo)))
        {
            // imageChanges 2 is the value set on removal. Only the preview changes here; nothing is
            // saved yet.
            clickListener.activity.imageChanges = 2;
            clickListener.activity.iconView.setImageDrawable( clickListener.activity.getResources().getDrawable(R.drawable.add_photo) );
        }

        else if (options[item].equals( clickListener.activity.getApplicationContext().getString(R.string.Cancel)))
        {
            dialog.dismiss();
        }

    }

}
