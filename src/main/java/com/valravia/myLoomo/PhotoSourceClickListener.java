/*
 * Handles a pick in the photo-source list by comparing the chosen label with localized strings.
 * The pick then starts the camera or the gallery picker, removes the photo, or dismisses the
 * dialog. Camera and gallery results return to the fragment's onActivityResult with request codes
 * 0 and 1.
 */
package com.valravia.myLoomo;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

class PhotoSourceClickListener implements DialogInterface.OnClickListener {

    final PostAdFragment fragment;
    /**
     * Labels in the same order as the list shown, so the clicked item index points into this
     * array.
     */
    final CharSequence[] options;

    PhotoSourceClickListener(PostAdFragment fragment, CharSequence[] options){
        this.fragment = fragment;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        // Matching is by text, not position, so the labels passed in must equal these string
        // resources exactly; a label that matches none does nothing.
        if (options[item].equals(fragment.getActivity().getString(R.string.Camera))) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app is told to write its image to temp.jpg at the root of external
            // storage rather than return a thumbnail.
            File f = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
            fragment.startActivityForResult(intent, 0);
        } else if (options[item].equals(fragment.getActivity().getString(R.string.Select_Gallery))) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            // The chooser lets the user pick which gallery app answers; request code 1 tells this
            // result apart from the camera's 0.
            fragment.startActivityForResult(
                    Intent.createChooser(intent, "Select File"), 1);
        } else if (options[item].equals(fragment.getActivity().getString(R.string.Remove_Photo))) {
            fragment.removePhoto();
        } else if (options[item].equals(fragment.getActivity().getString(R.string.Cancel))){
            dialog.dismiss() ;
        }
    }
}
