/*
 * Completes an access-code request made by RequestAccessCodeClickListener, and the loading dialog
 * is closed on both outcomes. On success an AccessCodeFragment, given the full phone number as its
 * argument, replaces the content of the registration frame. On failure a toast shows a connection
 * error or a generic error.
 */
package com.valravia.myLoomo;

import android.os.Bundle;
import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseException;

class RequestAccessCodeCallback implements FunctionCallback<String>{
    final RequestAccessCodeClickListener parent;
    RequestAccessCodeCallback(RequestAccessCodeClickListener parent){
        this.parent = parent;
    }
    /**
     * The result string is never read; only whether an error is present decides the outcome.
     */
    public void handleAccessCodeResult(String result, ParseException e) {
        parent.activity.loadingDialog.dismiss();
        if (e == null) {//Show the access code screen.
            parent.activity.fragment = new AccessCodeFragment();
            Bundle data = new Bundle();
            data.putString("userPhNumber", parent.activity.fullPhoneNumber);
            parent.activity.fragment.setArguments(data);
            // The manager and the transaction are stored on the activity, replacing any earlier
            // ones.
            parent.activity.fragmentManager = parent.activity.getSupportFragmentManager();
            parent.activity.fragmentTransaction = parent.activity.fragmentManager.beginTransaction();
            parent.activity.fragmentTransaction.replace(R.id.registration_frame, parent.activity.fragment);
            // Added to the back stack, so pressing back undoes the replace and shows the frame's
            // previous content.
            parent.activity.fragmentTransaction.addToBackStack(null);
            parent.activity.fragmentTransaction.commit();
        } else {
            // Only the toast text differs between a failed connection and any other error.
            if (e.getCode() == ParseException.CONNECTION_FAILED) {
                Toast.makeText(parent.activity.getSelf(), parent.activity.getSelf().getString(R.string.Internet_Error), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(parent.activity.getSelf(), parent.activity.getSelf().getString(R.string.Generic_Error), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void done(String o, ParseException e) {
        handleAccessCodeResult(o, e);
    }
}
