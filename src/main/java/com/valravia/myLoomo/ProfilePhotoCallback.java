/*
 * Receives the store profile photo bytes from Parse and passes them to ProfilePhotoDecodeTask when
 * the download succeeded; on an error nothing is shown.
 */
package com.valravia.myLoomo;

import com.parse.GetDataCallback;
import com.parse.ParseException;

class ProfilePhotoCallback implements GetDataCallback {

    final StoreProfileActivity activity;

    ProfilePhotoCallback( StoreProfileActivity activity)  {
        this.activity = activity;
    }

    @Override
    public void done(byte[] data, ParseException e) {

        if ((e == null) && (activity != null))
        {

            new ProfilePhotoDecodeTask(activity).execute( data );

        }
    }
}
