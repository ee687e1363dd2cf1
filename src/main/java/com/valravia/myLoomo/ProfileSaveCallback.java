package com.valravia.myLoomo;

import android.widget.Toast;

import com.parse.ParseException;
import com.parse.SaveCallback;

/**
 * Handles the end of a save. Success passes activity.requestData on to saveProfile.
 */
class ProfileSaveCallback implements SaveCallback {

    final StoreProfileActivity activity;

    ProfileSaveCallback( StoreProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(ParseException e) {

        if (e == null)
        {  //Success.
            activity.saveProfile(activity.requestData);
        }

        else if (e.getCode() == ParseException.CONNECTION_FAILED)
        {

            // On failure the progress dialog is dismissed here. On success it stays open while
            // saveProfile runs.
            Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.Internet_Error), Toast.LENGTH_LONG).show();
            activity.loadingDialog.dismiss();

        }

        else
        {

            Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.Generic_Error), Toast.LENGTH_LONG).show();
            activity.loadingDialog.dismiss();

        }

    }
}
