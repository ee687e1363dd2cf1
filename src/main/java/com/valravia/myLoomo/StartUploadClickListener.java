/*
 * Starts uploading the ad when the dialog is confirmed. It shows a non-cancelable horizontal
 * progress dialog running from 0 to 100 and resets the upload counters and the map of new fields.
 * It then takes one of three paths: create a listing, re-upload the pictures of an existing
 * listing, or save right away.
 */
package com.valravia.myLoomo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.Html;

import java.util.HashMap;

class StartUploadClickListener implements DialogInterface.OnClickListener{

    final PostAdFragment fragment;

    StartUploadClickListener(PostAdFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.progressDialog = new ProgressDialog(fragment.contentView.getContext());
        fragment.progressDialog .setCancelable(false);
        fragment.progressDialog .setMessage(Html.fromHtml(fragment.getActivity().getString(R.string.Uploading_Listing)));
        fragment.progressDialog .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        fragment.progressDialog .setProgress(0);
        fragment.progressDialog .setMax(100);
        fragment.progressDialog.show();

        // A fresh map, so fields gathered by an earlier upload do not carry over.
        fragment.newListing = new HashMap<String, Object>();

        // Both counters start at zero because PictureSaveCallback raises them after each saved
        // picture and pictureIndex selects the key to store under.
        fragment.uploadCount = 0;
        fragment.pictureIndex = 0;
        // With no listing and a picture, createListing runs. With a listing, its pictures are
        // stripped and re-uploaded from index 0. With no listing and no picture, the listing is
        // saved at once.
        if (fragment.listing == null && fragment.pictureUri != null) {
            fragment.createListing();
        } else if (fragment.listing != null) {
            //Remove the photos from the listing; they are put back as each picture is saved.
            fragment.listing.remove("picture1");
            fragment.listing.remove("picture2");
            fragment.listing.remove("picture3");
            fragment.listing.remove("picture4");
            fragment.uploadPicture();
        } else {
            fragment.saveListing();
        }

    }
}
