package com.valravia.myLoomo;

import android.widget.Toast;

import com.parse.ParseException;
import com.parse.SaveCallback;

/**
 * Handles the end of a save. Success passes activity.photoFile on to updateProfile.
 */
class ProfileSaveCallback implements SaveCallback {

    final StoreProfileActivity activity;

    ProfileSaveCallback( StoreProfileActivity a) {
        activity = a;
    }

    @Override
    public void done(ParseException e) {

        if (e == null)
        {  //Success.
            activity.updateProfile(activity.photoFile);
        }

        else if (e.getCode() == ParseException.CONNECTION_FAILED)
        {

            // On failure the progress dialog is dismissed here. On success it stays open while
            // updateProfile runs.
            Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.Internet_Error), Toast.LENGTH_LONG).show();
            activity.progressDialog.dismiss();

        }

        else
        {

            Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.Generic_Error), Toast.LENGTH_LONG).show();
            activity.progressDialog.dismiss();

        }

    }

    @Override
    public void done(Throwable t) {
        done((ParseException)t);
    }
}
