/*
 * Continues the picture upload after one ParseFile save. With no loaded listing, the file goes
 * into the newListing map and saveListing is called. With a loaded listing, the file is put back
 * under its key and uploadPicture is called for the next picture. Both paths advance pictureIndex
 * and uploadCount, and errors close the progress dialog and show a toast.
 */
package com.valravia.myLoomo;

import android.widget.Toast;

import com.parse.ParseException;
import com.parse.SaveCallback;

class PictureSaveCallback implements SaveCallback{
    final PostAdFragment fragment;

    PictureSaveCallback(PostAdFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void done(ParseException e) {
        if (e == null) {
            // A null listing means there is no existing ParseObject to update, so the fields are
            // gathered in the newListing map instead.
            if(fragment.listing == null){
                //Store the saved file under the current picture key (picture1, 2, 3 or 4).
                fragment.newListing.put(fragment.pictureKeys[fragment.pictureIndex], fragment.pictureFile);
                // Incremented only after the put, which uses the current index: a save at index 0
                // is stored under pictureKeys[0], and then the index moves to 1.
                fragment.pictureIndex++;
                fragment.uploadCount++;
                fragment.saveListing();

            }else{
                //Store the saved file under the current picture key (picture1, 2, 3 or 4).
                fragment.listing.put(fragment.pictureKeys[fragment.pictureIndex], fragment.pictureFile);
                //Continue with the next picture.
                fragment.pictureIndex++;
                // Both counters move together, so after three saved pictures each is 3 when
                // uploadPicture runs again.
                fragment.uploadCount++;
                fragment.uploadPicture();
            }
        } else {
            // Both error branches dismiss the progress dialog and stop the chain; only the toast
            // text differs.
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
