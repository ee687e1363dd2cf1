/*
 * Takes an existing listing fetched from Parse and prepares it for re-upload. The fetched object
 * becomes the fragment's listing, and each picture field is copied into an index-keyed map and
 * then removed from the object. uploadPicture then starts the chain that puts the pictures back.
 * On a fetch error the progress dialog is closed and a toast says whether the connection failed or
 * something else went wrong.
 */
package com.valravia.myLoomo;

import android.widget.Toast;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;

import java.util.HashMap;

class ListingLoadCallback implements GetCallback<ParseObject> {

    final PostAdFragment fragment;

    ListingLoadCallback(PostAdFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void done(ParseObject parseObject, ParseException e) {
        if (e == null) {
            fragment.listing = parseObject;
            //Store a reference to the image files in a map
            fragment.imageFiles = new HashMap<Integer, ParseFile>();
            // Map keys are positions in pictureKeys, so key 0 holds the file read from
            // pictureKeys[0], key 1 the file from pictureKeys[1], and so on.
            for (int i = 0; i < fragment.pictureKeys.length; i++) {
                fragment.imageFiles.put(i, fragment.listing.getParseFile(fragment.pictureKeys[i]));
            }
            //Remove the photos from the listing; they are put back as each picture is saved.
            fragment.listing.remove("picture1");
            fragment.listing.remove("picture2");
            fragment.listing.remove("picture3");
            fragment.listing.remove("picture4");
            // Starts the per-picture upload; PictureSaveCallback advances pictureIndex and calls
            // uploadPicture again for each next picture.
            fragment.uploadPicture();
        } else {
            // Both error branches dismiss the progress dialog; only the toast text differs.
            if (e.getCode() == ParseException.CONNECTION_FAILED) {
                fragment.progressDialog.dismiss();
                Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.Internet_Error), Toast.LENGTH_LONG).show();
            } else {
                fragment.progressDialog.dismiss();
                Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.Generic_Error), Toast.LENGTH_LONG).show();
            }
        }
    }
}
